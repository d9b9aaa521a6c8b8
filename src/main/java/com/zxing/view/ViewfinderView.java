/*
 * Draws the scan overlay from CameraManager's framing rect and animates it by scheduling its own
 * redraw every 20 ms. Each draw shades the area outside the frame, draws the corner marks and
 * moves the laser line one step down.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.camera.CameraManager;

/**
 * 盖在相机预览上的取景框：框外变暗，四角描边，中间一条上下移动的扫描线。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xffffffff;
	private static final int LASER_COLOR = 0xffff5a5a;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cornerLength;
	private final int cornerWidth;
	private int laserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		cornerLength = (int) (16 * density);
		cornerWidth = (int) (3 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// CameraManager.get is null before init, so nothing is drawn until then.
		if (CameraManager.get() == null) {
			return;
		}
		// A copy, so the offset below leaves CameraManager's cached rect untouched.
		Rect frame = new Rect(CameraManager.get().getFramingRect());
		// 取景框按屏幕坐标给出，换成本 View 内的坐标
		int[] location = new int[2];
		getLocationOnScreen(location);
		// E.g. with the view at screen y 75, a frame top of 622 becomes 547.
		frame.offset(-location[0], -location[1]);
		int width = getWidth();
		int height = getHeight();

		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(FRAME_COLOR);
		// Two bars per corner form an L, each cornerLength long and cornerWidth thick.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// The starting -1 forces this reset on the first draw, and past the bottom the line wraps
		// back to the top.
		if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
			laserTop = frame.top;
		}
		paint.setColor(LASER_COLOR);
		canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + cornerWidth / 2 + 1, paint);
		// Steps cornerWidth pixels per draw, e.g. 9 px at density 3; the line is cornerWidth / 2 +
		// 1 thick, 5 px there.
		laserTop += cornerWidth;

		// Only the frame area is redrawn; this call keeps the animation running for as long as the
		// view draws.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * 重新画取景框
	 */
	public void drawViewfinder() {
		invalidate();
	}
}
