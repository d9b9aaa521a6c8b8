/*
 * Displays an image the user pans and zooms behind a fixed crop band centred vertically, with
 * masks above and below it and a 3×3 guide grid when the band is square. onMeasure derives the
 * band height and top offset from the measured width and the optional height scale; onDraw, panBy
 * and getCropRect all read those values, so they only make sense after a measure pass. Zoom runs
 * from the scale that fits the image's shorter side to the view width up to three times that.
 */
package com.valnorix.circle.photo.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.easing.Easing;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.valnorix.circle.util.DensityUtil;

@SuppressLint("DrawAllocation")
public class CropImageViewTouch extends ImageViewTouch{
	
	private int viewWidth;
	private int viewHeight;
	
	private Paint paint = new Paint();
	
	private float cropOffsetY = 0;//Y轴偏移量
	private int cropSize = -1;//裁剪区域高度
	/**
	 * -1 means unset: a square band plus the guide grid.
	 */
	private float heightCropScale = -1.0f;//剪切高度与宽度的比例
	
	/**
	 * Rebuilt on each measure; onDraw needs them already set.
	 */
	private RectF topMask;//模板
	private RectF bottomMask;//模板

	// The split-out runnables reach the base class's protected easing and handler through these.
	Easing easing;
	Handler handler;

	{
		// Instance initializers run after the super constructor returns, so the base handler and
		// easing are already assigned when copied here.
		easing = mEasing;
		handler = mHandler;
	}
	
	public CropImageViewTouch(Context context) {
		super(context);
		initPaint();
	}
	
	public CropImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public CropImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		
		// E.g. width 1080, height 1920, no scale: cropSize 1080, cropOffsetY 420; scale 0.5:
		// cropSize 540, offset 690.
		if (heightCropScale > 0) { // 如果设置了缩放则按比例缩放 
			cropSize = (int)(getMeasuredWidth()*heightCropScale);
		} else {
			cropSize = getMeasuredWidth();
		}
		
		cropOffsetY = (viewHeight - cropSize)/2;
		
		// 这里需要设置好上下两个模板的位置
		topMask = new RectF(0, 0, getMeasuredWidth(), cropOffsetY);
		bottomMask = new RectF(0, cropOffsetY+cropSize, getMeasuredWidth(), getMeasuredHeight());
	}
	
	/*
	 * 初始化画笔
	 */
	private void initPaint(){
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		int f = DensityUtil.dpToPx(getContext(), 1);
		paint.setStrokeWidth(f);
		//设置颜色
		paint.setColor(Color.parseColor("#CCCCCC"));
		paint.setAntiAlias(true);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.parseColor("#CCCCCC"));
		
		int diff = viewWidth/3;
		
		// Only an unset scale draws the 3×3 grid, lines diff apart, e.g. at 0, 360, 720 and 1080
		// for width 1080.
		if (heightCropScale < 0) {
			for (int i = 0; i < 4; i++) {
				canvas.drawLine(0, cropOffsetY+diff*i, viewWidth, cropOffsetY+diff*i, paint);
				canvas.drawLine(diff*i, 0+cropOffsetY, diff*i, viewWidth+cropOffsetY, paint);
			}
		} else if (heightCropScale > 0 && heightCropScale < 1.0f) {
		}
		
		// Draw mask
		paint.setStyle(Paint.Style.FILL);
		
		paint.setColor(Color.parseColor("#E5101010"));
		canvas.drawRect(topMask, paint);
		
		canvas.drawRect(bottomMask, paint);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		mUserScaled = true;
		// Gesture distances are negated so the image follows the finger.
		scrollBy(-distanceX, -distanceY);
		invalidate();
		return true;
	}

	@Override
	protected void scrollBy(float scale, float cx, double durationMs) {
		long startTime = System.currentTimeMillis();
		ScrollAnimationRunnable scrollRunnable = new ScrollAnimationRunnable(
				this, durationMs, startTime, scale, cx);
		mHandler.post(scrollRunnable);
	}

	@Override
	protected void panBy(double dx, double dy) {
		RectF r = getBitmapRect();
		
		mScrollRect.set((float) dx, (float) dy, 0.0f, 0.0f);
		updateRect(r, mScrollRect);
		
		// 如果已经在裁剪范围内，再移动的话我们就不允许它动了
		if(r.top <= cropOffsetY && r.bottom >= cropOffsetY+cropSize){
			if (r.top + dy > cropOffsetY) {
				mScrollRect.top = cropOffsetY - r.top;
			} else if(r.bottom + dy < cropOffsetY+cropSize){
				mScrollRect.top = cropOffsetY+cropSize - r.bottom;
			} else {
				mScrollRect.top = (float) dy;
			}
		} else {
			mScrollRect.top = 0;
		}
		postTranslate(mScrollRect.left, mScrollRect.top);
	}

	@Override
	public float getMinScale() {
		return computeMinZoom();
	}

	@Override
	public float getMaxScale() {
		return getMinScale() * 3;
	}
	
	@Override
	protected void getProperBaseMatrix(Drawable bitmap, Matrix recycle) {
		// Posts ResetScaleRunnable instead of filling recycle, so the reset runs later on the UI
		// thread.
		post(new ResetScaleRunnable(this));
	}

	@Override
	protected float computeMinZoom() {
		Drawable drawable = getDrawable();
		float scale = 1;
		if (drawable != null) {
			// Fits the shorter side to the view width so the square band is covered: 4000×3000 in
			// a 1080-wide view gives 0.36; with no drawable the scale is 1.
			if(drawable.getIntrinsicHeight() < drawable.getIntrinsicWidth()){
				scale = 1.0f * viewWidth / drawable.getIntrinsicHeight();
			} else {
				scale = 1.0f * viewWidth / drawable.getIntrinsicWidth();
			}
		}
		return scale;
	}
	
	@Override
    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale <= getMinScale()) {
			scale = getMinScale();
		}
        super.zoomTo(scale, centerX, centerY);
    }
	
	/**
	 * ResetScaleRunnable calls this from the package; the base method is protected.
	 */
	@Override
	protected void zoomTo(float scale) {
		super.zoomTo(scale);
	}

	/**
	 * 返回裁剪范围
	 */
	public RectF getCropRect(){
		// 主要是 x, y 放置在横纵坐标上面
		// 当前图像的左边和顶边，这个我们定位的模板的位置是相对于图像左上角的
		// 所以我们需要算出图像左上角到剪切Rect的顶点之间的偏移量
		Matrix sdgMatrax = getImageMatrix();
		// Indices 2 and 5 are Matrix.MTRANS_X and MTRANS_Y, the displayed image's top-left offset.
		float x = getValue(sdgMatrax, 2);
		float y = getValue(sdgMatrax, 5);
		
		RectF r = new RectF();
		
		// Values are in displayed pixels, not divided by zoom: x = -100, y = 300 and offset 420
		// give left 100 and top 120.
		r.left = 0 - x;
		r.top = cropOffsetY - y;
		r.right = r.left + getMeasuredWidth();
		r.bottom = r.top + cropSize;
		return r;
	}
	
	/**
	 * Takes effect at the next measure; values at or below 0 give a square band.
	 */
	public void setHeightCropScale(float scale){
		heightCropScale = scale;
	}
}
