/*
 * Gives a LinearLayout loading and empty states by inserting one inflated layer as its first child
 * and hiding every other child while that layer shows. Each hidden child's earlier visibility is
 * saved in the R.id.loadingview tag. showContent restores it and clears the tag, while a retry
 * click restores it and keeps the tag. The progress-layer calls showError, showNetworkError and
 * hideStateView only log an error here, so nothing is drawn for them.
 */
package com.valnorix.circle.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.circle.R;

@SuppressLint({"Instantiatable", "NewApi"})
public class LoadingWrapperLinear extends LinearLayout implements View.OnClickListener, LoadingView {

    private View loadingView;
    private ProgressBar progressBar;
    private TextView messageView;
    private LinearLayout retryView;

    private RetryListener retryListener;

    public LoadingWrapperLinear(Context context) {
        super(context);
    }

    public LoadingWrapperLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingWrapperLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Inflated once, then detached and re-added at index 0 on every call, so the layer is never
    // duplicated and comes first in the layout order; the unscoped lookups then reach its subviews
    // first.
    private void ensureLoadingView() {
        if (loadingView == null) {
            loadingView = inflate(getContext(), R.layout.loading_view, null);
            loadingView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(lp);
        } else {
            if (indexOfChild(loadingView) > -1) {
                removeView(loadingView);
            }
        }
        addView(loadingView, 0);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        messageView = (TextView) findViewById(R.id.loading_msg);
        retryView = (LinearLayout) findViewById(R.id.loading_retry);
        retryView.setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String msg) {
        ensureLoadingView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                // Saved only when no tag exists yet, so calling showLoading twice keeps the
                // visibility from before the first call, for example INVISIBLE rather than the
                // GONE set here.
                if (child.getTag(R.id.loadingview) == null) {
                    child.setTag(R.id.loadingview, child.getVisibility());
                }
                child.setVisibility(View.GONE);
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        // An empty or null message hides the text line, while setText still clears any older text.
        if (TextUtils.isEmpty(msg)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        messageView.setText(msg);
        retryView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView) {
                loadingView.setVisibility(View.GONE);
            } else {
                // Restores and clears the saved visibility so the next state change records the
                // current value; untagged children are left as they are.
                if (child.getTag(R.id.loadingview) != null) {
                    child.setVisibility((Integer) child.getTag(R.id.loadingview));
                    child.setTag(R.id.loadingview, null);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Acts only when a listener is set and the retry row is on screen. The tags stay after
        // restoring, so a later showContent applies the same values again.
        if (retryListener != null && retryView.isShown()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == loadingView) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    if (child.getTag(R.id.loadingview) != null) {
                        child.setVisibility((Integer) child.getTag(R.id.loadingview));
                    }
                }
            }
            retryListener.onRetry();
        }
    }

    @Override
    public void showEmpty() {
        ensureLoadingView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                if (child.getTag(R.id.loadingview) == null) {
                    child.setTag(R.id.loadingview, child.getVisibility());
                }
                child.setVisibility(View.GONE);
            }
        }
        // The empty state shows only the retry row, with the spinner and message hidden.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void showNetworkError() {
        showError("");
    }

    @Override
    public void showError(String msg) {
        // LinearLayout 暂不支持进度层
        Log.e("LoadingWrapperLayout", "LoadingWrapperLinear do not support showProgressLayer");
    }

    @Override
    public void hideStateView() {
        // Like showError, this only logs, because this layout never creates a progress layer.
        Log.e("LoadingWrapperLayout", "LoadingWrapperLinear do not support hideProgressLayer");
    }

}
