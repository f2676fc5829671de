/*
 * Feeds Exchange_shop items to a list view, one exchange_list row per item, and loads each icon
 * through the adapter's own MyAsyncImageLoader. Rows handed back as convertView are reused, so
 * every text field is rewritten on each call. getMyAsyncImageLoader exposes the loader, whose
 * cache lasts as long as the adapter unless cleared.
 */
package com.tornelin.sync_load;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelin.Entity.Exchange_shop;
import com.tornelin.R;
import com.tornelin.loader.MyAsyncImageLoader;

import java.util.List;

//兑换列表：图标、名称、描述、积分，隐藏的类型和编号供点击时读取
public class MyExchangeAdapter extends BaseAdapter {

	private List<Exchange_shop> list;
	private LayoutInflater inflater;
	private MyAsyncImageLoader myAsyncImageLoader;

	public MyExchangeAdapter(Context context, List<Exchange_shop> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		myAsyncImageLoader = new MyAsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies its layout params without attaching the row; the
			// list attaches it.
			convertView = inflater.inflate(R.layout.exchange_list, parent, false);
		}
		Exchange_shop shop = list.get(position);
		((TextView) convertView.findViewById(R.id.exchange_name)).setText(shop.getItem_name());
		((TextView) convertView.findViewById(R.id.exchange_cmt)).setText(shop.getCmt());
		((TextView) convertView.findViewById(R.id.cost)).setText(shop.getCost());
		((TextView) convertView.findViewById(R.id.exchange_type)).setText(shop.getAddr_type());
		((TextView) convertView.findViewById(R.id.itemid)).setText(shop.getItemid());
		// The image view is not reset first, so a recycled row keeps its old icon until the new
		// one is shown.
		myAsyncImageLoader.DisplayImage(shop.getIcon(),
				(ImageView) convertView.findViewById(R.id.exchange_image), false);
		return convertView;
	}

	public MyAsyncImageLoader getMyAsyncImageLoader() {
		return myAsyncImageLoader;
	}
}
