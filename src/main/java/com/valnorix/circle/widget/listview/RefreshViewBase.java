/*
 * Pull-to-refresh container that places a header of refreshHeight above one content view and
 * starts scrolled down by the header's height so only the content shows. Downward drags that begin
 * while the subclass's isAtTop holds are intercepted and fed to a GestureDetector, whose onScroll
 * moves the view with damping and flips state between 0 and 1 around releaseThreshold. On release,
 * startRefreshAnimation either slides the header away or, in state 1, enters state 2, scrolls to
 * releaseThreshold and then posts RefreshTask to call onLoadComplete and onRefresh. finishRefresh
 * returns to state 0 no sooner than 700 ms after the refresh began. pullProgress, derived from the
 * scroll offset, selects and positions the frame drawn by dispatchDraw.
 */
package com.valnorix.circle.widget.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.WatermarkTarget;

public abstract class RefreshViewBase<T extends View> extends ViewGroup implements
        GestureDetector.OnGestureListener {

    /**
     * Created by the subclass's setSlidablyView during init and then added as the second child.
     */
    protected T contentView;
    protected LoadMoreListener loadMoreListener;
    private Context context;
    private boolean useBanner = false;
    private WatermarkTarget bannerDrawer;
    private View headView;
    private View progressBar;
    /**
     * Holds the last view passed to addView; after init that is contentView if one was made, else
     * headView, and measure and layout treat it as the content.
     */
    private View childView;
    private VelocityTracker velocityTracker;
    private GestureDetector gestureDetector;
    private float pullProgress; //下拉进度
    /**
     * Raw pixels the finger must travel downward before a drag is intercepted; not scaled by
     * density.
     */
    private float touchSlop = 5;
    private boolean firstLayout = true;
    private RefreshListener refreshListener;
    private Scroller scroller;
    private float touchStartY;          //触摸起点Y坐标
    private int refreshHeight;          //headView高度
    /**
     * With the banner on, each ACTION_DOWN raises it to the banner's scaled height if that is
     * larger; it divides both the pull damping and the release duration.
     */
    private int scrollRange;            //headView拉起距离
    /**
     * Compared with scrollY, not with the pulled distance: with a 130dp header and this 50dp
     * value, the header must be revealed by more than 80dp.
     */
    private int releaseThreshold;       //达到此距离松手则刷新
    private int scrollDuration = 1000;  //"下拉刷新"图片从起始到结束所需时间
    private int state = 0;              //0: 空闲，1: 下拉，2: 刷新
    private boolean disallowIntercept;
    private boolean preventTouch;       //刷新过程中禁止触摸事件
    /**
     * Set whenever state becomes 2; finishRefresh measures the 700 ms minimum from it.
     */
    private long refreshStartTime;

    public RefreshViewBase(Context context) {
        super(context);
        this.context = context;
        this.init(context);
    }

    public RefreshViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshView);
        // Only this constructor reads attributes; index 0 of the RefreshView styleable is read as
        // useBanner.
        useBanner = ta.getBoolean(0, false);
        ta.recycle();
        this.init(context);
    }

    public RefreshViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.init(context);
    }

    private void init(Context context) {
        refreshHeight = DensityUtil.dpToPx(context, 130);
        scrollRange = refreshHeight;
        releaseThreshold = DensityUtil.dpToPx(context, 50);
        // The header is added before setSlidablyView so that childView ends up pointing at the
        // content view.
        headView = LayoutInflater.from(context).inflate(R.layout.refresh_head, this, false);
        addView(headView);
        // Searches this view's children, so it only succeeds because headView was just added.
        progressBar = findViewById(R.id.progressbar_refresh);


        this.scroller = new Scroller(context);
        this.gestureDetector = new GestureDetector(context, this);
        // Runs inside the superclass constructor, before the subclass's own fields are
        // initialized.
        setSlidablyView(context);
        if (contentView != null) {
            addView(contentView);
        }
        bannerDrawer = WatermarkTarget.getInstance();
    }

    public View getHeadView() {
        return headView;
    }

    /**
     * ViewGroup routes its other addView overloads here, so both the header and the content pass
     * through and childView tracks the latest.
     */
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        childView = child;
        super.addView(child, index, params);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.headView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(refreshHeight, MeasureSpec.UNSPECIFIED));
        // The content is made exactly as tall as this view, so together with the header the
        // children are taller than the view and the header sits above the visible area.
        this.childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.headView.layout(0, 0, headView.getMeasuredWidth(), refreshHeight);
        this.childView.layout(0, refreshHeight, childView.getMeasuredWidth(), refreshHeight + childView.getMeasuredHeight());
        // Only the first layout hides the header; later layouts keep the current scroll, so a
        // relayout during a pull or refresh does not jump.
        if (firstLayout) {
            scrollTo(0, headView.getHeight());
            firstLayout = false;
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        if (useBanner) {
            // Drawn before the children, in the header band from the top to refreshHeight.
            bannerDrawer.drawWatermark(canvas, 0, getWidth(), refreshHeight);
        }
        super.dispatchDraw(canvas);
        // The frame is drawn only while not refreshing and with part of the header revealed.
        if (state != 2 && getScrollY() < refreshHeight) {
            Drawable drawable = getCurrentDrawable();
            if (drawable != null) {
                int left = (getWidth() - drawable.getIntrinsicWidth()) / 2;
                int progressTop = progressBar.getTop();
                // Slides the frame from half past the header bottom at progress 0 up to the
                // progress bar top at progress 1, e.g. progressTop 40, refreshHeight 390, height
                // 60, progress 0.5 gives 40 + (360 - 40) * 0.5 = 200.
                int top = (int) (progressTop + (refreshHeight - drawable.getIntrinsicHeight() / 2 - progressTop) * (1 - pullProgress));
                drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
        }
    }

    private Drawable getCurrentDrawable() {
        // Maps progress to a frame number: 0.5 gives 7 and the name loading_00007; 1 gives 15 and
        // loading_00015.
        int index = Math.min(15, (int) (15 * pullProgress));        //0~15
        String filename = String.valueOf(index).length() > 1 ? "loading_000" + index : "loading_0000" + index;
        int id = getResources().getIdentifier(filename, "drawable", context.getPackageName());
        return getResources().getDrawable(id);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While refreshing with preventTouch on, every event is swallowed here, including those
        // meant for the content.
        if (state == 2 && preventTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setPreventTouchEvent(boolean value) {
        preventTouch = value;
    }

    public void setUseBanner(boolean shouldUse) {
        useBanner = shouldUse;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        if (disallowIntercept) {
            intercepted = super.onInterceptTouchEvent(ev);
        } else if (state == 2) {
            return intercepted;
        } else {
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    if (useBanner) {
                        scrollRange = Math.max(refreshHeight, bannerDrawer.computeScaledHeight(getWidth()));
                    }
                    velocityTracker.addMovement(ev);
                    touchStartY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    // Intercepts only when vertical speed dominates, the finger is more than
                    // touchSlop below its start and the content is at its top.
                    if (Math.abs(velocityTracker.getYVelocity()) > Math.abs(velocityTracker.getXVelocity())
                            && y > touchStartY + touchSlop && isAtTop()) {
                        //手势为下滑且屏幕为顶端，拦截后交给自己的onTouchEvent处理
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        onTouchEvent(ev);
                        ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
            }
            intercepted = super.onInterceptTouchEvent(ev);
        }
        return intercepted;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        // Release or cancel settles the header; every other event goes to the GestureDetector.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            startRefreshAnimation();
        } else {
            consumed = gestureDetector.onTouchEvent(event);
        }
        return consumed;
    }

    private void startRefreshAnimation() {
        int scrollY = getScrollY();
        // Nothing to animate when the header is already fully hidden.
        if (scrollY == headView.getHeight()) {
            return;
        }
        if (state == 1) {
            state = 2;      //开始刷新
            refreshStartTime = System.currentTimeMillis();
            int deltaY = releaseThreshold - scrollY;
            // Time scales with distance: scrollY 40, threshold 150 and scrollRange 390 give deltaY
            // 110 and 1000 * 110 / 390 = 282 ms, after which RefreshTask runs.
            int duration = (int) (scrollDuration * ((float) Math.abs(deltaY) / scrollRange));
            scroller.startScroll(0, scrollY, 0, deltaY, duration);
            setProgressAnimating(true);
            postInvalidate();
            postDelayed(new RefreshTask(), duration);
        } else if (state == 0) {
            // State 0, also set by finishRefresh, slides the header back out of view, e.g. from
            // 300 with header 390 in 230 ms.
            int deltaY = headView.getHeight() - scrollY;
            int duration = (int) (scrollDuration * ((float) Math.abs(deltaY) / headView.getHeight()));
            scroller.startScroll(0, scrollY, 0, deltaY, duration);
            postInvalidate();
            setProgressAnimating(false);
        }
    }

    public void computeScroll() {
        // Advances the scroller each frame and recomputes pullProgress so the drawn frame follows
        // the motion.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            updatePullProgress();
            invalidate();
        }
    }

    private void updatePullProgress() {
        float scrollY = getScrollY();
        // Uses float division and clamps to 0..1; header height 390, no top padding and scrollY
        // 195 give 0.5.
        pullProgress = (headView.getHeight() - scrollY) / (headView.getHeight() - headView.getPaddingTop());
        pullProgress = Math.min(pullProgress, 1);
        pullProgress = Math.max(pullProgress, 0);
    }

    private void setProgressAnimating(boolean animating) {
        if (animating) {
            progressBar.setVisibility(VISIBLE);
            ((AnimationDrawable) progressBar.getBackground()).start();
        } else {
            progressBar.setVisibility(INVISIBLE);
            ((AnimationDrawable) progressBar.getBackground()).stop();
        }
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public abstract void setSlidablyView(Context context);

    public abstract boolean isAtTop();

    protected abstract void onLoadComplete();

    public boolean onDown(MotionEvent e) {
        return true;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // Moves are ignored while refreshing, though the gesture stays consumed.
        if (state == 2) {
            return true;
        }
        //下拉阻尼：离headView初始位置越远越难拉动
        float scale = 0.7f;
        if (useBanner && bannerDrawer.getScaledHeight() > 0) {
            // distanceY is positive when the finger moves up; damping grows with the pull, e.g.
            // refreshHeight and scrollRange 390 at scrollY 195 give 0.7 * 0.5 = 0.35, so a 20px
            // move scrolls 7px, and it reaches zero at scrollY 0.
            scale *= 1 - Math.abs(getScrollY() - refreshHeight) / (1.1f * scrollRange);
        } else {
            scale *= 1 - (float) Math.abs(getScrollY() - refreshHeight) / scrollRange;
        }
        distanceY *= scale;
        // The header can never be pushed past fully hidden, and with the banner the pull stops at
        // the banner's draw top.
        if (getScrollY() + distanceY >= headView.getHeight()) {
            distanceY = headView.getHeight() - getScrollY();
        } else if (useBanner && getScrollY() + distanceY < bannerDrawer.getDrawTop()) {
            distanceY = bannerDrawer.getDrawTop() - getScrollY();
        }
        scrollBy(0, (int) distanceY);
        // State 1 means the view is scrolled above the threshold, so releasing now starts a
        // refresh; moving back below it returns to 0.
        if (getScrollY() > releaseThreshold && state == 1) {
            state = 0;
        } else if (getScrollY() < releaseThreshold && state == 0) {
            state = 1;
        }
        updatePullProgress();
        invalidate();
        return true;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return true;
    }

    public void finishRefresh() {
        // An early call reposts itself for the remaining time plus 1 ms, e.g. 250 ms after the
        // start gives a 451 ms delay.
        if (System.currentTimeMillis() - refreshStartTime < 700) {
            //刷新状态所要求最短维持时间是0.7秒
            postFinishRefresh(700 - (System.currentTimeMillis() - refreshStartTime) + 1);
        } else {
            state = 0;
            startRefreshAnimation();
            if (refreshListener != null) { refreshListener.onClose(); }
        }
    }

    /**
     * 不经过下拉，直接进入刷新状态（只显示刷新动画，不回调 onRefresh）
     */
    public void startRefreshing() {
        // The caller must later call finishRefresh to leave state 2; until then intercepts are off
        // and drags are ignored.
        if (state == 2) {
            return;
        }
        state = 2;
        refreshStartTime = System.currentTimeMillis();
        // Scrolls to the release threshold in a third of scrollDuration, about 333 ms.
        scroller.startScroll(0, getScrollY(), 0, releaseThreshold - getScrollY(), scrollDuration / 3);
        setProgressAnimating(true);
        postInvalidate();
    }

    private void postFinishRefresh(long delay) {
        postDelayed(new FinishRefreshTask(this), delay);
    }

    class RefreshTask implements Runnable {
        public void run() {
            // onLoadComplete runs only when a refresh listener is set, and always before
            // onRefresh.
            if (refreshListener != null) {
                RefreshViewBase.this.onLoadComplete();
                refreshListener.onRefresh();
            }
        }
    }

    public void setOnLoadListener(LoadMoreListener loadMoreListener) {
        // A null listener is ignored, so an existing one cannot be cleared this way.
        if (loadMoreListener != null) {
            this.loadMoreListener = loadMoreListener;
        }
    }

    /**
     * onRefresh fires after a released pull settles; onClose fires when finishRefresh actually
     * ends the refresh.
     */
    public interface RefreshListener {
        void onRefresh();
        void onClose();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

}
