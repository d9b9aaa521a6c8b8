/*
 * Auto-flipping ad banner: a CustomViewPager above a DotAdIndicator, with its height kept at width
 * times an aspect ratio. setAdList wraps the ads in an inner adapter that repeats them over a
 * large virtual page count, and setMineAdapter accepts any outside adapter instead. startFlip
 * posts message 0 to a FlipHandler, which calls flipToNext and then startFlip again while the
 * flipping flag is set. A user drag stops that loop, and the next scroll state restarts it. Page
 * events update the indicator and are passed on to an optional outside listener, and clicks map
 * the current page back to an ad.
 */
package com.valnorix.circle.views.adview;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.util.CenteredDrawable;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomViewPager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerAdView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Height-to-width ratio, 0.23 by default, so a banner 1000 px wide is 230 px tall.
     */
    private float aspectRatio;
    /**
     * Source list for the inner adapter and for mapping clicks to ads. Only setAdList sets it.
     */
    private List<AdItem> ads;
    private int flipIntervalMs;
    /**
     * When false, startFlip returns at once, without posting or cancelling anything.
     */
    private boolean flipEnabled;
    /**
     * Package-visible so that FlipHandler can check it before each flip.
     */
    boolean flipping;
    private Handler flipHandler;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private CustomViewPager pager;
    private DotAdIndicator indicator;
    private BannerItemClickListener itemClickListener;

    private class AdPagerAdapter extends PagerAdapter {
        private AdPagerAdapter() {
        }

        // More than one ad: report a large count so the pager can loop
        @Override
        public int getCount() {
            if (BannerAdView.this.ads == null) {
                return 0;
            }
            if (BannerAdView.this.ads.size() > 1) {
                // With several ads the pages are numbered 0 to 199 and each one shows ad position
                // % size.
                return 200;
            }
            // With zero or one ad this returns the real size, so a single ad is not repeated and
            // startFlip, which sees a count of 1, does not flip.
            return BannerAdView.this.ads.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the ImageView itself, because instantiateItem returns the
            // view it adds.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a virtual page to an ad: with 3 ads, page 101 shows ad 101 % 3 = 2.
            position = position % BannerAdView.this.ads.size();
            AdItem ad = BannerAdView.this.ads.get(position);
            ImageView imageView = new ImageView(BannerAdView.this.getContext());
            // Sizes the page from the container width and the same ratio that onMeasure uses for
            // the banner height.
            imageView.setLayoutParams(new LayoutParams(container.getWidth(), (int) (((float) container.getWidth()) * BannerAdView.this.aspectRatio)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The background is set before any load, so a page with an empty URL shows only that
            // drawable.
            DensityUtil.setBackground(imageView, new CenteredDrawable(BannerAdView.this.getContext(), R.drawable.default_pic_bg));
            if (!TextUtils.isEmpty(ad.getImageUrl())) {
                Picasso.with(BannerAdView.this.getContext()).load(ad.getImageUrl()).into(imageView);
            }
            // Every page shares the banner as its click listener, and onClick uses the pager's
            // current item rather than the tapped view.
            imageView.setOnClickListener(BannerAdView.this);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }

    public interface BannerItemClickListener {
        void onItemClick(int i);
    }

    public BannerAdView(Context context) {
        super(context);
        // All three constructors set the same defaults before initViews: a 5000 ms flip interval,
        // a 0.23 ratio and flipping enabled.
        this.flipIntervalMs = 5000;
        this.aspectRatio = 0.23f;
        this.flipEnabled = true;
        initViews();
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.flipIntervalMs = 5000;
        this.aspectRatio = 0.23f;
        this.flipEnabled = true;
        initViews();
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.flipIntervalMs = 5000;
        this.aspectRatio = 0.23f;
        this.flipEnabled = true;
        initViews();
    }

    private void initFlipHandler() {
        this.flipHandler = new FlipHandler(this);
    }

    public void setColor(int color) {
        this.indicator.setColor(color);
    }

    public void setSelectedDotColor(int color) {
        this.indicator.setSelectedColor(color);
    }

    public void setUnselectedDotColor(int color) {
        this.indicator.setUnselectedColor(color);
    }

    public void setSelectedPaintStyle(Paint.Style style) {
        this.indicator.setSelectedPaintStyle(style);
    }

    /**
     * Disabling this does not cancel a message already posted. That message still flips one page,
     * and then startFlip returns early, so no further flip is posted.
     */
    public void setCan_flip(boolean value) {
        this.flipEnabled = value;
    }

    private void initViews() {
        // Inflates into this view, so the pager and indicator are found by their ids as children;
        // the banner layout must contain both.
        LayoutInflater.from(getContext()).inflate(R.layout.banner_layout, this, true);
        this.pager = (CustomViewPager) findViewById(R.id.pager);
        this.pager.setOffscreenPageLimit(1);
        this.indicator = (DotAdIndicator) findViewById(R.id.indicator);
        // The banner is the pager's page listener and relays each event to pageChangeListener.
        this.pager.setOnPageChangeListener(this);
        initFlipHandler();
    }

    public void setVerticalInterferenceView(ViewParent view) {
        this.pager.setVerticalInterferenceView(view);
    }

    /**
     * For an outside adapter, the dots follow its page count from page 0. VISIBLE shows the
     * banner; GONE hides it and stops flipping.
     */
    public void setMineAdapter(PagerAdapter adapter) {
        this.pager.setAdapter(adapter);
        // A null adapter counts as empty.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 0) {
            setVisibility(View.VISIBLE);
            refreshIndicator();
            startFlip();
            return;
        }
        stopFlip();
        setVisibility(View.GONE);
    }

    /**
     * Jumps to page 0 and gives the indicator the adapter's full count. That fits outside
     * adapters; with the inner adapter and several ads the count would be 200.
     */
    public void refreshIndicator() {
        int i = 0;
        this.pager.setCurrentItem(0);
        DotAdIndicator dotAdIndicator = this.indicator;
        int currentItem = this.pager.getCurrentItem();
        if (this.pager.getAdapter() != null) {
            i = this.pager.getAdapter().getCount();
        }
        dotAdIndicator.setPageCount(currentItem, i);
    }

    public void setAdList(List<AdItem> ads) {
        this.ads = ads;
        int count = this.ads == null ? 0 : this.ads.size();
        // A new adapter is set even for an empty list, so pages built for the old list are
        // dropped.
        this.pager.setAdapter(new AdPagerAdapter());
        if (count > 0) {
            setVisibility(View.VISIBLE);
            // Start near the middle, on a page that maps to the first ad
            this.pager.setCurrentItem(count + 100 - 100 % count);
            // With 3 ads the start page is 3 + 100 - 1 = 102, and 102 % 3 = 0. The indicator
            // therefore selects dot 0 of 3 real ads rather than of the 200 virtual pages.
            this.indicator.setPageCount(this.pager.getCurrentItem(), count);
            startFlip();
            return;
        }
        stopFlip();
        setVisibility(View.GONE);
    }

    public void flipToNext() {
        if (hasAdapter() && this.pager.getAdapter().getCount() > 0) {
            // Wraps at the adapter count: on the inner adapter page 199 goes to 0, and with an
            // outside adapter of 4 pages page 3 goes to 0.
            this.pager.setCurrentItem((this.pager.getCurrentItem() + 1) % this.pager.getAdapter().getCount());
        }
    }

    private boolean hasAdapter() {
        return this.pager.getAdapter() != null;
    }

    public int getCurrentItem() {
        return this.pager.getCurrentItem();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setFlipInterval(int millis) {
        this.flipIntervalMs = millis;
    }

    public void startFlip() {
        boolean z = true;
        if (this.flipEnabled) {
            // Flipping runs only when the banner is visible and has an adapter with more than one
            // page, so the count of 1 for a single ad stops it here.
            if (getVisibility() != View.VISIBLE || this.pager == null || this.pager.getAdapter() == null || this.pager.getAdapter().getCount() <= 1) {
                z = false;
            }
            this.flipping = z;
            if (this.flipHandler != null) {
                // Clears any pending flip first, so repeated calls leave at most one message
                // queued and the interval restarts from now.
                this.flipHandler.removeMessages(0);
                if (this.flipping) {
                    this.flipHandler.sendEmptyMessageDelayed(0, (long) this.flipIntervalMs);
                }
            }
        }
    }

    /**
     * Unlike startFlip, this ignores flipEnabled and always cancels the pending flip.
     */
    public void stopFlip() {
        this.flipping = false;
        if (this.flipHandler != null) {
            this.flipHandler.removeMessages(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1073741824 is MeasureSpec.EXACTLY, so the parent's height spec is ignored and the height
        // is forced to width × aspectRatio.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (((float) MeasureSpec.getSize(widthMeasureSpec)) * this.aspectRatio), 1073741824));
    }

    public void setPaperRatio(float ratio) {
        this.aspectRatio = ratio;
        // requestLayout re-runs onMeasure with the new ratio. Pages already created keep the
        // height they were given in instantiateItem.
        requestLayout();
    }

    public void setOnItemClickListener(BannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The modulo maps a virtual page to its ad, for example page 102 with 3 ads gives ad 0.
        int index = this.pager.getCurrentItem() % this.ads.size();
        this.ads.get(index).onClicked();
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.indicator.logScrollState(state);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so a drag stops auto-flipping. Idle or
        // settling restarts it if it is not already running.
        switch (state) {
            case 1:
                stopFlip();
                return;
            default:
                if (!this.flipping) {
                    startFlip();
                    return;
                }
                return;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator only logs scroll offsets; its dots change in onPageSelected.
        this.indicator.logPageScrolled(position, positionOffset, positionOffsetPixels);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Passes the raw virtual position, which the indicator reduces modulo its own page count.
        this.indicator.selectPage(position);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }
}
