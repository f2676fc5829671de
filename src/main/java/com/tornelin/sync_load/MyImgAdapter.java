/*
 * Binds Img_shop items to img_list rows, each with two images loaded from url1 and url2 through
 * one MyAsyncImageLoader. A view holder stored as the row's tag saves the findViewById lookups
 * when a row is recycled.
 */
package com.tornelin.sync_load;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tornelin.Entity.Img_shop;
import com.tornelin.R;
import com.tornelin.loader.MyAsyncImageLoader;

import java.util.List;

//任务页面的图片行：url1、url2两张图
public class MyImgAdapter extends BaseAdapter {

	/**
	 * Holds the two image views of one inflated row.
	 */
	public static class ImgViewHolder {
		public ImageView img1;
		public ImageView img2;
	}

	private MyAsyncImageLoader asyncImageLoader;
	private List<Img_shop> list;
	private LayoutInflater layoutInflater;

	public MyImgAdapter(Context context, List<Img_shop> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		asyncImageLoader = new MyAsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Img_shop getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.img_list, null);
			holder = new ImgViewHolder();
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			// The row's tag is read back whenever the list recycles this row; the loader sets its
			// own tags on the image views, not on the row.
			convertView.setTag(holder);
		} else {
			holder = (ImgViewHolder) convertView.getTag();
		}
		Img_shop item = list.get(position);
		asyncImageLoader.DisplayImage(item.getUrl1(), holder.img1, false);
		// A null url leaves the image unchanged, since the loader returns before queuing a
		// download.
		asyncImageLoader.DisplayImage(item.getUrl2(), holder.img2, false);
		return convertView;
	}
}
