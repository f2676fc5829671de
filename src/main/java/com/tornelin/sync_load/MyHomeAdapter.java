/*
 * Binds Recommend_shop items to recommend_list rows: twelve text values go into TextViews by
 * walking two parallel arrays, and the icon loads asynchronously through one MyAsyncImageLoader.
 * Rows handed back as convertView are reused and fully rewritten.
 */
package com.tornelin.sync_load;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelin.Entity.Recommend_shop;
import com.tornelin.R;
import com.tornelin.loader.MyAsyncImageLoader;

import java.util.List;

//首页任务列表：图标、名称、描述、金币提示，其余数据放在隐藏的TextView里供点击时读取
public class MyHomeAdapter extends BaseAdapter {

	/**
	 * Order must match the values array in getView index by index: TEXTS[i] receives values[i], so
	 * R.id.list_jifen gets getJfs().
	 */
	private static final int[] TEXTS = { R.id.list_title1, R.id.list_contect1, R.id.list_jifen,
			R.id.list_type, R.id.url1, R.id.url2, R.id.weburl, R.id.key, R.id.pub_id, R.id.devid,
			R.id.long_cmt, R.id.desc };

	private MyAsyncImageLoader asyncImageLoader;
	private List<Recommend_shop> list;
	private LayoutInflater layoutInflater;

	public MyHomeAdapter(Context context, List<Recommend_shop> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		asyncImageLoader = new MyAsyncImageLoader(context);
	}

	public MyAsyncImageLoader getMyAsyncImageLoader() {
		return asyncImageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Recommend_shop getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent the layout params of the row's root in XML are ignored.
			convertView = layoutInflater.inflate(R.layout.recommend_list, null);
		}
		Recommend_shop item = list.get(position);
		String[] values = { item.getTitles(), item.getContects(), item.getJfs(), item.getType(),
				item.getUrl1(), item.getUrl2(), item.getUrl(), item.getKey(), item.getMypub_id(),
				item.getMydevid(), item.getLong_cmt(), item.getDesc() };
		for (int i = 0; i < TEXTS.length; i++) {
			((TextView) convertView.findViewById(TEXTS[i])).setText(values[i]);
		}
		//先显示默认图片，再异步加载图标
		ImageView icon = (ImageView) convertView.findViewById(R.id.list_image1);
		icon.setImageResource(R.drawable.weijiazai);
		// A cached icon replaces the placeholder at once; otherwise the view's tag makes sure only
		// this item's image lands here.
		asyncImageLoader.DisplayImage(item.getImgs(), icon, false);
		return convertView;
	}
}
