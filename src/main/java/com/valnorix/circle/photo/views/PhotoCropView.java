/*
 * Square overlay view drawing a 3×3 grey guide grid with 1 dp antialiased lines.
 */
package com.valnorix.circle.photo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.circle.util.DensityUtil;

public class PhotoCropView extends View{
	
	private Paint paint = new Paint();

	public PhotoCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		int f = DensityUtil.dpToPx(getContext(), 1);
		paint.setStrokeWidth(f);
		//设置颜色
		paint.setColor(Color.parseColor("#CCCCCC"));
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is forced to the measured width, keeping the view square whatever the height
		// spec.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getMeasuredWidth();
		int diff = width/3;
		
		// Four lines each way, width/3 apart: for width 900, at 0, 300, 600 and 900, framing three
		// equal cells.
		for(int i=0;i<4;i++){
			canvas.drawLine(0, diff*i, width, diff*i, paint);
			canvas.drawLine(diff*i, 0, diff*i, width, paint);
		}
	}

}
