/*
 * Dialog button listener that only dismisses the clicked dialog, leaving the goods release
 * activity open.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
		final CircleGoodsReleaseActivity releaseActivity;
		
		 DismissDialogListener(CircleGoodsReleaseActivity activity) {
			this.releaseActivity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		
	}
