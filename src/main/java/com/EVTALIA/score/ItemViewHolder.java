/*
 * Holds a list row's widgets in package-private fields, so subclasses and other classes in the
 * package can set and read them. It creates nothing itself, so every field stays null until
 * something such as ItemView.createView fills it.
 */
package com.EVTALIA.score;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表项里的 view，保存在 view 的 tag 中；ItemView 继承它，建出这些 view
 */
class ItemViewHolder {
	ImageView appIcon;
	TextView nameText;
	TextView descriptionText;
	TextView statusText;
	TextView stepOneReward;
	TextView stepTwoReward;
	TextView stepThreeReward;
	TextView stepOneDesc;
	TextView stepTwoDesc;
	TextView stepThreeDesc;
	Button downloadButton;
	LinearLayout actionLayout;
	ProgressView progressBar;
	ImageView stageOneImage;
	ImageView stageImage;
	LinearLayout stepLayout;
	TextView stageOneText;
	TextView stageOneDesc;
}
