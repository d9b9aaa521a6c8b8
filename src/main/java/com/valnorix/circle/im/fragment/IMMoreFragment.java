/*
 * Shows the chat's extra-actions panel with two entries, picture upload and report. Clicks are
 * wired in onViewCreated, and both actions are refused with a toast when AppPrefs reports the user
 * as kicked out. The report entry opens ReportActivty with whatever id setReportId last stored,
 * which is null if it was never called.
 */
package com.valnorix.circle.im.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.UploadActivity;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.im.activity.ReportActivty;
import com.valnorix.circle.views.CustomToast;

public class IMMoreFragment extends BaseFragment implements View.OnClickListener {
    public String reportId;
    private LinearLayout picLayout;
    private LinearLayout reportLayout;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_more_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.picLayout = (LinearLayout) view.findViewById(R.id.im_chat_more_pic);
        this.reportLayout = (LinearLayout) view.findViewById(R.id.im_chat_more_report);
        this.picLayout.setOnClickListener(this);
        this.reportLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checked before the switch, so neither entry runs for a kicked-out user; the toast lasts
        // 2000 ms.
        if (AppPrefs.isKicouted(getActivity())) {
            CustomToast.makeToast(getActivity(), "您已被踢下线", 2000).show();
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.im_chat_more_pic:
                intent = new Intent(getActivity(), UploadActivity.class);
                // UploadActivity receives the host activity's simple class name as the caller and
                // an older_version flag set to true.
                intent.putExtra("caller", getActivity().getClass().getSimpleName());
                intent.putExtra("older_version", true);
                startActivity(intent);
                return;
            case R.id.im_chat_more_report:
                openReport();
                return;
            default:
                return;
        }
    }

    private void openReport() {
        Intent intent = new Intent(getActivity(), ReportActivty.class);
        intent.putExtra("ReportId", this.reportId);
        getActivity().startActivity(intent);
        // The slide transition is applied right after startActivity, so it replaces the default
        // animation for this launch.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
