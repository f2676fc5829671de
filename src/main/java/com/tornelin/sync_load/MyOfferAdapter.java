/*
 * Binds a list of MyOffer_shop records to rows of the myoffer_list layout, one row per record in
 * list order. getView reuses the row views the list hands back and keeps their child views in a
 * MyOfferViewHolder stored as the view tag. It fills each row's text fields from the record, and
 * one MyAsyncImageLoader, created with the adapter, fills the icon. The list is stored by
 * reference, so later changes to it show up through getCount and getItem.
 */
package com.tornelin.sync_load;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelin.Entity.MyOffer_shop;
import com.tornelin.R;
import com.tornelin.loader.MyAsyncImageLoader;

import java.util.List;

public class MyOfferAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; one instance
	 * lives in the tag of each inflated row.
	 */
	public static class MyOfferViewHolder {
		public ImageView icon;
		public TextView app_name;
		public TextView app_cmt;
		public TextView app_jifen;
		public TextView app_url;
		public TextView app_require;
		public TextView jf;
		public TextView icon_url;
	}
	
	private MyAsyncImageLoader asyncImageLoader;
	private List<MyOffer_shop> list;
	private boolean mBusy = false;
	private LayoutInflater layoutInflater;
	
	/**
	 * The context supplies both the inflater and the image loader. The list is kept, not copied,
	 * and must not be null because getCount calls size on it.
	 */
	public MyOfferAdapter(Context context,List<MyOffer_shop> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		asyncImageLoader = new MyAsyncImageLoader(context);
	}
	
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	
	public MyAsyncImageLoader getMyAsyncImageLoader()
	{
		return asyncImageLoader;
	}

	@Override
	public int getCount() {
		// The row count equals the list size, so an empty list shows no rows.
		return list.size();
	}

	@Override
	public MyOffer_shop getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyOfferViewHolder holder;
		// A null convertView means the list has no row to recycle, so a new row is inflated and
		// its holder is built and tagged. Otherwise the holder saved in the recycled row's tag is
		// reused.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.myoffer_list, null);
			holder = new MyOfferViewHolder();
			
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.app_name = (TextView) convertView.findViewById(R.id.app_name);
			holder.app_cmt = (TextView) convertView.findViewById(R.id.app_cmt);
			holder.app_jifen = (TextView) convertView.findViewById(R.id.app_jifen);
			holder.app_url = (TextView) convertView.findViewById(R.id.app_url);
			holder.app_require = (TextView) convertView.findViewById(R.id.app_require);
			holder.jf = (TextView) convertView.findViewById(R.id.jf);
			holder.icon_url = (TextView) convertView.findViewById(R.id.icon_url);
			convertView.setTag(holder);
		} else {
			holder = (MyOfferViewHolder) convertView.getTag();
		}
		MyOffer_shop item = list.get(position);
		
		//给holder设置默认图片
		holder.icon.setImageResource(R.drawable.weijiazai); 
		if (!mBusy) {
			asyncImageLoader.DisplayImage(item.getIcon(), holder.icon, false);
			
			holder.app_name.setText(item.getTitle());
			holder.app_cmt.setText(item.getCmt());
			holder.app_jifen.setText(item.getJifen());
			holder.app_url.setText(item.getUrl());
			holder.app_require.setText(item.getRequire());
			holder.icon_url.setText(item.getIcon_url());
			holder.jf.setText(item.getJf());
			
		} else {
			asyncImageLoader.DisplayImage(item.getIcon(), holder.icon, false);
			
			holder.app_name.setText(item.getTitle());
			holder.app_cmt.setText(item.getCmt());
			holder.app_jifen.setText(item.getJifen());
			holder.app_url.setText(item.getUrl());
			holder.app_require.setText(item.getRequire());
			holder.icon_url.setText(item.getIcon_url());
			holder.jf.setText(item.getJf());
		}
		return convertView;
	}
	

}
