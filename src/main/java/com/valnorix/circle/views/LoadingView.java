/*
 * Contract for a view that switches among loading, content, error, empty and network-error states,
 * with a callback for retrying.
 */
package com.valnorix.circle.views;

/**
 * 加载提示
 */
public interface LoadingView {
  void showLoading();
  void showContent();
  void showError(String errorMsg);
  void showEmpty();
  void showNetworkError();
  void hideStateView();
  void setOnRetryListener(RetryListener listener);

  interface RetryListener {
    void onRetry();
  }
}
