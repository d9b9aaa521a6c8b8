/*
 * An adapter that turns the message's ImageInfo list into one ImageView per row. Each row is sized
 * from the list width minus side padding and the picture's aspect ratio. Pictures load through
 * Picasso, with default_pic_bg as placeholder and error image. A convertView is reused whenever it
 * is already an ImageView.
 */
package com.valnorix.circle.weiquan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valnorix.circle.R;
import com.valnorix.circle.weiquan.model.FeedResponse.ImageInfo;

import java.util.List;

/**
 * Rows of CircleMsgDetailActivity: the message's pictures, one per row, at full list width and in
 * their own aspect ratio (square when the size is unknown).
 */
public class CircleMsgDetailAdapter extends BaseAdapter {
    private Activity activity;
    private List<ImageInfo> items;

    public CircleMsgDetailAdapter(Activity activity, List<ImageInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        // There is no bounds or null check here; getView only asks for positions below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        ImageInfo info = getItem(position);
        // The padding is a thirty-sixth of the screen width; for example, 1080 px gives 30 px.
        int padding = activity.getResources().getDisplayMetrics().widthPixels / 36;
        // Before the list is laid out its width is 0, so the screen width is used instead.
        int width = parent.getWidth() > 0 ? parent.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        width -= padding * 2;
        // For example, 1080 - 60 = 1020 px wide and an 800x600 picture give 1020 * 600 / 800 = 765
        // px. Unknown sizes fall back to a 1020 px square.
        int height = (info.width > 0 && info.height > 0) ? (int) ((long) width * info.height / info.width) : width;
        // Only the top padding is added to the row height, because the bottom padding is set to 0.
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + padding));
        imageView.setPadding(padding, padding, padding, 0);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!TextUtils.isEmpty(info.picUrl)) {
            Picasso.with(activity).load(info.picUrl).placeholder(R.drawable.default_pic_bg)
                    .error(R.drawable.default_pic_bg).into(imageView);
        } else {
            // An empty URL shows the default picture directly, which also replaces any image left
            // in a reused view.
            imageView.setImageResource(R.drawable.default_pic_bg);
        }
        return imageView;
    }
}
