/*
 * Vertical picker that draws a list of strings as fixed-height rows, with the row in a central
 * band drawn larger and in the selected colour. Each WheelItem has a committed offset plus a
 * temporary drag offset: touch moves set the drag, and release commits it and moves the selected
 * row to the centre, directly or through background threads that post redraws to a handler.
 * Selection is never stored; it is recomputed from which row lies in the band, and the listener
 * hears of it on commit, on setDefault and during drags.
 */
package com.valnorix.circle.views.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.util.FontManager;

import java.util.ArrayList;

/**
 * Wheel Picker.
 */
public class WheelView extends View {
	private boolean isDragging = false;
	/**
	 * Width comes from onMeasure. Height is set only in readAttributes as visibleCount ×
	 * itemHeight, so it stays 0 with the one-argument constructor.
	 */
	private float viewWidth;
	private float viewHeight;

	/**
	 * Y of the last ACTION_DOWN; move and up events measure their offset from it.
	 */
	private int downY;

	/** Selection listener. */
	OnSelectListener listener;

	/** All items. */
	ArrayList<WheelItem> items = new ArrayList<WheelItem>();

	/** Custom items. */
	private ArrayList<String> dataList = new ArrayList<String>();

	private long downTime = 0;

	/**
	 * A release within clickTimeout ms after travelling more than flingThreshold px counts as a
	 * fling.
	 */
	private long clickTimeout = 200;
	private int flingThreshold = 100;

	private int dividerColor = Color.BLACK;
	private float dividerStrokeWidth = 2;
	private float textSize = 14;
	private float selectedTextSize = 22;

	private Paint dividerPaint;

	/**
	 * Row height in pixels; ScrollRunnable also uses it to bound a fling at five rows.
	 * readAttributes falls back to 32, not 50.
	 */
	int itemHeight = 50;

	/** Visible item count. */
	private int visibleCount = 7;
	private int normalTextColor = Color.BLACK;
	private int selectedTextColor = Color.RED;
	private float fadeHeight = 48;

	/**
	 * When false, touch events are consumed without moving the wheel.
	 */
	private boolean enabled = true;
	/**
	 * Automatically restore to the selected option.
	 */
	private boolean autoSettle = true;
	/**
	 * True while rebuildItems refills items, so drawItems skips a half-built list.
	 */
	private boolean rebuilding = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);
		rebuildItems();
	}

	public WheelView(Context context) {
		super(context);
		rebuildItems();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs);
		rebuildItems();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Once a width is known, height is forced to visibleCount rows, for example 7 × 50 = 350
		// px. While getWidth is still 0, the default measurement stands.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getWidth();
		if (viewWidth != 0) {
			setMeasuredDimension(getWidth(), visibleCount * itemHeight);
			viewWidth = getWidth();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Layers are drawn in this order, so each later layer paints over the earlier ones.
		drawDividers(canvas);
		drawItems(canvas);
		drawFadeGradients(canvas);
	}

	// Touch Event
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (enabled == false) {
			return true;
		}

		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDragging = true;
			downY = (int) event.getY();
			downTime = System.currentTimeMillis();

			break;
		case MotionEvent.ACTION_MOVE:
			// The offset is the total distance since the press, not since the last move, and each
			// item's drag offset is set to it, not added to it.
			scrollBy(y - downY);
			notifyScrolling();

			break;
		case MotionEvent.ACTION_UP:
			int distance = Math.abs(y - downY);
			long timeElapse = System.currentTimeMillis() - downTime;

			// Example: a 150 px swipe released after 120 ms is a fling; the same swipe released
			// after 300 ms just commits where it stands.
			if (timeElapse < clickTimeout && distance > flingThreshold) {
				animateFling(y - downY);
			} else {
				finishScroll(y - downY);
			}

			// This runs at once, even while a fling thread is still moving the rows; it acts only
			// when no row is in the centre band.
			snapToSelected();

			isDragging = false;
			break;
		}

		return true;
	}

	private synchronized void animateFling(int yOffset) {
		// synchronized covers only starting the thread, not the scrolling that thread performs.
		new Thread(new ScrollRunnable(this, yOffset)).start();
	}

	/**
	 * Scroll to selection option.
	 */
	final void snapToSelected() 
	{
		// When the wheel has been dragged past an end so that no row is in the band, this moves
		// all rows so an end row reaches the centre slot. Example: viewHeight 350, itemHeight 50,
		// first row's top at 250 gives distance -100, and the rows move up 100.
		if(this.autoSettle == false)
		{
			return;
		}
		
		// Already on an item;
		boolean selectedItem = false;
		for (WheelItem item : items) {
			if (item.isSelected()) {
				selectedItem = true;
				break;
			}
		}

		if (selectedItem) {
			return;
		}

		// No items;
		if (items == null || items.size() == 0) {
			return;
		}

		int topOffset = (int) items.get(0).getDistanceFromCenter();
		int bottomOffset = (int) items.get(items.size() - 1).getDistanceFromCenter();

		if (topOffset < 0) {
			setOffsetAndNotify(topOffset);
		} else {
			setOffsetAndNotify(bottomOffset);
		}

		// The listener is told which row now sits in the band.
		for (WheelItem item : items) {
			if (item.isSelected()) {
				if (listener != null) {
					listener.onSelected(item.index, item.text);
				}
				break;
			}
		}
	}

	/** Build all the wheel options. */
	private void rebuildItems() {
		// Lays rows top-down from offset 0, so row n starts at n × itemHeight and the first row is
		// at the top edge until something snaps it. New items are created, so earlier drag and
		// scroll state is dropped.
		rebuilding = true;
		items.clear();
		int x = 0, y = 0, offset = 0, index = 0;
		if (dataList != null) {
			for (String text : dataList) {
				WheelItem item = new WheelItem();
				item.index = index;
				item.text = text;
				item.x = x;
				item.offset = y + offset;

				items.add(item);
				y += itemHeight;
				index++;
			}
		}
		rebuilding = false;
	}

	private synchronized void drawItems(Canvas canvas) {
		// Any exception while iterating or drawing ends this frame's text drawing without being
		// reported.
		if (this.rebuilding == false) {
			try{
				for (WheelItem item : items) 
				{
					item.draw(canvas);
				}
			}catch(Exception e)
			{
			}
		}
	}
	/**
	 * All items scroll by offset.
	 */
	private void scrollBy(int dragOffset) {
		// Sets each drag offset and redraws directly on the calling thread; it is called only from
		// touch handling.
		for (WheelItem item : items) {
			item.setDragOffset(dragOffset);
		}

		invalidate();
	}
	/**
	 * Same as scrollBy, but the redraw goes through the handler, for callers on other threads such
	 * as ScrollRunnable.
	 */
	void scrollByAndNotify(int dragOffset)
	{
		for (WheelItem item : items) {
			item.setDragOffset(dragOffset);
		}

		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	/**
	 * All items scroll to top or bottom by offset.
	 */
	final void finishScroll(int dragOffset) {
		// Before committing, finds the row in the band, scanning from the top for a downward drag
		// and from the bottom otherwise, because two rows can be in the band at once. The listener
		// gets that row, and its distance from centre goes to animateTo; each row then folds the
		// drag into its committed offset.
		int offset = 0;
		if (dragOffset > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).isSelected()) {
					offset = (int) items.get(i).getDistanceFromCenter();
					if (listener != null) {
						listener.onSelected(items.get(i).index, items.get(i).text);
					}
					break;
				}
			}
		} else {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i).isSelected()) {
					offset = (int) items.get(i).getDistanceFromCenter();

					if (listener != null) {
						listener.onSelected(items.get(i).index, items.get(i).text);
					}

					break;
				}
			}
		}

		for (WheelItem item : items) {
			item.scrollBy(dragOffset);
		}

		// animateTo starts a FlingRunnable thread with the measured distance, while the message
		// redraws the committed positions now.
		animateTo(offset);
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private synchronized void animateTo(int offset) {
		new Thread(new FlingRunnable(this, offset)).start();
	}

	/**
	 * Adds offset to every row's committed position, clears the drags and queues a redraw through
	 * the handler.
	 */
	void setOffsetAndNotify(int offset) {
		for (WheelItem item : items) {
			item.scrollBy(offset);
		}

		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				invalidate();
				break;

			default:
				break;
			}
		}
	};

	private void notifyScrolling() {
		// Reports every row currently in the band, so the listener can receive two calls per move.
		if (listener != null) {
			for (WheelItem item : items) {
				if (item.isSelected()) {
					listener.onScrolling(item.index, item.text);
				}
			}
		}
	}

	// -------------------------------------------------------
	// Draw Methods

	private void drawDividers(Canvas canvas) {
		if (dividerPaint == null) {
			dividerPaint = new Paint();
			dividerPaint.setColor(dividerColor);
			dividerPaint.setAntiAlias(true);
			dividerPaint.setStrokeWidth(dividerStrokeWidth);
		}
		
		// The lines sit 2 px inside the band edges that isSelected uses. Example: viewHeight 350
		// and itemHeight 50 put them at 152 and 198.
		canvas.drawLine(0, viewHeight / 2 - itemHeight / 2 + 2, viewWidth, viewHeight / 2 - itemHeight / 2 + 2, dividerPaint);
		canvas.drawLine(0, viewHeight / 2 + itemHeight / 2 - 2, viewWidth, viewHeight / 2 + itemHeight / 2 - 2, dividerPaint);
	}

	private void drawFadeGradients(Canvas canvas) {
		// A new gradient and paint are created on every draw.
		LinearGradient aLinearGradient = new LinearGradient(0, 0, 0, fadeHeight, 0xF2F2F2, 0xF2F2F2, Shader.TileMode.MIRROR);
		Paint paint = new Paint();
		paint.setShader(aLinearGradient);
		canvas.drawRect(0, 0, viewWidth, fadeHeight, paint);

		LinearGradient aLinearGradient2 = new LinearGradient(0, viewHeight - fadeHeight, 0, viewHeight, 0xF2F2F2, 0xF2F2F2, Shader.TileMode.MIRROR);
		Paint paint2 = new Paint();
		paint2.setShader(aLinearGradient2);
		canvas.drawRect(0, viewHeight - fadeHeight, viewWidth, viewHeight, paint2);
	}

	// -------------------------------------------------------
	// Attr
	private void readAttributes(Context context, AttributeSet attrs) {
		// Attributes are read by position in the WheelView styleable array, each with a default
		// for when it is absent.
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
		itemHeight = (int) typeArray.getDimension(4, 32);
		textSize = typeArray.getDimension(1, 14);
		selectedTextSize = typeArray.getDimension(3, 22);

		visibleCount = typeArray.getInt(5, 7);

		normalTextColor = typeArray.getColor(0, 0xFF000000);
		selectedTextColor = typeArray.getColor(2, 0xFFFF0000);

		dividerColor = typeArray.getColor(6, 0xFF000000);
		dividerStrokeWidth = typeArray.getDimension(7, 2);

		fadeHeight = typeArray.getDimension(8, 48);

		autoSettle = typeArray.getBoolean(9, true);
		enabled = typeArray.getBoolean(10, true);
		typeArray.recycle();

		// Height is fixed here from the attributes read above; it is not recomputed anywhere else.
		viewHeight = visibleCount * itemHeight;
	}
	


	/**
	 * Set data to list.
	 */
	public void setData(ArrayList<String> data) {
		// Keeps the caller's list by reference and rebuilds rows at their start positions. No
		// redraw is requested, so callers follow with setDefault or updateData.
		dataList = data;
		WheelView.this.rebuildItems();
	}

	public void updateData(ArrayList<String> data) {
		WheelView.this.setData(data);

		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Get selected item;
	 */
	public int getSelected() {
		// Returns the first row in the band from the top, or -1 when no row is there.
		for (WheelItem item : items) {
			if (item.isSelected()) {
				return item.index;
			}
		}

		return -1;
	}

	/**
	 * Get selected item text;
	 */
	public String getSelectedText() {
		// Returns an empty string, not null, when no row is in the band; CategoryPickerDialog
		// tests for this with TextUtils.isEmpty.
		for (WheelItem item : items) {
			if (item.isSelected()) {
				return item.text;
			}
		}

		return "";
	}

	// -----------------------------------------------------

	public interface OnSelectListener {
		void onSelected(int index, String item);

		void onScrolling(int index, String item);
	}

	/**
	 * One row. Where it draws and whether it counts as selected depend on offset, its committed
	 * top, plus dragOffset, the shift from a drag in progress.
	 */
	class WheelItem {
		public int index = 0;
		public String text = "";

		public int x = 0;
		public int offset = 0;
		public int dragOffset = 0;

		private Paint paint;
		private Rect textBounds;

		public void draw(Canvas canvas) {
			if (paint == null) {
				paint = new Paint();
				paint.setAntiAlias(true);
				
				if(FontManager.typeface!=null){
					paint.setTypeface(FontManager.typeface);
				}
			}

			if (textBounds == null) {
				textBounds = new Rect();
			}

			// 字体大小
			if (isSelected()) {
				paint.setColor(selectedTextColor);

				float distance = getDistanceFromCenter();
				// Takes the absolute value of the distance.
				if (distance > 0) {
				} else {
					distance *= -1;
				}

				// Selected text grows linearly toward selectedTextSize as the row nears centre.
				// Example: sizes 14 and 22, itemHeight 50, 10 px from centre gives 14 + 8 × 0.8 =
				// 20.4.
				paint.setTextSize(textSize + (selectedTextSize - textSize) * (1 - distance / itemHeight));
			} else {
				paint.setColor(normalTextColor);
				paint.setTextSize(textSize);
			}

			// Get Bounds
			paint.getTextBounds(text, 0, text.length(), textBounds);
			// Draw Text
			if (isVisible()) {
				// Text is centred in the row horizontally and vertically, using the bounds just
				// measured.
				canvas.drawText(text, x + viewWidth / 2 - textBounds.width() / 2, offset + dragOffset + itemHeight / 2 + textBounds.height() / 2,
						paint);
			}
		}

		public boolean isVisible() 
		{
	
			// The row is hidden when its top is below the view or its text baseline is above it;
			// this uses textBounds measured in draw.
			if (this.offset + this.dragOffset > viewHeight) {
				return false;
			} else if (this.offset + this.dragOffset + itemHeight / 2 + textBounds.height() / 2 < 0) {
				return false;
			}

			return true;
		}
		public void setDragOffset(int dragOffset) {
			this.dragOffset = dragOffset;
		}

		public void scrollBy(int offset) {
			// Commits the move by adding to offset and dropping the drag, so a caller that wants
			// to keep the dragged position must pass the drag amount, as finishScroll does.
			this.dragOffset = 0;
			this.offset += offset;
		}

		public boolean isSelected() {
			// True when the row's top lies in the band, its bottom lies in the band, or it spans
			// the band. With bounds 152..198, a top at 160 passes the first test and a top at 120
			// (bottom 170) the second.
			if ((offset + dragOffset >= viewHeight / 2 - itemHeight / 2 + 2) && (offset + dragOffset <= viewHeight / 2 + itemHeight / 2 - 2)) {
				return true;
			}

			if (((offset + dragOffset + itemHeight >= viewHeight / 2 - itemHeight / 2 + 2) && (offset + dragOffset + itemHeight <= viewHeight / 2 + itemHeight / 2 - 2))) {
				return true;
			}

			if ((offset + dragOffset <= viewHeight / 2 - itemHeight / 2 + 2) && (offset + dragOffset + itemHeight >= viewHeight / 2 + itemHeight / 2 - 2)) {
				return true;
			}

			return false;
		}

		public float getDistanceFromCenter() 
		{
			// Positive when the row sits above the centre slot; adding this distance to offset
			// puts the row's top at viewHeight/2 - itemHeight/2.
			float distance = (viewHeight / 2 - itemHeight / 2)- (offset + dragOffset);

			return distance;
		}
	}

	
	public void setEnable(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDefault(int index) {

		// Out-of-range indices are ignored, including -1 from indexOf. The listener is notified
		// only when one is set.
		if (index < 0 || index > items.size() - 1) {
			return;
		}

		WheelItem item = items.get(index);
		// Snaps at once, with no animation, by committing the row's distance from centre.
		setOffsetAndNotify((int) item.getDistanceFromCenter());
		if (listener != null) {
			listener.onSelected(item.index, item.text);
		}
	}

	public int getListSize()
	{
		return items==null?0:items.size();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		// Replaces any earlier listener; set it before calling setDefault so that call is
		// reported.
		this.listener = listener;
	}
	
}
