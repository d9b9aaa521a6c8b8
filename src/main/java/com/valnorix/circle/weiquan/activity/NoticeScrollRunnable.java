/*
 * Rotates the notice switcher of CircleDetailActivity through circleData.data.notices and reposts
 * itself after noticeDelay.
 */
package com.valnorix.circle.weiquan.activity;

class NoticeScrollRunnable implements Runnable{
	final CircleDetailActivity activity;

	NoticeScrollRunnable(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.noticeIndex++;
		// With 3 notices the index runs 1, 2, 0, 1 and so on; the list must not be empty.
		if(activity.noticeIndex == activity.circleData.data.notices.size()){
			activity.noticeIndex = 0;
		}
		String noticeText = activity.circleData.data.notices.get(activity.noticeIndex).content;
		activity.noticeSwitcher.setText(noticeText);
		// Any pending noticeRunnable post is removed before this runnable is queued again.
		activity.noticeSwitcher.removeCallbacks(activity.noticeRunnable);
		activity.noticeSwitcher.postDelayed(this, activity.noticeDelay);
	}
}
