package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that tilts toward the touched edge, or zooms when its center is pressed.
 */
public class MagneticImageView extends ImageView {

    /**
     * Listener for clicks on the image.
     */
    public interface ClickIntentListener {
        void onClick();
    }

    /**
     * Width of this view.
     */
    private int viewWidth;

    /**
     * Height of this view.
     */
    private int viewHeight;

    /**
     * Enables touch interactions.
     */
    private boolean touchEnabled = true;

    private int degree = 10;

    private boolean firstDraw = true;

    float scale = .95f;

    boolean clipEnabled = true;

    /**
     * True when the touch has moved outside the bounds of the view.
     */
    boolean outOfBounds = false;

    /**
     * Boolean that determines whether the current press was in the center of the image or not.
     */
    private boolean centerPressed = false;

    /**
     * Preset boolean for determining whether distance between center of image and point of user
     * touch is greater in horizontal or vertical direction.
     */
    boolean horizontalDominant = false;

    /**
     * Horizontal distance between touch event and image center
     */
    float offsetX = 0;

    /**
     * Vertical distance between touch event and image center
     */
    float offsetY = 0;

    ClickIntentListener clickListener = null;

    /**
     * Receives the touch messages for presses near the edges of the image.
     */
    Handler edgeHandler = new MagneticRotateHandler(this);

    /**
     * Receives the touch messages for presses in the center of the image.
     */
    Handler centerHandler = new MagneticScaleHandler(this);

    /**
     * Camera used to build the tilt matrix.
     */
    private Camera camera = new Camera();

    public MagneticImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public void setOnClickIntent(ClickIntentListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on the first draw, when width and height are known. Later size changes are
        // only picked up by calling updateSize.
        if (firstDraw) {
            firstDraw = false;
            updateSize();
        }

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    public void updateSize() {
        // Content size without padding. The touch checks and the pivot math use it.
        viewWidth = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        viewHeight = getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setAntiAlias(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super is called first so normal ImageView click handling still runs.
        super.onTouchEvent(event);
        if (touchEnabled) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    float x = event.getX();
                    float y = event.getY();
                    // Offset is positive when the touch is left of or above the center, e.g. width
                    // 300 and x 50 give 150 - 50 = 100.
                    offsetX = viewWidth / 2 - x;
                    offsetY = viewHeight / 2 - y;
                    horizontalDominant = Math.abs(offsetX) > Math.abs(offsetY);
                    // The center is the middle third in both directions. With width 300, x must
                    // fall strictly between 100 and 200 (integer division).
                    centerPressed = x > viewWidth / 3 && x < viewWidth * 2 / 3
                            && y > viewHeight / 3 && y < viewHeight * 2 / 3;
                    outOfBounds = false;

                    // If finger was pressed in center, then pass the event to
                    // the center handler, otherwise pass it to the edges.
                    if (centerPressed) {
                        centerHandler.sendEmptyMessage(1);
                    } else {
                        edgeHandler.sendEmptyMessage(1);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // The release goes to the same handler chosen on ACTION_DOWN, so one gesture
                    // is never split between tilt and zoom.
                    if (centerPressed) {
                        centerHandler.sendEmptyMessage(6);
                    } else {
                        edgeHandler.sendEmptyMessage(6);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    x = event.getX();
                    y = event.getY();
                    // Bounds are checked against the padding-free size, so touches inside the
                    // bottom or right padding can count as out of bounds.
                    outOfBounds = x > viewWidth || y > viewHeight || x < 0 || y < 0;
                    break;
                // Else do nothing
            }
        }

        // Always true, so this view keeps getting MOVE and UP events for the gesture.
        return true;
    }

    /**
     * Tilts the image by building a rotation with the camera and setting it as the image matrix.
     * @param matrix The matrix that receives the transformation
     * @param radiansY Rotation angle about the y-axis
     * @param radiansX Rotation angle about the x-axis
     */
    final synchronized void applyTilt(Matrix matrix, float radiansY, float radiansX) {
        int halfWidth = (int) (viewWidth * .5f);
        int halfHeight = (int) (viewHeight * .5f);

        // The rotation direction depends on which side of the center was touched.
        camera.save();
        // The rotation sign is chosen so the side nearest the touch tilts away.
        camera.rotateX(offsetY > 0 ? radiansX : -radiansX);
        camera.rotateY(offsetX < 0 ? radiansY : -radiansY);
        camera.getMatrix(matrix);
        camera.restore();

        // Sets the pivot at the edge opposite the touch. A touch left of center pivots on the
        // right edge (viewWidth, halfHeight), and a touch right of center pivots on the left edge.
        // A touch above pivots on the bottom edge, one below on the top edge. The horizontal cases
        // are checked first.
        if (offsetX > 0 && radiansY != 0) {
            matrix.preTranslate(-viewWidth, -halfHeight);
            matrix.postTranslate(viewWidth, halfHeight);
        } else if (offsetY > 0 && radiansX != 0) {
            matrix.preTranslate(-halfWidth, -viewHeight);
            matrix.postTranslate(halfWidth, viewHeight);
        } else if (offsetX < 0 && radiansY != 0) {
            matrix.preTranslate(0, -halfHeight);
            matrix.postTranslate(0, halfHeight);
        } else if (offsetY < 0 && radiansX != 0) {
            matrix.preTranslate(-halfWidth, 0);
            matrix.postTranslate(halfWidth, 0);
        }

        setImageMatrix(matrix);
    }

    /**
     * Scales the image matrix with a new scale factor around the view center.
     * @param matrix The matrix for the existing transformation
     * @param scaleFactor The factor to scale the current view to
     */
    final synchronized void applyZoom(Matrix matrix, float scaleFactor) {
        int halfWidth = (int) (viewWidth * .5f);
        int halfHeight = (int) (viewHeight * .5f);

        // postScale multiplies into the existing matrix, so repeated calls add up, e.g. 0.95 twice
        // gives 0.9025 around the view center.
        matrix.postScale(scaleFactor, scaleFactor, halfWidth, halfHeight);

        setImageMatrix(matrix);
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
