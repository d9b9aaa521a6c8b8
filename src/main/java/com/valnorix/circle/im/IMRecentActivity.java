/*
 * Shows the recent-contacts screen: after setContentView it looks up the layout's ImListFragment
 * by id im_contactfragment and gives it the recent-contacts title.
 */
package com.valnorix.circle.im;

import android.os.Bundle;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;

public class IMRecentActivity extends BaseActivity  {

    private ImListFragment contactFragment;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_recent_layout);

        contactFragment = (ImListFragment) getSupportFragmentManager().findFragmentById(R.id.im_contactfragment);
        contactFragment.setTitle(R.string.recent_contact_title);



    }
}
