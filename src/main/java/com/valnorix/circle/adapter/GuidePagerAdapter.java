/*
 * Shows one image per guide page. Each instantiateItem call inflates a fresh item layout, decodes
 * the image resource at that position into it, and adds it to the pager. destroyItem removes the
 * view again. The context passed in is cast to Activity, so the adapter must be built with an
 * Activity.
 */
package com.valnorix.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;

import java.util.List;

@SuppressWarnings("deprecation")
public class GuidePagerAdapter extends PagerAdapter {
    /**
     * Pixel size of 1 dp for the screen's density, computed once in the constructor.
     */
    private int dpUnit = 0;
    private Activity activity;
    private List<Integer> imageResIds;
    private LayoutInflater inflater;


    public GuidePagerAdapter(Context context, List<Integer> imageResIds) {
        this.activity = (Activity) context;
        this.imageResIds = imageResIds;
        this.inflater = LayoutInflater.from(context);
        this.dpUnit = DensityUtil.dipToPx(1.0f, context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return imageResIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Overrides the older View-based overload. The ViewGroup version in PagerAdapter delegates to
     * it, so pages are still removed.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        if (container instanceof ViewPager) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added explicitly to the container below.
        View item = inflater.inflate(R.layout.guide_item_layout, null);
        ImageView image = (ImageView) item.findViewById(R.id.image);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The options ask for a small pixel format and memory that the system may reclaim. The
        // decoder treats the config only as a preference.
        opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inJustDecodeBounds = false;

        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), imageResIds.get(position), opt);
        // A null or zero-width decode leaves the ImageView empty instead of failing the page.
        if (bmp != null && bmp.getWidth() > 0) {
            image.setImageBitmap(bmp);
        }

        container.addView(item);
        return item;
    }
}
