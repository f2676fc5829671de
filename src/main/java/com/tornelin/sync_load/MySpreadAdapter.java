/*
 * Shows the same image in each of a fixed number of rows of the dialog_erweima_list layout; the
 * image comes from the qr string through a MyAsyncImageLoader. The row count comes from the
 * constructor, and items and ids are just the row positions, so the adapter holds no per-row data.
 */
package com.tornelin.sync_load;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tornelin.R;
import com.tornelin.loader.MyAsyncImageLoader;

public class MySpreadAdapter extends BaseAdapter
{
	public static class SpreadViewHolder
	{
		public ImageView mImageView;
	}
	
	private String qr;
	private int mCount;
	private Context mContext;
	private MyAsyncImageLoader asyncImageLoader;
	private boolean mBusy = false;
	
	/**
	 * len is the number of rows getCount reports, and qr is the source handed to the loader for
	 * every row.
	 */
	public MySpreadAdapter(int len , Context context,String qr)
	{
		mCount = len;
		mContext = context;
		this.qr = qr;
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
	public int getCount()
	{
		return mCount;
	}

	@Override
	public Object getItem(int position)
	{
		// The item is the position itself, autoboxed to an Integer.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SpreadViewHolder viewHolder;
		// New rows get a holder stored in the view tag and recycled rows reuse it. The placeholder
		// is reset before every load so a recycled row starts blank.
		if(convertView==null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_erweima_list, null);
			viewHolder = new SpreadViewHolder();
			viewHolder.mImageView = (ImageView)convertView.findViewById(R.id.erweima);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (SpreadViewHolder)convertView.getTag();
		}
    	viewHolder.mImageView.setImageResource(R.drawable.weijiazai); 
		if (!mBusy) 
		{
			asyncImageLoader.DisplayImage(qr, viewHolder.mImageView, false);
		} 
		else 
		{
			asyncImageLoader.DisplayImage(qr, viewHolder.mImageView, false);
		}
		return convertView;
	}
}
