/*
 * Opens the photo picker as soon as it is created. The chosen paths, single or multiple, go as a
 * selectpath array to the goods release or supply management screen, chosen by the isFromList
 * extra, and then this activity finishes. A cancelled picker either finishes this activity or
 * reopens the picker.
 */
package com.valnorix.circle.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnorix.circle.supplier.activity.ManageSupplyActivity;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;

import java.util.ArrayList;

public class TakePhotoActicity extends PhotoChooseActicity {
	/**
	 * Stays -1 when the isFromList extra is absent. launchTarget compares it with
	 * NORMAL_GOODS_LIST and SUPPLIER_GOODS_LIST.
	 */
	private int fromList = -1;
	public static final int NORMAL_GOODS_LIST = 1;      //普通用户货源
	public static final int SUPPLIER_GOODS_LIST = 2;    //供应商货源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromList = getIntent().getIntExtra("isFromList", -1);
		goPhotoPick(new ArrayList<String>(), 9);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel on request 102 finishes. A cancel on any other request reopens the picker
		// through goPhotoPick(null, 1, true).
		if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == 102) {
				finish();
			} else {
				goPhotoPick(null, 1, true);
			}

		}
	}

	@Override
	public void onChoosePhoto(String selectPath) {
		// A single path is wrapped in a one-element array, so both overloads share launchTarget.
		super.onChoosePhoto(selectPath);
		launchTarget(new String[] { selectPath });
	}

	@Override
	public void onChoosePhoto(String[] selectPath) {
		super.onChoosePhoto(selectPath);
		launchTarget(selectPath);
	}

	/**
	 * 设置启动的目标
	 * @param selectPath
	 */
	private void launchTarget(String[] selectPath) {
		Intent intent = null;
		if (fromList == NORMAL_GOODS_LIST) {
			intent = new Intent(this, CircleGoodsReleaseActivity.class);
			intent.putExtra("selectpath", selectPath);
			intent.putExtra("multipleChoice", true);
		} else if (fromList == SUPPLIER_GOODS_LIST) {
			intent = new Intent(this, ManageSupplyActivity.class);
			intent.putExtra("selectpath", selectPath);
			intent.putExtra("multipleChoice", true);
		}
		startActivity(intent);
		finish();
	}
}
