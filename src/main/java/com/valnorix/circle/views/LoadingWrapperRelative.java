/*
 * Adds loading, empty and error states to a RelativeLayout without changing its content views. A
 * loading/empty layer goes first among the children and a progress/error layer goes last, so the
 * error layer draws above the rest; both are inflated once and re-attached on each use.
 * showLoading and showEmpty hide the other children after saving their visibility in the
 * R.id.loadingview tag, and showContent and retry clicks restore it. showError lays the progress
 * layer over the content without hiding anything. progressBar, messageView and retryView are
 * shared by both layers and bound by whichever ensure method ran last.
 */
package com.valnorix.circle.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.circle.R;

@SuppressLint("Instantiatable")
public class LoadingWrapperRelative extends RelativeLayout implements View.OnClickListener, LoadingView {

    private View loadingView;
    private ProgressBar progressBar;
    private TextView messageView;
    private LinearLayout retryView;

    private View progressView; //自定义的进度条

    private RetryListener retryListener;

    public LoadingWrapperRelative(Context context) {
        super(context);
    }

    public LoadingWrapperRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingWrapperRelative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Detaching before re-adding keeps a single copy at index 0, and the unscoped lookups then
     * find this layer's ids before those of later children.
     */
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

    /**
     * Same lazy pattern for the progress layer, but it is appended last and its widgets are found
     * inside it, so after this call the shared fields drive the error layer until
     * ensureLoadingView runs again.
     */
    private void ensureProgressView() {
        if (progressView == null) {
            progressView = inflate(getContext(), R.layout.progress_view, null);
            progressView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            progressView.setLayoutParams(lp);
        } else {
            if (indexOfChild(progressView) > -1) {
                removeView(progressView);
            }
        }
        addView(progressView);
        progressBar = (ProgressBar) progressView.findViewById(R.id.loading_progress);
        messageView = (TextView) progressView.findViewById(R.id.loading_msg);
        retryView = (LinearLayout) progressView.findViewById(R.id.loading_retry);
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
                // The progress layer is hidden without saving its visibility, so showContent
                // leaves it hidden; other children keep the first value recorded.
                if (child != progressView && child.getTag(R.id.loadingview) == null) {
                    child.setTag(R.id.loadingview, child.getVisibility());
                }
                child.setVisibility(View.GONE);
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        // With the default empty message the text line is hidden; setText runs either way so stale
        // text is cleared.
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
                // Restoring and then clearing the tag brings back a saved INVISIBLE after the GONE
                // set earlier, and lets a later state record a new value.
                if (child.getTag(R.id.loadingview) != null) {
                    child.setVisibility((Integer) child.getTag(R.id.loadingview));
                    child.setTag(R.id.loadingview, null);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Does nothing unless a listener is set and the retry row and its ancestors are visible;
        // restored children keep their tags when onRetry runs.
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
                // Here every child except the loading layer is tagged, the progress layer
                // included, so showContent can bring it back.
                if (child.getTag(R.id.loadingview) == null) {
                    child.setTag(R.id.loadingview, child.getVisibility());
                }
                child.setVisibility(View.GONE);
            }
        }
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
        // The content stays visible; the progress layer is only made visible on top, with the
        // message line shown for a non-empty msg.
        ensureProgressView();

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == progressView) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        progressBar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(msg)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        messageView.setText(msg);
    }

    @Override
    public void hideStateView() {
        // Hides only the progress layer and leaves the loading layer and the saved tags untouched.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == progressView) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

}
