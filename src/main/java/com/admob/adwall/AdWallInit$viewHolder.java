package com.admob.adwall;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the views of one list row. The constructor argument is not stored.
 */
public class AdWallInit$viewHolder {
	public TextView title;

	public TextView describe;

	public TextView scores;

	public ImageView icon;

	public ProgressBar progressBar;

	public Button download;

	public AdWallInit$viewHolder(AdWallInit adWallInit) {
	}
}
