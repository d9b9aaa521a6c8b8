/*
 * Edits the labels for one contact. It loads the full label list from the server, shows the labels
 * passed in and the server labels in two wrapping views, and saves the edited set under the toId
 * extra. Views are built only in initViews, which LabelLoadCallback calls after a successful load,
 * so editLabelView and allLabelView stay null until then.
 */
package com.valnorix.circle.im.activity;

import android.os.Bundle;
import android.view.View;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.model.ImListModel;
import com.valnorix.circle.im.views.AutoWrapView;
import com.valnorix.circle.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LabelTipActivty extends BaseActivity implements View.OnClickListener {

    AutoWrapView editLabelView;

    AutoWrapView allLabelView;

    private ActivityHelper gson = new ActivityHelper();

    private String toId;

    /**
     * Labels passed in by the caller; LabelLoadCallback marks the ones also present on the server
     * as selected.
     */
    ArrayList<ImListModel.ImModelItem.Label> labels;

    /**
     * The server label list; it is replaced by the response of a successful save before being
     * returned to the caller.
     */
    ArrayList<ImListModel.ImModelItem.Label> serverLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labeltip_layout);
        labels = getIntent().getParcelableArrayListExtra("labels");
        toId = getIntent().getStringExtra("toId");
        loadLabels();
    }

    final void initViews() {
        enableFocusCheck();
        editLabelView = (AutoWrapView) findViewById(R.id.laleltip_edit);
        allLabelView = (AutoWrapView) findViewById(R.id.laleltip_all);
        // Selection changes in the full list add or remove labels in the edit view, and changes in
        // the edit view update selection in the full list, which keeps the two in step.
        allLabelView.setTipStateChangedListener(new LabelTipEditListener(this));

        editLabelView.setTipStateChangedListener(new LabelTipAllListener(this));
        editLabelView.setData(labels);
        editLabelView.createInputView();
        allLabelView.setData(serverLabels);
    }

    final void loadLabels() {
        // The load request sends no parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        final LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.showLoading();
        loadingView.setOnRetryListener(new LabelLoadRetryListener(this));
        ApiClient.getInstance().request(this, "im/open_shoplabel_get", params,
                new LabelLoadCallback(this, loadingView));
    }

    private void saveLabels(String labelStr) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("toid", toId));
        params.add(new BasicNameValuePair("label", labelStr));
        final LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.showNetworkError();
        ApiClient.getInstance().request(this, "im/open_ulabel_updateall", params,
                new LabelUpdateCallback(this, loadingView));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.onBackPressed();
                break;
            case R.id.title_save:
                // Pending input is committed first so that joinLabels includes it; the labels go
                // to the server joined by ';'.
                editLabelView.commitInput();
                saveLabels(editLabelView.joinLabels(";"));
                break;
        }
    }

}
