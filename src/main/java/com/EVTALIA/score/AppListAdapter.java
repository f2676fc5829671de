/*
 * Feeds a ListView with one row per AppData item, building each row through ItemView and keeping
 * the built view in a HashMap keyed by the item so scrolling reuses it instead of rebuilding. On
 * construction it reads stored ids through AdIdStore and collects the package name of every
 * installed package from the PackageManager. getView fills a new row's icon, texts and stage
 * images according to the item's step count and completion flag. It then gives every row a white
 * or light gray background by position parity.
 */
package com.EVTALIA.score;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * ListView的Adapter类，放在着ListView看到的View
 *
 */

public class AppListAdapter extends BaseAdapter {
	
	public String label;
	public ImageView iconView;
	/**
	 * Holds the PackageInfo objects from getInstalledPackages(0); packageNames holds their
	 * packageName strings in the same order.
	 */
	private List installedPackages;
	private List packageNames;
	public ListItemBuilder listItemBuilder; 
	public AdIdStore idStore;
	public String adIds;
	/**
	 * itemViewBuilder and viewHolder are overwritten on each getView call, so they refer to the
	 * last row handled, not to any fixed position.
	 */
	private ItemView itemViewBuilder;
	private ItemViewHolder viewHolder;
	
	public static String logTag = "MyListViewAdapter";
	
	
	
	// 储存已生成的view，为了滚动列表不至于连续刷新
	HashMap viewCache = new HashMap();
	// 存储ListView各项的关联data POJO
	private List items = null;
	private Context context = null;

	/**
	 * The list is kept by reference, so items added here through addItem or by the caller are both
	 * seen by getCount.
	 */
	public AppListAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
		this.listItemBuilder = new ListItemBuilder();
		idStore = new AdIdStore();
		adIds = idStore.readId();
		// The package list is read once here; later installs appear only after
		// loadInstalledPackages runs again.
		loadInstalledPackages();
		

	}
	/**
	 * Rebuilds packageNames from scratch; flag 0 asks for no extra package details, and a null
	 * result leaves the list empty.
	 */
	public void loadInstalledPackages(){
		 installedPackages =  
			      context.getPackageManager().getInstalledPackages(0);
		packageNames = new ArrayList();
		if (installedPackages!=null){
			
			for(int i = 0; i < installedPackages.size(); i++) {  
				PackageInfo packageInfo = (PackageInfo) installedPackages.get(i); 
				
				packageNames.add(packageInfo.packageName);
				
			}  
		}
	}
		
	/**
	 * This does not call notifyDataSetChanged.
	 */
	public void addItem(AppData appData){
		items.add(appData);
		
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end throws IndexOutOfBoundsException from List.get.
		return items == null ?null: items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//负责生成ListView每一项
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("getView " + position + " " + convertView);
		View view;
		
		

		// The item is the cache key, so matching follows AppData's equals and hashCode.
		final AppData appDatas = (AppData)getItem(position);
		
		// convertView is ignored and views are cached by item. Each item's view is built once and
		// then reused as is; an item that comes to a position after a refresh gets its own view.
		if (viewCache.get(appDatas)==null){
		// ItemView builds the row and exposes its widgets; they are copied into a holder that
		// rides on the view as its tag.
		itemViewBuilder = new ItemView(context,appDatas);
		view = itemViewBuilder.createView();
		viewHolder = new ItemViewHolder();
		viewHolder.appIcon = itemViewBuilder.appIcon;
		viewHolder.stepOneReward = itemViewBuilder.stepOneReward;
		viewHolder.nameText = itemViewBuilder.nameText;
		viewHolder.descriptionText = itemViewBuilder.descriptionText;
		viewHolder.statusText = itemViewBuilder.statusText;
		viewHolder.stepTwoReward = itemViewBuilder.stepTwoReward;
		viewHolder.stepThreeReward = itemViewBuilder.stepThreeReward;
		viewHolder.stepOneDesc = itemViewBuilder.stepOneDesc;
		viewHolder.stepTwoDesc = itemViewBuilder.stepTwoDesc;
		viewHolder.stepThreeDesc = itemViewBuilder.stepThreeDesc;
		viewHolder.downloadButton = itemViewBuilder.downloadButton;
		viewHolder.actionLayout = itemViewBuilder.actionLayout;
		viewHolder.progressBar = itemViewBuilder.progressBar;
		viewHolder.stageOneImage = itemViewBuilder.stageOneImage;
		viewHolder.stageImage = itemViewBuilder.stageImage;
		viewHolder.stepLayout = itemViewBuilder.stepLayout;
		viewHolder.stageOneText = itemViewBuilder.stageOneText;
		viewHolder.stageOneDesc = itemViewBuilder.stageOneDesc;
		
		// Cached before being filled; the steps below change this same view object, so the cached
		// entry gets them too.
		viewCache.put(appDatas, view);
		view.setTag(viewHolder);

		new ImageLoaders(context).DisplayImage(appDatas.getIconUrl(), viewHolder.appIcon);
		
		try {
			// A non-numeric step count throws NumberFormatException, which the IOException catch
			// below does not handle.
			int stepNum = Integer.parseInt(appDatas.getStepCount());
			System.out.println("#### this is step" + stepNum);
			// Only counts 2 and 3 change the row; any other value leaves it as ItemView built it.
			switch(stepNum){
			case 2:
				itemViewBuilder.stageOneRow.setVisibility(View.GONE);
				InputStream reward1 = context.getResources().getAssets().open("Schedule-Reward1.png");
				viewHolder.stageOneImage.setImageBitmap(BitmapFactory.decodeStream(reward1));
				reward1.close();
				viewHolder.stageOneText.setTextColor(Color.parseColor("#669900"));
				viewHolder.stageOneText.setText(appDatas.getCategory());
				viewHolder.stageOneDesc.setText(appDatas.getDescription());
				break;
			case 3:

				itemViewBuilder.stageTwoRow.setVisibility(View.GONE);
				
				// A nonzero completed value shows the first two rewards with stage two marked
				// done; zero shows all three rewards and their descriptions.
				if (Integer.parseInt(appDatas.getCompleted())!=0){
					System.out.println(  "积分+" + appDatas.getStepOneReward() );
					viewHolder.stepOneReward.setText( "+" + appDatas.getStepOneReward() );
					viewHolder.stepTwoReward.setText("+" + appDatas.getStepTwoReward());
					viewHolder.stepTwoReward.setTextColor(Color.parseColor("#669900"));
					InputStream reward3 = context.getResources().getAssets().open("Schedule-Reward3.png");
					viewHolder.stageImage.setImageBitmap(BitmapFactory.decodeStream(reward3));
					reward3.close();

					itemViewBuilder.stepTwoDesc.setText("恭喜!此阶段已完成");
					itemViewBuilder.stepTwoDesc.setTextColor(Color.parseColor("#669900"));
					itemViewBuilder.stepThreeDesc.setText(appDatas.getStepThreeDesc());
					
				}else{
					InputStream reward2 = context.getResources().getAssets().open("Schedule-Reward2.png");
					viewHolder.stageImage.setImageBitmap(BitmapFactory.decodeStream(reward2));
					reward2.close();

					viewHolder.stepOneReward.setText( "+" + appDatas.getStepOneReward() );
					viewHolder.stepTwoReward.setText( "+" + appDatas.getStepTwoReward() );
					viewHolder.stepThreeReward.setText( "+" + appDatas.getStepThreeReward() );
					viewHolder.stepThreeDesc.setText(appDatas.getStepThreeDesc());
					viewHolder.stepTwoDesc.setText(appDatas.getStepTwoDesc());
					
				}
				
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs for every new row, whatever the step count.
		viewHolder.descriptionText.setText(appDatas.getDescription());
		viewHolder.statusText.setText(appDatas.getStatusText() + appDatas.getStatusSuffix());
		
		}
		else{
		// A cached row is returned as built, so later changes to its AppData do not show.
		view = (View) viewCache.get(appDatas);
		viewHolder = (ItemViewHolder) view.getTag();
		}
		// Chosen from the current position because a cached row can move: position 3 gives 3%2 =
		// 1, the #f6f6f6 shade.
		int[] colors = {Color.WHITE,Color.parseColor("#f6f6f6")};
		view.setBackgroundColor(colors[position%2]);

		return view;
	}
}
