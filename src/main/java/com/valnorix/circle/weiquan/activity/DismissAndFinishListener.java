/*
 * Dialog button listener that closes the dialog and then finishes the goods release activity it
 * was built with.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {
		final CircleGoodsReleaseActivity releaseActivity;
		
		 DismissAndFinishListener(CircleGoodsReleaseActivity activity) {
			this.releaseActivity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			releaseActivity.finish();
		}
		
	}
