/*
 * Custom View that draws a ring, an arc for progress out of max and, in the stroke style, a
 * centred percentage. Colours, widths, text settings and style are read once from XML attributes
 * in the constructor; setProgress stores a value and requests a redraw from any thread. The circle
 * is centred on getWidth()/2 in both axes, so the drawing fits a square view.
 */
package com.tornelin.roundprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tornelin.R;

//圆形进度条：底部圆环、进度弧和中间的百分比，属性见attrs里的RoundProgressBar
public class RoundProgressBar extends View {

	public static final int STROKE = 0;

	private final Paint paint = new Paint();
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// getDimension returns pixels, so the defaults 5 and 15 are pixel values.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// Half the stroke is subtracted so the ring's outer edge touches the view edge: width 100
		// and roundWidth 10 give centre 50 and radius 45.
		float radius = centre - roundWidth / 2;

		// 圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度
		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		if (style == STROKE) {
			// Starts at -90 degrees, the top, and sweeps progress/max of a full turn: 30 of 100
			// gives 108 degrees.
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, 360f * progress / max, true, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// Integer division truncates: progress 1 of max 3 shows 33%.
			String text = progress * 100 / max + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// The baseline is lowered by half the text size so the text sits roughly on the
			// centre.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}

	// 可在非UI线程调用
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
