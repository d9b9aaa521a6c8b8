/*
 * Handler of PhotoActivity, bound to the looper of the thread that creates it. Only what 0 acts;
 * every other code is ignored.
 */
package com.valnorix.circle.photo.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 (the album changed, see PhotoActivity.onAlbumChanged): the grid goes back to its top.
 */
class PhotoHandler extends Handler {
	final PhotoActivity activity;

	PhotoHandler(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The grid may not exist yet when the message arrives, so the scroll is skipped in
			// that case.
			if (activity.photoGrid != null)
				activity.photoGrid.setSelection(0);
			break;
		}
	}
}
