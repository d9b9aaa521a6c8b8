/*
 * Fills CircleSetActivity's memberHeadLayout with up to four member avatars from a member-list
 * response, and keeps response.result in memberListToken. It rebuilds the row as five equal-width
 * ImageViews, then uses Picasso with a circle transformation to load avatars into slots 4 down to
 * 1; slot 0 never gets an image. A null response, missing data or an empty list changes nothing,
 * not even the token.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.weiquan.model.MemberListResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

class CircleSetMemberAvatarCallback extends ApiClient.ResponseCallback<MemberListResponse> {
    final CircleSetActivity activity;

    CircleSetMemberAvatarCallback(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, MemberListResponse response, String s) {
    }

    @Override
    public void onSuccess(MemberListResponse response) {
        if (response == null || response.data == null || response.data.size() <= 0) {
            return;
        }

        this.activity.memberListToken = response.result;
        int memberCount = response.data.size();
        Transformation circle = ImageUtils3.createCircleTransformation(activity, false);

        // Width 0 with weight 1 gives each of the five views an equal share of the row. Each also
        // gets a 5dp left margin, converted with the screen density.
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        avatarParams.weight = 1;
        float density = this.activity.getResources().getDisplayMetrics().density;
        int margin = DensityUtil.dpToPx(5f, density);
        avatarParams.setMargins(margin, 0, 0, 0);

        this.activity.memberHeadLayout.removeAllViews();
        // Slot 0 is added without an image. Slots 1 to 4 start with the default head so they show
        // something until Picasso loads.
        for (int i=0; i<5; i++) {
            ImageView avatarView = new ImageView(this.activity);
            avatarView.setLayoutParams(avatarParams);
            this.activity.memberHeadLayout.addView(avatarView);
            if (i != 0) {
                avatarView.setImageResource(R.drawable.head_default_big);
            }
        }

        // Fill the avatars from the right, newest member last
        for (int i=0; i<4; i++) {
            // Two members trace as follows: i=0 puts data[1] in slot 4, i=1 puts data[0] in slot
            // 3, and slots 2 and 1 become transparent. With four or more members, slot 4-i takes
            // data[3-i], so only the first four entries are shown.
            ImageView avatarView = (ImageView) this.activity.memberHeadLayout.getChildAt(4-i);
            if (avatarView != null) {
                if (memberCount >= 4) {
                    Picasso.with(this.activity).load(response.data.get(3-i).avatarA)
                            .placeholder(R.drawable.head_default_big).transform(circle).into(avatarView);
                } else if (memberCount - i > 0) {
                    Picasso.with(this.activity).load(response.data.get((memberCount-1) - i).avatarA)
                            .placeholder(R.drawable.head_default_big).transform(circle).into(avatarView);
                } else {
                    avatarView.setImageResource(R.color.transparent);
                }
            }
        }
    }
}
