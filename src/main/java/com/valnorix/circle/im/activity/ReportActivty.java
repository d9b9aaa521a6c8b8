/*
 * Lets the user report another user. The user picks a reason from a list, adds optional remarks,
 * and submits to im/open_report with the reported id from the ReportId extra and their own user
 * id. Touch handling moves focus and the keyboard between the list and the text box. scrollDelay
 * works with ScrollAfterLayoutRunnable to keep the text box in view once the layout resizes.
 */
package com.valnorix.circle.im.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.adapter.ReportAdapter;
import com.valnorix.circle.im.model.ChatTarget;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.NetworkUtils;
import com.valnorix.circle.views.CustomButton;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ClickableViewAccessibility")
public class ReportActivty extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    String className = ReportActivty.class.getSimpleName();

    public ActivityHelper mGson = new ActivityHelper();

    private MyListView typeList;

    private CustomEditText introEdit;

    private CustomButton submitButton;

    private ReportAdapter typeAdapter;

    private String reportId;

    /**
     * Package-visible because ScrollAfterLayoutRunnable reads its height.
     */
    ScrollView scrollView;

    private CustomTextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_layout);
        initViews();
    }

    private void initViews() {
        typeList = (MyListView) findViewById(R.id.report_type);
        introEdit = (CustomEditText) findViewById(R.id.intro_report);
        scrollView = (ScrollView) findViewById(R.id.scroll_report);
        submitButton = (CustomButton) findViewById(R.id.submit);
        titleView = (CustomTextView) findViewById(R.id.title);
        titleView.setText("举报");
        typeAdapter = new ReportAdapter(this);
        typeList.setAdapter(typeAdapter);
        introEdit.setOnTouchListener(this);
        typeList.setOnTouchListener(this);
        submitButton.setOnClickListener(this);
        // Read once here, then sent as the reported value on every submit.
        reportId = getIntent().getStringExtra("ReportId");
    }

    /**
     * Waits until the scroll view's height changes (e.g. the keyboard shows), then scrolls to the bottom.
     */
    public void scrollDelay(final CustomEditText edit) {
        // The height is captured now and compared 100 ms later. If it is unchanged,
        // ScrollAfterLayoutRunnable calls back here, so the check repeats every 100 ms for as long
        // as the height stays the same.
        final int measuredHeight = scrollView.getMeasuredHeight();
        new Handler().postDelayed(new ScrollAfterLayoutRunnable(this, measuredHeight, edit), 100L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.onBackPressed();
                break;
            case R.id.submit:
                // The network check comes first; with no network, the selected reason is not even
                // looked at.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    ChatTarget selected = typeAdapter.getSelected();
                    // A report goes out only when the adapter's current item is flagged selected;
                    // otherwise the user is asked to pick a type.
                    if (selected.selected) {
                        // The reason id is sent as text through string concatenation; for example,
                        // id 3 becomes "3".
                        submitReport(reportId, "" + selected.id, introEdit.getText()
                                .toString());
                    } else {
                        CustomToast.makeToast(this, "请选择您的举报类型", 2000).show();
                    }
                } else {
                    CustomToast.makeToast(this, "当前网络不可用", 2000).show();
                }
                break;
            default:
                break;
        }
    }

    private void submitReport(String reported, String reason, String remark) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("reported", reported));
        nvps.add(new BasicNameValuePair("reason", reason));
        nvps.add(new BasicNameValuePair("from", AppPrefs.getUserId(this)));
        // The type field is always create here.
        nvps.add(new BasicNameValuePair("type", "create"));
        nvps.add(new BasicNameValuePair("remark", remark));
        // The request goes through send rather than request, and ReportCallback handles the
        // result.
        ApiClient.getInstance().send(this, "im/open_report", nvps, new ReportCallback(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch down on the text box gives it focus, touch down on the type list hides the
        // keyboard, and touch up on the text box starts the scroll check.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.intro_report:
                        introEdit.requestFocus();
                        break;
                    case R.id.report_type:
                        DensityUtil.hideKeyboard(this, v);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.intro_report:
                        scrollDelay(introEdit);
                        break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so both views keep their normal touch
        // behaviour, such as clicks and scrolling.
        return false;
    }
}
