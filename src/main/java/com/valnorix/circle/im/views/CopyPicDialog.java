/*
 * Binds a confirmation view for sending a copied picture. showDialog wires the view's confirm and
 * cancel buttons to this object and loads the picture into its image view. onClick then either
 * reports confirmation to the caller's listener or just closes, and both paths close through
 * ImageDialogFactory's shared instance.
 */
package com.valnorix.circle.im.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.util.ImageDialogFactory;
import com.valnorix.circle.views.CustomTextView;
import com.squareup.picasso.Picasso;

public class CopyPicDialog implements View.OnClickListener{

    private Activity activity;
    private String imageUrl;
    private OnCopyPicListener listener;
    private static CopyPicDialog instance;

    private CopyPicDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a fresh dialog helper and records it in instance, replacing any earlier
     * one.
     */
    public static CopyPicDialog create(Activity activity) {
        instance = new CopyPicDialog(activity);
        return instance;
    }

    /**
     * The listener and URL are stored for onClick. With a null or empty URL no load starts, and
     * the image view keeps what the layout gives it.
     */
    public void showDialog(View dialogView, String imageUrl, OnCopyPicListener listener) {
        this.listener = listener;
        this.imageUrl = imageUrl;
        ImageView imgIv = (ImageView) dialogView.findViewById(R.id.pic_copy);
        CustomTextView dialogSure = (CustomTextView) dialogView.findViewById(R.id.dialogSure);
        CustomTextView dialogCancle = (CustomTextView) dialogView.findViewById(R.id.dialogCancle);

        dialogSure.setOnClickListener(this);
        dialogCancle.setOnClickListener(this);

        if(!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(activity).load(imageUrl).placeholder(R.drawable.default_pic_bg).into(imgIv);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialogCancle:
                ImageDialogFactory.getInstance().dismissToast();
                break;
            case R.id.dialogSure:
                // The listener runs before the dialog is dismissed.
                listener.onSendCopyPicResult();
                ImageDialogFactory.getInstance().dismissToast();
                break;
        }
    }

    public interface OnCopyPicListener {
        public void onSendCopyPicResult();
    }

}
