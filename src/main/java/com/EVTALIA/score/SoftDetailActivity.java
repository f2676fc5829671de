/*
 * Shows the detail screen for one app, built in code with no layout resource. onCreate reads the
 * serialized AppData under "appInfo" from the intent extras, then createRootLayout stacks the
 * title bar, app info row, reward steps, install button, description, expand button and
 * screenshots. Sizes are fractions of the screen width and height from DeviceInfo. The builders
 * store widgets in public fields and need appInfo set, and titleBar created before the arrow and
 * title are added. Clicks go to DetailClickListener, InstallClickListener and DownClickListener.
 */
package com.EVTALIA.score;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.EVTALIA.util.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;

//软件Detail的Activity
public class SoftDetailActivity extends Activity{	
	public TextView titleText;
	public TextView nameText;
	public TextView versionText;
	public TextView dateText;
	public TextView sizeText;
	public TextView categoryText;
	public TextView descriptionText;
	public TextView tipsText;
	public TextView statusText;
	public TextView noteText;
	
	public ImageView extraIcon;
	public ImageView arrowIcon;
	public ImageView sideIcon;
	public ImageView appIcon;
	
	
	public LinearLayout iconLayout;
	public LinearLayout infoLayout;
	public LinearLayout gradientBar;
	public LinearLayout titleBar;
	public LinearLayout appRow;
	public LinearLayout rootLayout;
	public LinearLayout nameRow;
	public ImageView screenshot1;
	public ImageView screenshot2;
	public LinearLayout screenshotRow;
	public LinearLayout headerLayout;
	public ProgressView progressBar;
	public ScrollView scrollView;
	
	public ImageButton downButton;
	
	/**
	 * Must be set before createRootLayout; the builders read it without null checks.
	 */
	public AppData appInfo;

	public ImageLoaders imageLoader;
	public int clickCount = 0;
	
	

	
	/**
	 * Built with this activity at construction and shared by the arrow layout and the title text.
	 */
	public View.OnClickListener clickListener =
								new DetailClickListener(this);
	

	public LinearLayout createRootLayout(){
	

		rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams rootLayoutParams = 
						new LayoutParams(LayoutParams.FILL_PARENT,
										 LayoutParams.WRAP_CONTENT);
		
		rootLayout.setLayoutParams(rootLayoutParams);
		
		//Title Bar**********************************************
		
		
		titleBar = new LinearLayout(this);
		titleBar.setBackgroundColor(Color.parseColor("#f54533"));
		// Integer division comes first: a height of 1920 gives 1920/100 = 19, times 8 = 152, not
		// 153.
		LayoutParams titleBarParams = 
							 new LayoutParams( LayoutParams.FILL_PARENT,
							 		DeviceInfo.getScreenHeight(this)/100*8);
		titleBar.setLayoutParams(titleBarParams);
		rootLayout.addView(titleBar);
		
		LinearLayout midLayout= new LinearLayout(this);
		LayoutParams midLayoutParams = 
						new LayoutParams(LayoutParams.FILL_PARENT,
										 3);
		midLayout.setLayoutParams(midLayoutParams);
		midLayout.setBackgroundColor(Color.parseColor("#fc832f"));
		rootLayout.addView(midLayout);
		
		gradientBar = new LinearLayout(this);
		LayoutParams gradientParams = 
					 new LayoutParams( LayoutParams.FILL_PARENT,
							 DeviceInfo.getScreenHeight(this)*4/100);
		gradientParams.gravity = Gravity.CENTER;
		gradientBar.setLayoutParams(gradientParams);
		
		gradientBar.setBackgroundColor(Color.parseColor("#fdbf67"));
		ImageView tipsIcon = new ImageView(this);
		LayoutParams tipsIconParams = 
							new LayoutParams(
							DeviceInfo.getScreenWidth(this)/20, LayoutParams.FILL_PARENT);
		tipsIconParams.gravity = Gravity.CENTER;
		tipsIconParams.leftMargin = DeviceInfo.getScreenWidth(this)/50;
		tipsIcon.setLayoutParams(tipsIconParams);
		
		// try-with-resources closes the stream even if decoding fails; an IOException is only
		// printed and the icon stays empty.
		try (InputStream in = getResources().getAssets().open("tips-icon.png")) {
			tipsIcon.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// Both add to the horizontal titleBar, so the arrow sits left of the title; their null
		// returns are ignored.
		createArrowIcon();
		createTitleText();

	    // The order of addView calls sets the vertical order on screen.
	    rootLayout.addView(createAppInfoRow());
	    rootLayout.addView(createRewardSection());


	    rootLayout.addView(createInstallButton());
		
	    TextView softInstructionTitle = new TextView(this);
	    softInstructionTitle.setText("软件介绍");
	    softInstructionTitle.setTextSize(18);
	    LinearLayout softInstructionLayout = new LinearLayout(this);
	    // The same LayoutParams instance is reused for screenShotLayout, so a later change to it
	    // affects both.
	    LayoutParams softInstructionLayoutParams = 
	    		new  LayoutParams(LayoutParams.FILL_PARENT, 
	    						  LayoutParams.WRAP_CONTENT);
	    softInstructionLayoutParams.gravity = Gravity.CENTER;
	    softInstructionLayoutParams.topMargin = DeviceInfo.getScreenHeight(this)/40;
	    softInstructionLayoutParams.leftMargin =4*DeviceInfo.getScreenWidth(this)/100;
	    softInstructionLayout.setLayoutParams(softInstructionLayoutParams);
	    
	    TextView screenShotTitle = new TextView(this);
	    screenShotTitle.setText("软件截图");
	    screenShotTitle.setTextSize(18);
	    LinearLayout screenShotLayout = new LinearLayout(this);
	    screenShotLayout.setLayoutParams(softInstructionLayoutParams);
	    screenShotLayout.addView(screenShotTitle);
	  
	    softInstructionLayout.addView(softInstructionTitle);
	    rootLayout.addView(softInstructionLayout);
	    
	    // Under the intro title come the description, the expand button, then the screenshot title
	    // and row.
	    rootLayout.addView(createDescriptionText());
	    rootLayout.addView(createDownButton());
	    
	    rootLayout.addView(screenShotLayout);
	    rootLayout.addView(createScreenshotRow());
		
		return rootLayout;
	}
	
	
	

	/*
	 * 创建"< 软件详情"上面的箭头图标及其布局
	 */
	public  ImageView createArrowIcon(){
		
		LinearLayout  jianTouLayout = new LinearLayout(this);
		LayoutParams jianTouLayoutParams = 
				new  LayoutParams(DeviceInfo.getScreenWidth(this)/10, LayoutParams.FILL_PARENT);
		jianTouLayout.setLayoutParams(jianTouLayoutParams);
		
		arrowIcon = new ImageView(this);
	
		
		try (InputStream in = getResources().getAssets().open("jiantou.png")) {
			arrowIcon.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		LayoutParams arrowParams =
			new  LayoutParams(DeviceInfo.getScreenWidth(this)*36/1000,DeviceInfo.getScreenHeight(this)*3/100);
		arrowParams.gravity = Gravity.CENTER;
		arrowParams.leftMargin =  DeviceInfo.getScreenWidth(this)/100;
		arrowIcon.setLayoutParams(arrowParams);
		// The whole layout takes the click, not just the icon.
		jianTouLayout.setOnClickListener(clickListener);
		
		jianTouLayout.addView(arrowIcon);
		titleBar.addView(jianTouLayout);
			
		// Returns null; the view is only reachable through arrowIcon and titleBar.
		return null;
		}

	//创建"< 软件详情"
	public TextView createTitleText(){
		
		titleText = new TextView(this);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(16);
		LayoutParams titleTextParams = 
							new LayoutParams(
								LayoutParams.FILL_PARENT, 
								LayoutParams.WRAP_CONTENT);
		titleTextParams.gravity = Gravity.CENTER;
		titleTextParams.leftMargin = DeviceInfo.getScreenWidth(this)/40;
		
		titleText.setLayoutParams(titleTextParams);
		titleText.setText("软件详情");
		titleText.setOnClickListener(clickListener);
		
		titleBar.addView(titleText);
		// Returns null; use the titleText field instead.
		return null;
	}
	
	
	// 软件详情页软件信息布局
	public LinearLayout createAppInfoRow(){
		appRow = new LinearLayout(this);
		// On a 1080 × 1920 screen the row is 648 by 153 pixels.
		LayoutParams appRowParams = new LayoutParams(DeviceInfo.getScreenWidth(this)*6/10, DeviceInfo.getScreenHeight(this)*8/100);
		appRowParams.topMargin = DeviceInfo.getScreenHeight(this)/30;
		appRow.setLayoutParams(appRowParams);

		
		appIcon = new ImageView(this);
		imageLoader = new ImageLoaders(this);
		// This imageLoader field is replaced later in createScreenshotRow.
		imageLoader.DisplayImage(appInfo.getIconUrl(), appIcon);
		
		LayoutParams iconLayoutParams = 
				new LayoutParams(17*DeviceInfo.getScreenWidth(this)/100,LayoutParams.FILL_PARENT);
		iconLayoutParams.leftMargin = DeviceInfo.getScreenWidth(this)/16;
		
		iconLayout = new LinearLayout(this);
		iconLayout.setLayoutParams(iconLayoutParams);
		
		LayoutParams iconParams = 
				new LayoutParams(LayoutParams.FILL_PARENT, DeviceInfo.getScreenHeight(this)/100*8);
		iconParams.gravity = Gravity.CENTER;
		appIcon.setLayoutParams(iconParams);
		
		
		iconLayout.addView(appIcon);
		
		LayoutParams infoLayoutParams = new LayoutParams(57*DeviceInfo.getScreenWidth(this)/100, LayoutParams.FILL_PARENT);
		infoLayoutParams.weight = (float)1.0;
		infoLayoutParams.gravity = Gravity.CENTER;
		infoLayoutParams.leftMargin = 4*DeviceInfo.getScreenWidth(this)/100;
		infoLayout = new LinearLayout(this);
		infoLayout.setLayoutParams(infoLayoutParams);
		
		nameRow = new  LinearLayout(this);
		LayoutParams nameRowParams = 
					new  LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		nameRowParams.gravity = Gravity.CENTER;
		nameRow.setLayoutParams(nameRowParams);
		nameRow.setOrientation(LinearLayout.HORIZONTAL);
		
		nameText = new TextView (this);
		nameText.setTextSize(16);
		nameText.setText(appInfo.getName());
		LayoutParams nameParams = 
			new  LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		nameText.setLayoutParams(nameParams);

		sizeText = new TextView(this);

		// These params are replaced by sizeParams below.
		sizeText.setLayoutParams(
				new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		sizeText.setTextSize(8);

		sizeText.setText(appInfo.getSize());
		sizeText.setTextColor(Color.parseColor("#b9b9b9"));
		LayoutParams sizeParams =
			new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// A margin of one fifth of the screen width separates size from date.
		sizeParams.leftMargin = DeviceInfo.getScreenWidth(this)/5;
		sizeText.setLayoutParams(sizeParams);
		
		dateText = new TextView(this);
		LayoutParams dateParams =
				new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		dateText.setLayoutParams(dateParams);
		dateText.setTextSize(8);
		dateText.setText(appInfo.getDate());
		dateText.setTextColor(Color.parseColor("#b9b9b9"));
		
		categoryText = new TextView(this);
		categoryText.setMaxLines(1);
		LayoutParams categoryTextParams =
			new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		categoryText.setLayoutParams(categoryTextParams);
		categoryText.setTextSize(11);
		categoryText.setText(appInfo.getCategory());
		categoryText.setTextColor(Color.parseColor("#b9b9b9"));
		
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Date comes before size in the row.
		nameRow.addView(dateText);
		nameRow.addView(sizeText);

		infoLayout.addView(nameText);
		infoLayout.addView(categoryText);
		infoLayout.addView(nameRow);
		
		appRow.addView(iconLayout);
		appRow.addView(infoLayout);
		
		
		// Wraps appRow with the safety icon to its right; this wrapper, not appRow, is returned.
		LinearLayout  safeLayout = new LinearLayout(this);
		LayoutParams safeLayoutParams = 
				new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		safeLayout.setLayoutParams(safeLayoutParams);
		safeLayout.addView(appRow);
		
		ImageView safeIcon = new ImageView(this);
		LayoutParams safeIconParams = new LayoutParams(DeviceInfo.getScreenWidth(this)/8, LayoutParams.FILL_PARENT);
		safeIconParams.leftMargin = DeviceInfo.getScreenWidth(this)/8;
		safeIcon.setLayoutParams(safeIconParams);
		try (InputStream in = getResources().getAssets().open("Safe.png")) {
			safeIcon.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		safeLayout.addView(safeIcon);
		return safeLayout;
	}

	//如何获取奖励的布局
	public LinearLayout createRewardSection(){
		LinearLayout rewardSectionLayout = new LinearLayout(this);
		
		LinearLayout rewardRow = new  LinearLayout(this);
		LayoutParams rewardRowParams = new LayoutParams(DeviceInfo.getScreenWidth(this)*9/10, LayoutParams.WRAP_CONTENT);
		rewardRowParams.gravity = Gravity.CENTER;
		rewardRowParams.topMargin = DeviceInfo.getScreenHeight(this)/40;
		rewardRowParams.leftMargin = DeviceInfo.getScreenWidth(this)/100;
		rewardRow.setLayoutParams(rewardRowParams);
		rewardRow.setOrientation(LinearLayout.VERTICAL);
		
		TextView rewardTitle = new TextView(this);
		rewardTitle.setText("如何获取奖励？");
		rewardTitle.setTextSize(18);
		
		LinearLayout rewardTitleLayout = new LinearLayout(this);
		rewardTitleLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
		rewardTitleLayout.addView(rewardTitle);
		
		//step 1
		LinearLayout stepOneLayout = new LinearLayout(this);
		stepOneLayout.setOrientation(LinearLayout.HORIZONTAL);
	
		TextView steps1 = new TextView(this);
		steps1.setTextSize(12);
		steps1.setText("①"+appInfo.getStepOneDesc());
		TextView coins1 = new TextView(this);
		coins1.setTextSize(12);
		coins1.setTextColor(Color.RED);
		coins1.setText("+" + appInfo.getStepOneReward());
		
		stepOneLayout.addView(steps1);
		stepOneLayout.addView(coins1);
		
		//step 2
		
		
		LinearLayout stepTwoLayout = new LinearLayout(this);
		stepTwoLayout.setOrientation(LinearLayout.HORIZONTAL);
		stepTwoLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
		
		
		TextView steps2 = new TextView(this);
		steps2.setTextSize(12);
		steps2.setText("②"+appInfo.getStepTwoDesc());
		TextView coins2 = new TextView(this);
		coins2.setTextSize(12);
		coins2.setTextColor(Color.RED);
		coins2.setText("+" + appInfo.getStepTwoReward());
		
		stepTwoLayout.addView(steps2);
		stepTwoLayout.addView(coins2);
		
		//step 3
		LinearLayout stepThreeLayout = new LinearLayout(this);
		stepThreeLayout.setOrientation(LinearLayout.HORIZONTAL);

		
		
		TextView steps3 = new TextView(this);
		steps3.setTextSize(12);
		steps3.setText("③"+appInfo.getStepThreeDesc());
		TextView coins3 = new TextView(this);
		coins3.setTextSize(12);
		coins3.setTextColor(Color.RED);
		coins3.setText("+" + appInfo.getStepThreeReward());
		
		stepThreeLayout.addView(steps3);
		stepThreeLayout.addView(coins3);
		
		TextView warning = new TextView(this);
		// A non-numeric step count throws NumberFormatException, which ends onCreate.
		int stepNum = Integer.parseInt(appInfo.getStepCount());
		warning.setText("在所有步骤未完成前请勿卸载软件!");
		warning.setTextSize(15);
		warning.setTextColor(Color.RED);
		LinearLayout warningLayout = new LinearLayout(this);
		warningLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
		warningLayout.addView(warning);
		
		
		rewardRow.addView(rewardTitleLayout);
		// The step count sets how many step rows appear: 2 gives title, step one, step two and
		// warning; any value but 1 to 3 gives the title alone.
		switch (stepNum){

		
		case 1:
			rewardRow.addView(stepOneLayout);
			rewardRow.addView(warningLayout);
			break;
		case 2:
			rewardRow.addView(stepOneLayout);
			rewardRow.addView(stepTwoLayout);
			rewardRow.addView(warningLayout);
			break;
		case 3:
			rewardRow.addView(stepOneLayout);
			rewardRow.addView(stepTwoLayout);
			rewardRow.addView(stepThreeLayout);
			rewardRow.addView(warningLayout);
			break;
		
		}


		return rewardRow;
	}
	
	//创建立即安装Button
	public Button createInstallButton (){
		
		Button install = new  Button(this);
		LayoutParams installParams = 
			new LayoutParams(DeviceInfo.getScreenWidth(this)*9/10,LayoutParams.WRAP_CONTENT);
		installParams.leftMargin =DeviceInfo.getScreenWidth(this)*5/100;
		installParams.topMargin = DeviceInfo.getScreenHeight(this)/40;
		install.setLayoutParams(installParams);
		try (InputStream in = getResources().getAssets().open("Download-Detail.png")) {
			// BitmapDrawable decodes the stream in its constructor, so closing it right after is
			// fine.
			install.setBackgroundDrawable(new BitmapDrawable(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		install.setOnClickListener(new InstallClickListener(this));
		install.setText("马上安装");
		install.setTextColor(Color.WHITE);
	
		return install;
	}
	
	public TextView createDescriptionText(){
		descriptionText = new TextView(this);
		LayoutParams descriptionParams =
				new  LayoutParams(DeviceInfo.getScreenWidth(this)*9/10, LayoutParams.WRAP_CONTENT);
		descriptionParams.leftMargin = DeviceInfo.getScreenWidth(this)*5/100;
		descriptionParams.topMargin = DeviceInfo.getScreenHeight(this)/40;
		descriptionText.setLayoutParams(descriptionParams);
		descriptionText.setMaxLines(3);
		// "<BR>" tags become line breaks; the view shows at most three lines, and a null
		// description throws.
		descriptionText.setText(appInfo.getDescription().replace("<BR>", "\n"));
		return descriptionText;
	}

	public ImageButton createDownButton(){
		downButton = new ImageButton(this);
		// A transparent background, so only the image shows.
		downButton.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams downButtonParams = 
				new LayoutParams(DeviceInfo.getScreenWidth(this)/10, LayoutParams.WRAP_CONTENT);
		// A 86% left margin plus 10% width puts the button near the right edge.
		downButtonParams.leftMargin = DeviceInfo.getScreenWidth(this)*86/100;
		downButton.setLayoutParams(downButtonParams);
		try (InputStream in = getResources().getAssets().open("Down-Detail.png")) {
			downButton.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		downButton.setOnClickListener(new DownClickListener(this));
		return downButton;	
		
	}

	public LinearLayout createScreenshotRow(){
		LayoutParams screenshotParams = 
				new LayoutParams(DeviceInfo.getScreenWidth(this)*9/10, LayoutParams.WRAP_CONTENT);
		screenshotParams.leftMargin = DeviceInfo.getScreenWidth(this)*5/100;
		screenshotParams.topMargin = DeviceInfo.getScreenHeight(this)/40;
		
		screenshotRow = new LinearLayout(this);
		screenshotRow.setOrientation(LinearLayout.HORIZONTAL);
		
		
		
		screenshotRow.setLayoutParams(screenshotParams);
		screenshot1 = new ImageView(this);
		// This image uses a fresh loader; the second image uses the imageLoader field.
		new ImageLoaders(this).DisplayImage(appInfo.getScreenshot1Url(), screenshot1);
		LayoutParams screenShotParams1 = 
			new LayoutParams(
					DeviceInfo.getScreenWidth(this)*4/10, DeviceInfo.getScreenHeight(this)*5/12);
		screenshot1.setLayoutParams(screenShotParams1);

		screenshot2 = new ImageView(this);
		LayoutParams screenShot2Params = 
			new LayoutParams(DeviceInfo.getScreenWidth(this)*4/10, DeviceInfo.getScreenHeight(this)*5/12);
		screenShot2Params.leftMargin = DeviceInfo.getScreenWidth(this)*10/100;
		screenshot2.setLayoutParams(screenShot2Params);

		System.out.println("this is ImageUrl" + appInfo.getScreenshot1Url());
		imageLoader = new ImageLoaders(this);
		imageLoader.DisplayImage(appInfo.getScreenshot2Url(), screenshot2);
		
		
		screenshotRow.addView(screenshot1);
		screenshotRow.addView(screenshot2);
		return screenshotRow;
	}

    //软件详情页面的onCreate方法
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bd = this.getIntent().getExtras();
		// The sender must put the AppData under this key; missing extras throw
		// NullPointerException.
		appInfo = (AppData)bd.getSerializable("appInfo");
		// A ScrollView takes one child, so the whole root layout scrolls as one.
		ScrollView rootView = new ScrollView(this);
		rootView.addView(createRootLayout());
		setContentView(rootView);
	}
}
