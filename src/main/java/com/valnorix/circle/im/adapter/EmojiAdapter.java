/*
 * Grid adapter for an emoji picker: each cell shows an image loaded from the app's assets under
 * emoji/, and one extra cell after the emoji shows the delete button. labels and fileNames are
 * parallel lists indexed by the same position, and a null list passed in is replaced by an empty
 * one. GIF files become stopped GifDrawables and other files become decoded bitmaps. Every cell is
 * sized square to fit the grid's column count.
 */
package com.valnorix.circle.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import pl.droidsonroids.gif.GifDrawable;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.views.KeepScaleImageView;
import com.valnorix.circle.views.MlsGridView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter{

    private Context context;
    private List<String> labels = new ArrayList<String>();
    private List<String> fileNames = new ArrayList<String>();

    /**
     * Null lists keep the empty defaults, so with both null getCount is 1 and only the delete cell
     * is shown.
     */
    public EmojiAdapter(Activity ctx, List<String> mLabels, List<String> mNames){
        context = ctx;
        if (mLabels != null) {
            labels = mLabels;
        }
        if (mNames != null) {
            fileNames = mNames;
        }
    }

    @Override
    public int getCount() {
        // One more than the label count, for the trailing delete cell; e.g. 20 labels give 21
        // cells, positions 0 to 19 for emoji and 20 for delete.
        return labels.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    /**
     * Valid only for emoji positions below labels.size(); the delete cell's position has no label.
     */
    public String getLabel(int position){
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_emoji_item_layout, parent, false);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // The parent is cast to MlsGridView, so this adapter can only be attached to that grid
            // type.
            MlsGridView gv = (MlsGridView)parent;
            // Cell side is the usable width divided by the column count, using integer division;
            // e.g. screenWidth 1080, paddings 20 and 20 and 7 columns give 1040 / 7 = 148 px, used
            // for both width and height.
            params.height = params.width = (UrlConfig.screenWidth-gv.getPaddingLeft()-gv.getPaddingRight())/gv.getNumColumns();
            convertView.setLayoutParams(params);
            holder.image = (KeepScaleImageView) convertView.findViewById(R.id.emoji_icon);
            // The holder is stored as the view's tag so that recycled views skip findViewById.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        try {

                if (position == getCount() - 1) {
                    // 最后一格为删除按钮
                    holder.image.setBackgroundResource(R.drawable.emotion_del_selector);
                } else {
                    // fileNames needs an entry at each label position, since both lists share the
                    // index.
                    String filename = fileNames.get(position);
                    if (filename.endsWith("gif")) {
                        //gif格式
                        AssetFileDescriptor afd = context.getResources().getAssets().openFd("emoji/" +
                                 filename);
                        GifDrawable drawable = new GifDrawable(afd);
                        // Stopped right away, so a GIF emoji shows as a still frame in the grid.
                        drawable.stop();
                        holder.image
                                .setImageDrawable(drawable);
                    } else {
                        InputStream ims = context.getAssets().open("emoji/" + filename);
                        holder.image
                                .setImageDrawable(BitmapDrawable.createFromStream(ims, null));
                        if(ims != null){
                            ims.close();
                        }
                    }
                }
                // A 1:1 ratio keeps every cell image square, matching the square layout params.
                holder.image.setRatio(1,1);

        } catch (IOException e) {
            // An asset that cannot be opened is only logged, and the cell keeps whatever image it
            // already held, which may be a recycled emoji.
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder{
        KeepScaleImageView image;
    }
}
