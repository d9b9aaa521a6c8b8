/*
 * Supplies a ViewPager with one full-screen page per PreviewItem. Each page is built in code as a
 * FrameLayout holding a single ImageView, and it shows the filtered file when there is one,
 * otherwise the original. The adapter keeps no pages of its own: the page view is the object the
 * pager tracks, and getItemPosition makes the pager drop and rebuild every page whenever the data
 * changes. Items can be swapped wholesale with setItems, or changed in place and followed by
 * refresh.
 */
package com.valnorix.circle.photo.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valnorix.circle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the photo preview. Each page is tagged with its PreviewItem and holds an ImageView
 * R.id.img_view, so PreviewActivity can find the page of an item with findViewWithTag.
 */
public class PreviewAdapter extends PagerAdapter {
	private Context context;
	private List<PreviewItem> items = new ArrayList<PreviewItem>();

	public PreviewAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<PreviewItem> items) {
		// The list is held as given, not copied. A null list is allowed, since getItemCount treats
		// it as empty.
		this.items = items;
		notifyDataSetChanged();
	}

	public List<PreviewItem> getItems() {
		return items;
	}

	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * 删除后刷新页面
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getItemCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key object and the view are the
		// same.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after a delete, so no page keeps a stale position.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are built lazily, one position at a time, as the pager comes near them.
		PreviewItem item = items.get(position);
		FrameLayout page = new FrameLayout(context);
		ImageView imageView = new ImageView(context);
		imageView.setId(R.id.img_view);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The tag is the item object itself, so a lookup by tag needs that same instance, not an
		// equal copy.
		page.setTag(item);
		// editedPath wins whenever it is non-empty; null or "" falls back to the original path.
		displayImage(imageView, TextUtils.isEmpty(item.editedPath) ? item.path : item.editedPath);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pairs with instantiateItem: the page added to the container there is removed here.
		container.removeView((View) object);
	}

	/**
	 * Loads a local file or an http url, scaled down to the screen size.
	 */
	public void displayImage(ImageView imageView, String path) {
		if (TextUtils.isEmpty(path))
			return;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Any path starting with "http", which includes https, is loaded as a url; everything else
		// is read as a file.
		if (path.startsWith("http")) {
			// centerInside with onlyScaleDown shrinks large images only. For example, 4000x3000 on
			// a 1080x1920 screen is scaled by min(0.27, 0.64) to 1080x810, while a 500x400 image
			// stays 500x400.
			Picasso.with(context).load(path).resize(dm.widthPixels, dm.heightPixels).centerInside()
					.onlyScaleDown().into(imageView);
		} else {
			Picasso.with(context).load(new File(path)).resize(dm.widthPixels, dm.heightPixels).centerInside()
					.onlyScaleDown().into(imageView);
		}
	}

	/**
	 * One previewed photo. checked starts true: the items handed to the preview are the chosen
	 * ones, and unchecking drops an item from the result. editedPath is the filter result.
	 */
	public static class PreviewItem implements Parcelable {
		public long id;
		public String path;
		/**
		 * Fields are public and are written directly by the screens that use them.
		 */
		public boolean checked = true;
		public String editedPath;

		public PreviewItem() {
		}

		PreviewItem(Parcel in) {
			// Reads in the same order writeToParcel writes: id, path, checked as an int,
			// editedPath. Changing one order without the other shifts every later field.
			id = in.readLong();
			path = in.readString();
			checked = in.readInt() != 0;
			editedPath = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeString(path);
			// Parcel has no plain boolean writer here, so checked is stored as 1 or 0 and read
			// back as != 0.
			dest.writeInt(checked ? 1 : 0);
			dest.writeString(editedPath);
		}

		public static final Parcelable.Creator<PreviewItem> CREATOR = new Parcelable.Creator<PreviewItem>() {
			@Override
			public PreviewItem createFromParcel(Parcel source) {
				return new PreviewItem(source);
			}

			@Override
			public PreviewItem[] newArray(int size) {
				return new PreviewItem[size];
			}
		};
	}
}
