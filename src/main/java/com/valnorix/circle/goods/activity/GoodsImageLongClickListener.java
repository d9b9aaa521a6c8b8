/*
 * Opens the image action menu in a dialog anchored at the bottom of the screen when the picture is
 * long-pressed. The menu gets the picture URL captured at construction and the activity's
 * imageJson.
 */
package com.valnorix.circle.goods.activity;

import android.view.Gravity;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.im.views.ImageActionMenu;
import com.valnorix.circle.util.ImageDialogFactory;

class GoodsImageLongClickListener implements View.OnLongClickListener {

    final GoodsImageActivity activity;
    final String imageUrl;

    GoodsImageLongClickListener(GoodsImageActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }


    @Override
    public boolean onLongClick(View v) {
        // Only the image view and overlay IDs open the menu. Any other view does nothing, but the
        // press is still reported as consumed because the method always returns true.
        switch (v.getId()) {
            case R.id.imageview_goods_imag:
            case R.id.onclickView:

                // The dialog view is inflated from dialog_pic_operat at the bottom gravity and
                // passed to the menu. imageJson is read at press time, so it holds whatever
                // onCreate stored.
                ImageActionMenu.create(
                        activity
                ).showMenu(
                        ImageDialogFactory.getInstance().showView(
                                activity,
                                R.layout.dialog_pic_operat,
                                Gravity.BOTTOM
                        ),
                        imageUrl,
                        activity.imageJson,
                        false, null
                );
                break;
            default:
                break;
        }
        return true;
    }
}
