/*
 * Fetches the download size of an ad in the background and shows it in megabytes in the given
 * TextView. The entity passed to the constructor is ignored; the URL comes from the first execute
 * parameter.
 */
package com.admob.adwall;

import android.os.AsyncTask;
import android.widget.TextView;

import com.admob.adwall.entity.ADEntity;
import com.admob.adwall.entity.AdSize;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class AsctaskSize extends AsyncTask<ADEntity, Long, AdSize> {

	private TextView textView;

	public AsctaskSize(ADEntity entity, TextView tView) {
		this.textView = tView;

	}

	@Override
	protected AdSize doInBackground(ADEntity... params) {
		AdSize MSize = null;
		try {
			URL url = new URL(params[0].getCurl());
			URLConnection connection = url.openConnection();
			connection.connect();
			double Msize;
			try {
				// Converts the content length in bytes to megabytes by dividing by 1048576. For
				// example, 1572864 bytes gives 1.5, which formats as "1.5" and is shown as "1.5M".
				Msize = connection.getContentLength() / (1024.0 * 1024.0);
			} catch (Exception e) {
				Msize = 0;
				e.printStackTrace();
			}
			DecimalFormat format = new DecimalFormat("#.##");
			String size = format.format(Msize);

			MSize = new AdSize(null, size, null);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stays null on a malformed URL or an I/O failure. onPostExecute then skips the update and
		// leaves the text unchanged.
		return MSize;

	}

	@Override
	protected void onPostExecute(AdSize result) {

		if (result != null) {
			textView.setText(result.getSize() + "M");
		}
	}

}
