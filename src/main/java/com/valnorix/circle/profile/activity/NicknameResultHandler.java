/*
 * Turns the result codes posted by NicknameSaveCallback into feedback. Every message first closes
 * the progress dialog if it is showing, then message.what picks the toast. Code 1003 also
 * broadcasts the user info update, returns the nickname and finishes the activity.
 */
package com.valnorix.circle.profile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomToast;

class NicknameResultHandler extends Handler {
	final NicknameActivity activity;

	NicknameResultHandler(NicknameActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		if ((this.activity.progressDialog != null)
				&& (this.activity.progressDialog.isShowing())) {
			this.activity.progressDialog.dismiss();
		}
		// 1003 is success, and 1004, 1005 and 1006 use the editfail, serverbusy and
		// network_error_hint strings. The 3012x codes show nickname or manifesto rejection
		// strings. Unlisted codes show nothing, but the dialog is still closed.
		switch (message.what) {
		case 1003:
			CustomToast.makeToast(this.activity,
					this.activity.getString(R.string.editsuccess), 2000).show();

			Intent intent = new Intent("com.valnorix.circle.action.updata_uer_info");
			this.activity.sendBroadcast(intent);

			// The caller gets the edited nickname back with RESULT_OK.
			Intent data = new Intent();
			// The nickname is read from nicknameEdit when the message is handled, not when the
			// request was sent.
			data.putExtra("nick_name",
					this.activity.nicknameEdit.getText().toString());
			this.activity.setResult(Activity.RESULT_OK, data);
			this.activity.finish();
			break;
		case 1004:
			CustomToast.makeToast(this.activity,
					this.activity.getString(R.string.editfail), 2000).show();
			break;
		case 1005:
			CustomToast.makeToast(this.activity,
					this.activity.getString(R.string.serverbusy), 2000).show();
			break;
		case 1006:
			CustomToast.makeToast(this.activity,
					this.activity.getString(R.string.network_error_hint), 2000).show();
			break;
		case 30123:
			CustomToast.makeToast(this.activity,
					this.activity.getString(R.string.person_nickname_used), 2000).show();
			break;
		case 30124:
			CustomToast.makeToast(this.activity,
					this.activity.getString(R.string.person_manifesto_illegality), 2000).show();
			break;
		// 30125 shows the same manifesto message as 30124.
		case 30125:
			CustomToast.makeToast(this.activity,
					this.activity.getString(R.string.person_manifesto_illegality), 2000).show();
			break;
		case 30126:
			CustomToast.makeToast(this.activity,
					this.activity.getString(R.string.person_nickname_illegality), 2000).show();
		}
		super.handleMessage(message);
	}
}
