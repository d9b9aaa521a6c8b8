/*
 * Switches a FrameLayout between its own content and two inflated state layers. A loading/empty
 * layer goes in as the first child, and a progress/error layer goes in as the last child so it
 * draws above the content. showLoading and showEmpty hide every other child after saving its
 * visibility in the R.id.loadingview tag, and showContent or a retry click restore it from that
 * tag. The fields progressBar, messageView and retryView point into whichever layer was ensured
 * last, so each show method ensures its layer before using them.
 */
package com.valnorix.circle.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valnorix.circle.R;

@SuppressLint("Instantiatable")
public class LoadingWrapperFrame extends FrameLayout implements View.OnClickListener, LoadingView {

    private View loadingView;
    private CustomPageLoading progressBar;
    private CustomTextView messageView;
    private LinearLayout retryView;

    private View progressView; //自定义的进度条

    private RetryListener retryListener;

    public LoadingWrapperFrame(Context context) {
        super(context);
    }

    public LoadingWrapperFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingWrapperFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the loading layer on first use and otherwise detaches it, so each call re-adds
     * exactly one copy at index 0; index 0 also makes the findViewById calls below reach its
     * subviews before those of other children.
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
        // These lookups bind the shared fields to the loading layer, replacing any binding left by
        // ensureProgressView.
        progressBar = (CustomPageLoading) findViewById(R.id.loading_progress);
        messageView = (CustomTextView) findViewById(R.id.loading_msg);
        retryView = (LinearLayout) findViewById(R.id.loading_retry);
        retryView.setOnClickListener(this);
    }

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
        // Added without an index, the layer goes last and so is drawn over both the content and
        // the loading layer.
        addView(progressView);
        // The lookups are scoped to progressView, so the shared fields point at the error layer's
        // widgets even though the loading layer has views with the same ids.
        progressBar = (CustomPageLoading) progressView.findViewById(R.id.loading_progress);
        messageView = (CustomTextView) progressView.findViewById(R.id.loading_msg);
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
                // The saved visibility is written only once, so repeated calls keep the state from
                // before the first call. The progress layer is hidden but not tagged, so
                // showContent will not bring it back.
                if (child != progressView && child.getTag(R.id.loadingview) == null) {
                    child.setTag(R.id.loadingview, child.getVisibility());
                }
                child.setVisibility(View.GONE);
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        // An empty or null message hides the text line; setText still runs so older text does not
        // linger.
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
                // Only tagged children are restored, and clearing the tag lets the next
                // showLoading or showEmpty record a fresh value; a child saved as INVISIBLE comes
                // back INVISIBLE, not VISIBLE.
                if (child.getTag(R.id.loadingview) != null) {
                    child.setVisibility((Integer) child.getTag(R.id.loadingview));
                    child.setTag(R.id.loadingview, null);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // isShown needs the retry row and all its ancestors to be visible, so clicks after the
        // layer is hidden do nothing. Tags are restored but left in place before the listener
        // runs.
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
                // Unlike showLoading, this also tags the progress layer, so a later showContent
                // restores it to its earlier visibility.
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
        // Leaves the content visible and only raises the progress layer on top of it, with the
        // spinner shown and the message line shown only for a non-empty msg.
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
        // Hides only the progress layer; children hidden by showLoading or showEmpty stay hidden
        // until showContent runs.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == progressView) {
                progressView.setVisibility(View.GONE);
            }
        }

    }
}
