/*
 * Abstract GridView that lets a long press lift an item into a translucent floating window and
 * drag it over other cells, reporting each swap and the drag's end to an OnChangeListener.
 * dispatchTouchEvent arms a delayed DragStartRunnable and snapshots the pressed item, cancelling
 * the press when the finger leaves the item or lifts; once a drag is live, onTouchEvent moves the
 * floating image, swaps positions and reposts the auto-scroll runnable. isFixedPosition marks
 * cells that can neither start nor receive a drag.
 */
package com.valnorix.circle.photo.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * 拖动gridview，通过拖动长按
 */
@SuppressLint("NewApi")
public abstract class DragGridView extends GridView {
	int dragPosition;// 用于记录按下的item
	private ImageView dragImageView;// 用于显示拖动的ItemView
	Bitmap dragBitmap;// item截图
	int downX;// 触屏点x
	int downY;// 触屏点y
	int moveX;// move触屏点x
	int moveY;// move触屏点y
	/**
	 * PhotoChooseView lowers this to 500 ms when dragging is enabled.
	 */
	private long dragResponseMS = 1000L;// 拖动响应时长
	int upperScrollBound;// 拖放的item向上滚动的边界
	int lowerScrollBound;// 拖放的item向下滚动的边界
	boolean isDragging = false;// 是否正在拖动
	View dragItemView = null;// 被拖动的item
	private int rawOffsetX;// item对应的手机原始位置x与点击位置x的差的相反值
	private int rawOffsetY;// item对应的手机原始位置y与点击位置y的差的相反值
	private int touchOffsetX;// item中点击位置相对item原点的x坐标
	private int touchOffsetY;// item中点击位置相对item原点的y坐标
	Handler handler = new Handler();
	private int statusBarHeight;
	private Runnable longPressRunnable = new DragStartRunnable(this);
	Runnable dragScrollRunnable = new DragAutoScrollRunnable(this);
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	public interface OnChangeListener {
		/**
		 * 交换了两个item
		 */
		public void onItemSwapped(int oldPosition, int newPosition);

		/**
		 * 拖动结束
		 */
		public void onDragFinished();
	}

	private OnChangeListener onChangeListener;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 获取windowmanager
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Skipped in the layout editor preview, leaving the height 0.
		if (!isInEditMode()) {
			// 获取状态栏高度
			statusBarHeight = getStatusBarHeight(context);
		}
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/**
	 * 设置拖动响应时长
	 */
	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseMS = dragResponseMS;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Drag handling runs only while a listener is set; clearing it sends every event straight
		// to GridView.
		if (onChangeListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 延时执行拖动
				handler.postDelayed(longPressRunnable, dragResponseMS);
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				// 判断是否点中了item，并记录该item在adapter中的索引
				dragPosition = pointToPosition(downX, downY);
				// A fixed cell cancels the long press posted just above before it can fire.
				if (isFixedPosition(dragPosition)) {
					handler.removeCallbacks(longPressRunnable);
					return super.dispatchTouchEvent(ev);
				}
				if (dragPosition == AdapterView.INVALID_POSITION) {
					return super.dispatchTouchEvent(ev);
				}
				// ------------ item截图---------------
				// 根据点击坐标获取这个点击item的view
				dragItemView = getChildAt(dragPosition
						- getFirstVisiblePosition());
				// touchOffset is the press point inside the item, rawOffset the shift from grid to
				// screen coordinates; e.g. item left 100, press x 130, raw x 230 give touchOffsetX
				// 30 and rawOffsetX 100, so the overlay x is 130 - 30 + 100 = 200, the item's
				// screen left.
				touchOffsetY = downY - dragItemView.getTop();
				touchOffsetX = downX - dragItemView.getLeft();
				rawOffsetY = (int) (ev.getRawY() - downY);
				rawOffsetX = (int) (ev.getRawX() - downX);
				// 向上滚动的边界
				upperScrollBound = getHeight() / 4;
				// 向下滚动的边界
				lowerScrollBound = getHeight() * 3 / 4;
				// 开启dragItemView绘图缓存
				dragItemView.setDrawingCacheEnabled(true);
				// 获取dragItemView的缓存
				dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
				// 这一步很关键，释放绘图缓存占用的内存
				dragItemView.destroyDrawingCache();
				// ------------ end item截图---------------
				break;
			case MotionEvent.ACTION_MOVE:
				if (isFixedPosition(dragPosition)) {
					handler.removeCallbacks(longPressRunnable);
					return super.dispatchTouchEvent(ev);
				}
				// These locals shadow the moveX/moveY fields, which only onTouchEvent updates.
				int moveX = (int) ev.getX();
				int moveY = (int) ev.getY();
				// 如果我们在按下的item上面移动，只要不超过item的边界我们就不移除mRunnable
				if (!isTouchInView(dragItemView, moveX, moveY)) {
					handler.removeCallbacks(longPressRunnable);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Needs a grandparent view; clears any earlier disallow-intercept request so
				// ancestors can intercept touches again.
				getParent().getParent().requestDisallowInterceptTouchEvent(false);
				handler.removeCallbacks(longPressRunnable);
				handler.removeCallbacks(dragScrollRunnable);
				break;
			default:
				break;
			}
		}
		// Every event still reaches GridView, so taps and item clicks work alongside drag
		// detection.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断坐标是否在View内
	 */
	private boolean isTouchInView(View view, int x, int y) {
		// Edges count as inside; getLeft/getTop are in the same grid space as the event
		// coordinates.
		int left = view.getLeft();
		int top = view.getTop();
		return !(x < left || x > left + view.getWidth() || y < top || y > top
				+ view.getHeight());
	}

	/**
	 * 是否是拖动固定的位置
	 */
	public abstract boolean isFixedPosition(int position);

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Takes over only while a drag is live: listener set, isDragging true and the floating
		// image present.
		if (onChangeListener != null && isDragging && dragImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				// 拖动item
				updateDragImage(moveX, moveY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				isDragging = false;
				break;
			default:
				break;
			}
			// Consuming the event keeps GridView from scrolling or clicking during the drag.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 创建拖动的图片
	 */
	void createDragImage(Bitmap bitmap, int downX, int downY) {
		// 设置拖动时的参数
		windowParams = new WindowManager.LayoutParams();
		windowParams.format = PixelFormat.TRANSLUCENT;// 支持透明
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;// 设置重力方向为LEFT ，TOP。
		windowParams.x = downX - touchOffsetX + rawOffsetX;// 图片的x位置
		windowParams.y = downY - touchOffsetY + rawOffsetY - statusBarHeight;// 图片的y位置
		windowParams.alpha = 0.55f;// 透明度
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		// The overlay takes no focus or touches, so events keep reaching this grid and drive
		// updateDragImage.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, windowParams);
	}

	/**
	 * 移除拖动的图片
	 */
	private void removeDragImage() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * 更新位置
	 */
	private void updateDragImage(int downX, int downY) {
		// 更新移动图片位置
		windowParams.x = downX - touchOffsetX + rawOffsetX;
		windowParams.y = downY - touchOffsetY + rawOffsetY - statusBarHeight;
		// 更新dragImageView的位置
		windowManager.updateViewLayout(dragImageView, windowParams);
		// 更新所处的item表格
		updateDragPosition(downX, downY);
		handler.post(dragScrollRunnable);
	}

	/**
	 * 更新拖动的item
	 */
	final void updateDragPosition(int downX, int downY) {
		// getChildAt needs position minus the first visible position because children exist only
		// for visible rows.
		int tempPosition = pointToPosition(downX, downY);
		// Fixed cells never take the dragged item, so it cannot swap with them.
		if (isFixedPosition(tempPosition)) {
			return;
		}
		if (tempPosition != dragPosition
				&& tempPosition != AdapterView.INVALID_POSITION) {
			// Hides the cell now under the finger and reshows the one left behind, then the
			// listener swaps data and dragPosition follows the item.
			getChildAt(tempPosition - getFirstVisiblePosition())
					.setVisibility(INVISIBLE);
			getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(
					VISIBLE);
			if (onChangeListener != null) {
				// 交换数据
				onChangeListener.onItemSwapped(dragPosition, tempPosition);
			}
			dragPosition = tempPosition;
		}
	}

	/**
	 * 停止拖动
	 */
	private void stopDrag() {
		// Reshows the cell at the item's final position before removing the overlay and notifying
		// the listener.
		getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(
				VISIBLE);
		removeDragImage();
		if (onChangeListener != null) {
			// 通知拖动结束
			onChangeListener.onDragFinished();
		}
	}

	/**
	 * 得到statusBar高度
	 */
	private static int getStatusBarHeight(Context context) {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is taken as the status bar height; when it reads 0 the internal
		// dimension is looked up by reflection, and any failure there leaves 0.
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {// 上面的方法取不到时，使用反射重新获取
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources()
						.getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * 设置GridView展开显示全部item
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the size bits a MeasureSpec keeps beside its two mode bits;
		// AT_MOST with it lets the grid grow to show every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
