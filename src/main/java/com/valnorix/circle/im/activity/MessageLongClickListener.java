package com.valnorix.circle.im.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage.ChatPicture;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;

/**
 * Offers a paste popup when the message box is long-pressed while picture info is stored for
 * copying. The stored JSON is parsed into the activity's copyPicData. A single popup is created on
 * first use and kept on the activity, placed above the pressed view and wired to a
 * PasteClickListener that reads copyPicData.
 */
class MessageLongClickListener implements View.OnLongClickListener {
    
    final ImActivity activity;

    MessageLongClickListener(ImActivity activity) {
        this.activity = activity;
    }

    @SuppressLint({"InflateParams", "RtlHardcoded" })
    @Override
    public boolean onLongClick(View v) {
        // Long presses on other views, or with no stored picture info, fall through to return
        // false.
        if (v.getId() == R.id.im_msg && !TextUtils.isEmpty(AppPrefs.getCopyPicInfo(activity))) {
            activity.copyPicData = activity.gson.fromJson(AppPrefs.getCopyPicInfo(activity),
                    ChatPicture.class);
            // A picture without an id cannot be pasted, so a failure toast is shown and the long
            // press is consumed.
            if (activity.copyPicData == null || activity.copyPicData.getPicId() == null
                    || TextUtils.isEmpty(activity.copyPicData.getPicId())) {
                CustomToast.makeToast(activity, R.string.im_copy_failed, 2000).show();
                return true;
            }
            Rect frame = new Rect();
            v.getGlobalVisibleRect(frame);
            // The popup and its text view are created once and reused on later long presses.
            if (activity.popupWindow == null) {
                View vc = LayoutInflater.from(activity).inflate(R.layout.im_clip_layout, null);
                activity.popupText = (CustomTextView) vc.findViewById(R.id.text);
                activity.popupWindow = new PopupWindow(vc, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, true);
                // A background drawable with setOutsideTouchable lets a touch outside the popup
                // close it.
                activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                activity.popupWindow.setOutsideTouchable(true);
            }

            activity.popupText.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            activity.popupText.setText("粘贴");
            activity.popupText.setTextColor(Color.WHITE);
            // The offset lifts the popup above the view. For a frame from 100 to 180 and a text 40
            // high, y = -(80 + 40) = -120, so a popup dropped below the bottom edge at 180 starts
            // at 60 and ends at 100, the view's top.
            int y = -(frame.bottom - frame.top + activity.popupText.getMeasuredHeight());
            // An error while showing the popup is printed and the listener is still attached
            // below.
            try {
                activity.popupWindow.showAsDropDown(v, 3, y);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A new listener is attached on every show, so a paste always reads the copyPicData
            // just parsed.
            activity.popupText.setOnClickListener(new PasteClickListener(this));
        }

        // The long press is left unconsumed, so the text field's own long press handling can still
        // run.
        return false;
    }
    
}
