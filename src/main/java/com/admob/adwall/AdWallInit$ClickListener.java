package com.admob.adwall;

import android.view.View;
import android.widget.Toast;

import com.admob.adwall.entity.ADEntity;

/**
 * Opens an installed app from the list.
 */
public class AdWallInit$ClickListener implements View.OnClickListener {
	private ADEntity adEntity;
	private AdWallInit adWallInit;
	public AdWallInit$ClickListener(AdWallInit adWallInit,ADEntity adEntity) {
		this.adWallInit = adWallInit;
		this.adEntity = adEntity;
	}

	@Override
	public void onClick(View view) {
		try {
			MyAdapter.startAppByPackageName(adEntity.getPk());
		} catch (Exception e) {
			Toast.makeText(adWallInit.context, "对不起此应用已经卸载", Toast.LENGTH_LONG)
					.show();
		}
	}
}
