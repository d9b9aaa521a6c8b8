/*
 * Shows a bitmap through a Matrix on a custom View and lets it be moved, scaled and rotated by
 * touch or by public calls, with a border and two corner handle bitmaps drawn over it. Every
 * operation posts onto transform, after which setMatrix maps originalCorners into corners and
 * originalBounds into bounds, so hit tests and drawing use the current geometry.
 * dispatchTouchEvent asks resolveTouchMode for a mode, runs the matching step (translate, scale
 * and rotate, or clearing the image) and then stores the touch point and mode. setImage must run
 * before any transform call or touch, because it creates the matrix, point arrays and pivots they
 * read.
 */
package com.fentelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class ImageTransformView extends View {

	// operations applied by setMatrix and touch modes
	private static final int OP_TRANSLATE = 1;
	private static final int OP_SCALE_ROTATE = 2;
	private static final int CLEAR_IMAGE = 3;

	// handle ids, equal to the index of the point they sit on
	private static final int SCALE_ROTATE_HANDLE = 2;
	private static final int CLEAR_HANDLE = 6;

	private Bitmap image;
	private int imageWidth;
	private int imageHeight;
	private Bitmap topRightHandle;
	private int topRightHandleWidth;
	private int topRightHandleHeight;
	private Bitmap bottomLeftHandle;
	private int bottomLeftHandleWidth;
	private int bottomLeftHandleHeight;
	
	/**
	 * x and y values of the image's corners and edge midpoints,
	 * starting from top-left and proceeding clockwise, followed by the
	 * center. The length is 18.
	 */
	private float[] originalCorners;
	/** 
	 * Current corners of the rectangle
	 */
	private float[] corners;
	/**
	 * Boundaries of the rectangle
	 */
	private RectF originalBounds;
	/**
	 * Axis-aligned box around the transformed image from mapRect; once rotated it is larger than
	 * the image, so isInsideBounds also accepts touches in the empty corners of that box.
	 */
	private RectF bounds;
	
	private Paint fillPaint;
	private Paint linePaint;
	private Paint bitmapPaint;
	
	/**
	 * Accumulates every translate, scale and rotate as post-operations; only setImage replaces it
	 * with a new identity matrix.
	 */
	private Matrix transform;
	private Point center = new Point();
	/**
	 * Translation step read by setMatrix(OP_TRANSLATE).
	 */
	private float dx = 0;
	private float dy = 0;
	/**
	 * Factor of the latest scale step; totalScale is the product of the steps from setScaleValue
	 * and handle drags since setImage, and scaleToWidth does not enter it.
	 */
	private float scaleDelta = 1f;
	/**
	 * rotation is the target angle and degree the angle already applied, both in angleBetween's
	 * measure; a rotate step turns by rotation - degree and then sets degree to rotation.
	 */
	private float rotation;
	private float totalScale = 1f;
	private float degree;
	
	/**
	 * Extra pixels added on each side of a handle's hit box.
	 */
	private int touchSlop = 15;
	private int touchMode = 0;
	
	/**
	 * pivot accumulates the drag position and previousPivot is the position already applied, so
	 * their difference is the next translation step.
	 */
	private Point pivot, previousPivot;
	private Point lastTouch;
	private int activeHandle = -1;
	
	public ImageTransformView(Context context) {
		super(context);
		
		initPaints();
	}

	/**
	 * A null bitmap only clears the image and redraws, keeping the old geometry; otherwise the
	 * previous bitmap is recycled when clear is true, and all geometry is rebuilt for the new size
	 * with an identity matrix and the border shown (mode 0).
	 */
	public void setImage(final Bitmap bitmap, boolean clear) {
		if(bitmap == null) {
			image = bitmap;
			postInvalidate();
			return;
		}
		
		// release previous bitmap
		if(image != null && clear != false) {
			image.recycle();
			image = null;
		}
		totalScale = 1f;
		touchMode = 0;
		image = bitmap;
		
		// Midpoints use integer division, so a 201x100 bitmap gets its top midpoint at x 100 and
		// its centre at (100, 50).
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();

		// top-left -> top -> top-right -> right -> bottom-right -> bottom ->
		// bottom-left -> left -> center
		originalCorners = new float[] { 0, 0, imageWidth / 2, 0, imageWidth,
				0, imageWidth, imageHeight / 2, imageWidth, imageHeight,
				imageWidth / 2, imageHeight, 0, imageHeight, 0,
				imageHeight / 2, imageWidth / 2, imageHeight / 2 };

		corners = originalCorners.clone();
		
		originalBounds = new RectF(0, 0, imageWidth, imageHeight);
		bounds = new RectF();
		
		transform = new Matrix();

		center.x = (int)corners[16];
		center.y = (int)corners[17];

		pivot = new Point(imageWidth / 2, imageHeight / 2);
		previousPivot = new Point(imageWidth / 2, imageHeight / 2);
		lastTouch = new Point(0, 0);
		
		setMatrix(-1);
		
		// The starting degree is the angle of the top-right corner seen from the centre, not 0:
		// for 200x100, x = 100 and y = -50 give asin(100 / 111.8), about 63.4, and later angles
		// are compared against that.
		degree = angleBetween( new Point((int)corners[4],(int)corners[5]),
				new Point((int)corners[16], (int)corners[17]));
		
		postInvalidate();
	}
	
	/**
	 * Moves the image so its centre, truncated to int, lands on (posX, posY): centre (100, 50) and
	 * a call with (300, 200) translate by (200, 150).
	 */
	public void translate(float posX, float posY) {
		center.x = (int)corners[16];
		center.y = (int)corners[17];
		
		dx = posX - center.x;
		dy = posY - center.y;
		
		transform.postTranslate(dx, dy);
		
		// The translation is already posted above, so only a remap is wanted; OP_TRANSLATE would
		// apply dx and dy a second time.
		setMatrix(-1);
		
	}
	
	/**
	 * Takes the pivot as an absolute position and moves by its change from previousPivot; right
	 * after setImage previousPivot is the image centre, so the first step is measured from there.
	 */
	public void dragBy(int pivotX, int pivotY, int lastX, int lastY) {
		lastTouch.x = lastX;
		lastTouch.y = lastY;
		
		pivot.x = pivotX;
		pivot.y = pivotY;
		
		dx = pivot.x - previousPivot.x;
		dy = pivot.y - previousPivot.y;
		previousPivot.x = pivot.x;
		previousPivot.y = pivot.y;
		
		setMatrix(OP_TRANSLATE);
	}

	/**
	 * Takes an absolute angle and rotates about the current centre by the difference from the last
	 * one, e.g. going from 63.4 to 90 turns by 26.6 degrees.
	 */
	public void setRotateDegree(float degree) {
		rotation = degree;
		transform.postRotate(rotation - this.degree, corners[16], corners[17]);
		this.degree = rotation;
		setMatrix(-1);
	}

	/**
	 * The factor is relative to the current size and multiplies into totalScale, so 2 followed by
	 * 0.5 returns to the start with totalScale 1.
	 */
	public void setScaleValue(float scaleValue) {
		center.x = (int)corners[16];
		center.y = (int)corners[17];
		transform.postScale(scaleValue, scaleValue, center.x, center.y);
		totalScale *= scaleValue;
		setMatrix(-1);
		scaleDelta = scaleValue;
	}

	/**
	 * Finds the smallest whole k with imageWidth / k <= targetWidth, then shrinks by 1 / (k + 1):
	 * width 1000 and target 300 give k 4, scale 0.2 and imageWidth 200. targetWidth must be
	 * positive for the loop to end.
	 */
	public void scaleToWidth(int targetWidth, int targetHeight) {
		float scaling = 1f;
		while ((imageWidth / scaling) > targetWidth) {
			scaling += 1f;
		}
		scaling += 1f;
		// Only these two fields shrink, not originalCorners or originalBounds, so a later call
		// starts from the already reduced width.
		imageWidth = (int) (imageWidth / scaling);
		imageHeight = (int) (imageHeight / scaling);
		center.x = (int)corners[16];
		center.y = (int)corners[17];
		transform.postScale(1f / scaling, 1f / scaling, center.x, center.y);
		setMatrix(-1);
		scaleDelta = 1f / scaling;
	}

	/**
	 * A null argument keeps the handle bitmap already set.
	 */
	public void setHandles(Bitmap handle1, Bitmap handle2) {		
		if(handle1 != null) {
			topRightHandle = handle1;
			topRightHandleWidth = topRightHandle.getWidth();
			topRightHandleHeight = topRightHandle.getHeight();
		}
		
		if(handle2 != null) {
			bottomLeftHandle = handle2;
			bottomLeftHandleWidth = bottomLeftHandle.getWidth();
			bottomLeftHandleHeight = bottomLeftHandle.getHeight();
		}
		
		postInvalidate();
	}

	// -------------------------------------------------- //
	// Internal methods
	// -------------------------------------------------- //
	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setColor(0x00000000);
		fillPaint.setAntiAlias(true);
		
		linePaint = new Paint();
		linePaint.setColor(0xFFFFFFFF);
		linePaint.setStrokeWidth(4f);
		linePaint.setAntiAlias(true);
		
		new Paint(Paint.ANTI_ALIAS_FLAG).setAntiAlias(true);
	}
	
	/**
	 * Applies one step for the given operation, then remaps corners and bounds through the whole
	 * matrix; hit tests and drawing read only those, so each change to transform must end here.
	 * Any other opType only remaps.
	 */
	private void setMatrix(int opType) {
		switch(opType) {
		case OP_TRANSLATE:
			transform.postTranslate(dx, dy);
			break;
		case OP_SCALE_ROTATE:
			// Scaling about the centre keeps it in place, so the rotate pivot read from
			// corners[16] and corners[17] below is still the centre, up to rounding of center to
			// int.
			transform.postScale(scaleDelta, scaleDelta,
								center.x, center.y);
			transform.postRotate(rotation - degree, 
								corners[16], corners[17]);
			totalScale *= scaleDelta;
			degree = rotation;
		}
		
		transform.mapPoints(corners, originalCorners);
		transform.mapRect(bounds, originalBounds);
	}
	
	/**
	 * On ACTION_DOWN a touch on a handle or inside bounds gives 0 (CLEAR_IMAGE on the clear
	 * handle) and a touch elsewhere gives -1; on ACTION_MOVE dragging the top-right handle gives
	 * OP_SCALE_ROTATE and a move from mode 0 gives OP_TRANSLATE. Other cases keep the previous
	 * mode, so a drag continues in its mode, ACTION_UP changes nothing, and actions carrying a
	 * pointer index match no case.
	 */
	private int resolveTouchMode(MotionEvent event) {
		int pointX = (int)event.getX();
		int pointY = (int)event.getY();
		int prevTouchMode = touchMode;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activeHandle = findHandle(pointX, pointY);
			if(activeHandle != -1 || isInsideBounds(pointX, pointY))
				return (activeHandle == CLEAR_HANDLE) ? 
						CLEAR_IMAGE : 0;
			// touched outside the image: hide border and handles
			return -1;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// move the scaling handle
			if(activeHandle == SCALE_ROTATE_HANDLE)
				return OP_SCALE_ROTATE;
			else if(touchMode == 0)
				return OP_TRANSLATE;
			break;
		}
		
		// Nothing to do, return a previous mode
		return prevTouchMode;
	}
	
	// Check if the point is inside the bounds of the image
	private boolean isInsideBounds(int x, int y) {
		return bounds.contains(x, y);
	}
	
	// Check if the point is inside one of handles
	private int findHandle(int x, int y) {
		
		int foundHandle = -1;
		
		if(topRightHandle != null) {
			Rect handle1Bound = new Rect(
					x - topRightHandleWidth/2 - touchSlop,
					y - topRightHandleHeight/2 - touchSlop,
					x + topRightHandleWidth/2 + touchSlop,
					y + topRightHandleHeight/2 + touchSlop);
			
			if(handle1Bound.contains((int)corners[4], (int)corners[5]))
				foundHandle = SCALE_ROTATE_HANDLE;
			else if(handle1Bound.contains((int)corners[12], (int)corners[13]))
				foundHandle = CLEAR_HANDLE;
		}
		return foundHandle;
	}

	/**
	 * Consumes every event by returning true.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int pointX = (int)event.getX();
		int pointY = (int)event.getY();
		// The mode is resolved while lastTouch still holds the previous event, which moveBy needs
		// to measure the finger's step.
		int newTouchMode = resolveTouchMode(event);
		switch(newTouchMode) {
		case CLEAR_IMAGE:
			setImage(null, false);
			break;
		case OP_TRANSLATE:
			moveBy(pointX, pointY);
			break;
		case OP_SCALE_ROTATE:
			scaleAndRotate(event);
			break;
		}
		
		// Updated only after the operation above, ready for the next event.
		lastTouch.x = pointX;
		lastTouch.y = pointY;
		touchMode = newTouchMode;
		
		invalidate();
		return true;
	}
	
	/**
	 * The pivot moves by the finger's step since the previous event and previousPivot then catches
	 * up, so dx and dy equal that step: lastTouch (100, 100) and a touch at (110, 95) move the
	 * image by (10, -5).
	 */
	private void moveBy(int pointX, int pointY) {
		pivot.x += pointX - lastTouch.x;
		pivot.y += pointY - lastTouch.y;
		
		dx = pivot.x - previousPivot.x;
		dy = pivot.y - previousPivot.y;
		
		previousPivot.x = pivot.x;
		previousPivot.y = pivot.y;
		
		setMatrix(OP_TRANSLATE);
	}
	
	/**
	 * The scale step is the finger's distance from the centre over the top-right handle's, so the
	 * handle follows the finger radially: handle 100 px away and finger 150 px away give 1.5. With
	 * one pointer the target angle is the finger's angle around the centre; with two it is the
	 * direction from the second pointer to the first.
	 */
	private void scaleAndRotate(MotionEvent event) {
		float handleX = corners[4];
		float handleY = corners[5];
		
		float pointX = event.getX();
		float pointY = event.getY();
		
		center.x = (int) corners[16];
		center.y = (int) corners[17];
		
		float targetDistance = distance(handleX, handleY,
				(float) center.x, (float) center.y);

		scaleDelta = distance(pointX, pointY, (float) center.x,
				(float) center.y) / targetDistance;
		
		if (event.getPointerCount() == 2) {
			rotation = angleBetween(new Point((int) event.getX(0), (int) event
					.getY(0)), new Point((int) event.getX(1),
					(int) event.getY(1)));
		} else {
			rotation = angleBetween(new Point((int)event.getX(),
					(int)event.getY()), new Point((int)corners[16],
					(int)corners[17]));
		}
		setMatrix(OP_SCALE_ROTATE);
	}
	
	/**
	 * Returns the direction from point2 to point1 in degrees, 0 pointing up the screen and growing
	 * clockwise: right is 90, left -90, straight down -180, and (10, -10) gives asin(0.707) = 45.
	 * Coincident points make 0 / 0, which the NaN check turns into 0.
	 */
	public float angleBetween(Point point1, Point point2) {
		float x = point1.x - point2.x;
		float y = point1.y - point2.y;
		double sinAngle = x / Math.sqrt(x * x + y * y);

		float angle = (float) (Math.asin(sinAngle) * 180 / Math.PI);

		if (Float.isNaN(angle)) {
			return 0;
		} else {
			if ((x >= 0 && y <= 0) || (x <= 0 && y <= 0)) {
				return angle;
			} else {
				if (x <= 0 && y >= 0) {
					return -180 - angle;
				} else if (x >= 0 && y >= 0) {
					return 180 - angle;
				}
			}

		}
		return 0;
	}

	private float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * Draws the bitmap through transform, then the border and handles over it.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if(!hasNoImage()) {
			canvas.drawBitmap(image, transform, bitmapPaint);
			drawHandles(canvas);
		}
	}

	/**
	 * touchMode -1 comes from a touch outside the image or from drawViewInto.
	 */
	private void drawHandles(Canvas canvas) {
		// draw border and handles unless they are hidden
		if(touchMode != -1) {
			drawBorder(canvas);
			drawHandleBitmaps(canvas);
		}
	}

	/**
	 * Joins top-left, top-right, bottom-right and bottom-left (points 0, 2, 4, 6), so the border
	 * follows rotation; edge midpoints are not drawn.
	 */
	private void drawBorder(Canvas canvas) {
		canvas.drawLine(corners[0], corners[1], corners[4], corners[5],
				linePaint);
		canvas.drawLine(corners[4], corners[5], corners[8], corners[9],
				linePaint);
		canvas.drawLine(corners[8], corners[9], corners[12], corners[13],
				linePaint);
		canvas.drawLine(corners[0], corners[1], corners[12], corners[13],
				linePaint);
	}

	/**
	 * Each bitmap is centred on its corner, with half sizes rounded down.
	 */
	private void drawHandleBitmaps(Canvas canvas) {
		if (topRightHandle != null) {
			canvas.drawBitmap(topRightHandle, corners[4]
					- topRightHandleWidth / 2,
					corners[5] - topRightHandleHeight / 2, null);
		}

		if (bottomLeftHandle != null) {
			canvas.drawBitmap(bottomLeftHandle, corners[12]
					- bottomLeftHandleWidth / 2, corners[13]
					- bottomLeftHandleHeight / 2, null);
		}
	}
	
	// -------------------------------------------------- //
	// Public Methods
	// -------------------------------------------------- //
	public boolean hasNoImage() {
		return image == null;
	}	
	/**
	 * Sets touchMode to -1 so the border and handles are left out until the next touch down
	 * changes the mode, renders the whole view into a view-sized bitmap with anti-aliasing forced
	 * on for every paint, then copies the centred target-sized region: a 1080x1920 view and
	 * 1000x1000 target copy from (40, 460) to (1040, 1460).
	 */
	public void drawViewInto(Bitmap targetBitmap) {
		// draw the centered part of the current view into targetBitmap
		touchMode = -1;
		postInvalidate();
		int sourceLeft = (getWidth() - targetBitmap.getWidth()) / 2;
		int sourceRight = sourceLeft + targetBitmap.getWidth();
		int sourceTop = (getHeight() - targetBitmap.getHeight()) / 2;
		int sourceBottom = sourceTop + targetBitmap.getHeight();
		Rect sourceRect = new Rect(sourceLeft, sourceTop, sourceRight,
				sourceBottom);
		Rect destRect = new Rect(0, 0, targetBitmap.getWidth(),
				targetBitmap.getHeight());
		Canvas canvas = new Canvas(targetBitmap);
		
		Bitmap temp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(temp);
		tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
		draw(tempCanvas);

		canvas.drawBitmap(temp, sourceRect, destRect, bitmapPaint);
	}
	
	// export transform information
	public float getDegree() {
		return degree;
	}
	public float getScaleValue() {
		return totalScale;
	}
	public int getPrePivotX() {
		return pivot.x;
	}
	public int getPrePivotY() {
		return pivot.y;
	}
	public int getLastPointX() {
		return lastTouch.x;
	}
	public int getLastPointY() {
		return lastTouch.y;
	}
}
