/*
 * A square frame cell for a photo grid that inflates its layout into itself, binds the photo and
 * delete views, and loads pictures with Picasso. Every constructor runs the same setup. loadImage
 * chooses a network or local-file source, shows a placeholder while loading, and center-crops the
 * picture to the requested size.
 */
package com.valnorix.circle.photo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.views.SquareFrameLayout;
import com.squareup.picasso.Picasso;

import java.io.File;

public class SquareGridItem extends SquareFrameLayout {
    @Bind(R.id.iv_photo)
    ImageView mIvPhoto;
    @Bind(R.id.ibtn_delete)
    ImageButton mIbtnDelete;

    private Context mContext;


    public SquareGridItem(Context context) {
        super(context);
        initView(context);
    }

    public SquareGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SquareGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        // Blocking descendant focus stops the delete button and the image from taking focus, so
        // focus stays on the cell itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // Inflating with attach set to true returns this view, so ButterKnife binds the fields of
        // this cell to the views just added.
        ButterKnife.bind(LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item, this, true));
    }

    public ImageView getDeleteButton() {
        return mIbtnDelete;
    }

    public ImageView getImageView() {
        return mIvPhoto;
    }

    public void setShowDelete(boolean show) {
        // GONE removes the button from layout entirely instead of only hiding it.
        mIbtnDelete.setVisibility(show ? VISIBLE : GONE);
    }

    public void loadImage(String url, int width, int height) {
        // Any url starting with http, https included, is loaded as a network address; every other
        // value is treated as a file path. A null url throws here.
        if (url.startsWith("http")) {
            Picasso.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.default_pic_bg)
                    .resize(width, height)
                    .centerCrop()
                    .into(mIvPhoto);
        } else {
            Picasso.with(mContext)
                    .load(new File(url))
                    .placeholder(R.drawable.default_pic_bg)
                    .resize(width, height)
                    .centerCrop()
                    .into(mIvPhoto);
        }
    }
}
