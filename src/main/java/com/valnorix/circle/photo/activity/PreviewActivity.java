/*
 * A pager over the PreviewItem entries passed in the launching intent; the mode extra chooses the
 * controls. Select mode shows a checkbox, an OK button and a badge with the checked count. Delete
 * mode shows a delete button with a confirmation dialog, and plain preview shows neither. The
 * filter button opens ImageFilterActivity on the current item, and a successful result replaces
 * that item's editedPath. Back and OK both return the item list with a flag and the from tag.
 */
package com.valnorix.circle.photo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.photo.adapter.PreviewAdapter;
import com.valnorix.circle.photo.adapter.PreviewAdapter.PreviewItem;
import com.valnorix.circle.photo.model.ImageEffectTransferModel;

import java.io.File;
import java.util.ArrayList;

/**
 * 预览活动
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {

	ViewPager pager;
	/**
	 * 适配器
	 */
	PreviewAdapter adapter;
	/**
	 * 标题
	 */
	TextView titleView;
	/**
	 * 照片个数
	 */
	private TextView photoCountView;
	/**
	 * 图片选择
	 */
	CheckBox checkBox;
	/**
	 * 返回
	 */
	private View btnBack;
	/**
	 * 选好
	 */
	private View btnOk;
	/**
	 * Taken from the r extra and forwarded unchanged to ImageFilterActivity.
	 */
	private String sourceTag;
	/**
	 * Starts as JustPreview and is replaced by the from extra of a successful filter result.
	 * finishWithResult returns it.
	 */
	private String fromTag = "JustPreview";
	/**
	 * 删除
	 */
	private View btnDelete;

	/**
	 * 预览模式,单选多选
	 */
	public static final int MODE_SELECT = 0;
	/**
	 * 预览模式,删除
	 */
	public static final int MODE_DEL = 1;
	/**
	 * 默认的预览模式
	 */
	public static final int MODE_PRE = 2;

	/**
	 * 用户点击了返回
	 */
	public static final int FLAG_BACK = 1;
	/**
	 * 用户点击了确定
	 */
	public static final int FLAG_OK = 0;

	// 预览模式
	int mode = MODE_SELECT;
	/**
	 * Comes from the showFilter extra and defaults to true. When false, the filter button is made
	 * invisible but still takes up its space.
	 */
	private boolean showFilter;
	private View btnFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_layout);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		pager = (ViewPager) findViewById(R.id.vPager);
		// 设置缓存页面预加载个数
		pager.setOffscreenPageLimit(1);
		adapter = new PreviewAdapter(PreviewActivity.this);

		titleView = (TextView) findViewById(R.id.title);

		photoCountView = (TextView) findViewById(R.id.photo_count);
		Intent intent = getIntent();
		mode = intent.getIntExtra("mode", MODE_SELECT);
		int index = intent.getIntExtra("position", 0);
		sourceTag = intent.getStringExtra("r");
		showFilter = intent.getBooleanExtra("showFilter", true);
		final ArrayList<PreviewItem> items = intent.getParcelableArrayListExtra("items");
		adapter.setItems(items);
		pager.setAdapter(adapter);
		// An out-of-range position extra leaves the pager on its first page; for example, position
		// 5 with 3 items is ignored.
		if (index >= 0 && index < adapter.getItemCount()) {
			pager.setCurrentItem(index);
		}
		pager.setOnPageChangeListener(new PreviewPageChangeListener(this));

		btnFilter = findViewById(R.id.btn_filter);
		btnFilter.setOnClickListener(this);
		btnFilter.setVisibility(ValnorixApplication.android_show_filter && Build.VERSION.SDK_INT >= 8 ? View.VISIBLE : View.GONE);
		btnFilter.setVisibility(showFilter ? View.VISIBLE : View.INVISIBLE);
		checkBox = (CheckBox) findViewById(R.id.check_box);
		checkBox.setOnClickListener(this);

		btnBack = findViewById(R.id.back_btn);
		btnBack.setOnClickListener(this);
		btnOk = findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnDelete = findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);

		checkBox.setVisibility(mode == MODE_SELECT ? View.VISIBLE : View.GONE);
		btnDelete.setVisibility(mode == MODE_DEL ? View.VISIBLE : View.GONE);
		btnOk.setVisibility(mode == MODE_SELECT ? View.VISIBLE : View.GONE);

		// In delete and plain preview modes, the title reads index+1 over the item count; for
		// example, position 2 of 5 items gives 3/5. Select mode uses the preview_title string.
		if (mode == MODE_DEL || mode == MODE_PRE) {
			titleView.setText((index + 1) + "/" + (items != null ? items.size() : 0));
		} else {
			titleView.setText(R.string.preview_title);
		}

		updatePhotoCount();

	}

	/**
	 * 打开图像编辑器
	 */
	private void openFilter() {
		// The filter opens the edited copy when one exists, so repeated edits build on the last
		// result. It also passes along the effect model saved for that path in
		// PhotoChooseActicity.effectHashMap.
		int vnum = pager.getCurrentItem();
		PreviewItem pitem = adapter.getItems().get(vnum);
		String selectpath = null;
		if (!TextUtils.isEmpty(pitem.editedPath)) {
			selectpath = pitem.editedPath;
		} else {
			selectpath = pitem.path;
		}
		Intent i = new Intent(this, ImageFilterActivity.class);
		i.setData(Uri.fromFile(new File(selectpath)));
		i.putExtra("ImageEffectTransferModel", PhotoChooseActicity.effectHashMap.get(selectpath));
		i.putExtra("r", sourceTag);
		startActivityForResult(i, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for request 100 is handled; any other result leaves the item unchanged.
		if (resultCode == RESULT_OK) { // push image editior result data
			switch (requestCode) {
			case 100: {
				ImageEffectTransferModel result = (ImageEffectTransferModel) data.getParcelableExtra("ImageEffectTransferModel");
				PreviewItem pitem = adapter.getItems().get(pager.getCurrentItem());
				// The returned uri becomes a file path stored as editedPath. Its effect model is
				// saved under that path, so a later openFilter on this item picks it up again.
				pitem.editedPath = getImagePath(result.resultUri);
				PhotoChooseActicity.effectHashMap.put(pitem.editedPath, result);
				// Looks up the page whose tag is this item and redraws only its image view.
				ImageView view = (ImageView) pager.findViewWithTag(pitem).findViewById(R.id.img_view);
				if (view != null) {
					adapter.displayImage(view, pitem.editedPath);
				}
				fromTag = data.getStringExtra("from");
			}
			}
		}
	}

	/**
	 * 通过Uri得出图片的路径
	 * @param :图片的uri url
	 * @return : 返回图片的路径 
	 */
	public String getImagePath(Uri uri) {
		// Returns null for a null uri or for a scheme other than content or file.
		String path = null;
		if (uri != null) {
			if ("content".equals(uri.getScheme())) {
				// For content uris, column 0 of the first row is read, and the text after its last
				// colon is used as an image _ID. That id is then looked up in the external images
				// table to read the DATA column; for example, a value ending in abc:42 gives the
				// keyword 42.
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				String url = cursor.getString(0);
				// With no colon, lastIndexOf returns -1, so the whole value is used as the
				// keyword.
				String keyword = url.substring(url.lastIndexOf(":") + 1);
				cursor.close();
				cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, Media._ID + " = ? ", new String[] { keyword }, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(Media.DATA);
				path = cursor.getString(columnIndex);
				cursor.close();
			} else if ("file".equals(uri.getScheme())) {
				path = uri.getPath();
			}
		}
		return path;
	}

	/**
	 * 确认是否要删除
	 * @param number 删除该照片的索引
	 */
	private void confirmDelete(int number) {
		// The positive button hands the page index to DeletePreviewDialogListener; the negative
		// button has no listener.
		new MessageBoxDialog.MessageBoxBuilder(this, 2)//
				.setMessage("     删除该张图片么?     ", R.style.MessageBoxMessageStyle)//
				.setPositiveButton("确定", R.style.DoneButtonStyle, 0, new DeletePreviewDialogListener(PreviewActivity.this, number))//
				.setNegativeButton("取消", R.style.CancelButtonStyle, 0, null).create().show();
	}

	@Override
	public void onBackPressed() {
		finishWithResult(FLAG_BACK);
	}

	/**
	 * 按指定标识结束当前活动,并返回给上一级活动
	 * 
	 * @param flag 标识
	 */
	final void finishWithResult(int flag) {
		// The whole item list, with its checked flags and editedPath values, goes back with
		// RESULT_OK even on back. The caller tells OK from back by the flag extra, FLAG_OK 0 or
		// FLAG_BACK 1.
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("items", (ArrayList<? extends Parcelable>) adapter.getItems());
		intent.putExtra("flag", flag);
		intent.putExtra("from", fromTag);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 更新预览时选中图片的个数
	 */
	private void updatePhotoCount() {
		if (mode == MODE_DEL || mode == MODE_PRE) {
			photoCountView.setVisibility(View.GONE);
			return;
		}

		if (adapter == null || adapter.getItems() == null) {
			return;
		}

		int count = 0;

		for (PreviewItem item : adapter.getItems()) {
			// Counts the checked items; for example, items checked true, false, true give 2 and
			// show the badge, while a count of 0 hides it.
			count = item.checked ? (++count) : count;
		}

		if (count == 0) {
			photoCountView.setVisibility(View.GONE);
		} else {
			photoCountView.setText(String.valueOf(count));
			photoCountView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_box: {
			// 同步当前图片的选中状态
			int current = pager.getCurrentItem();
			if (adapter.getItems() != null && current < adapter.getItems().size()) {
				PreviewItem pitem = adapter.getItems().get(current);
				if (pitem != null) {
					pitem.checked = checkBox.isChecked();
				}
			}
			updatePhotoCount();
			break;
		}
		case R.id.back_btn:
			finishWithResult(FLAG_BACK);
			break;
		case R.id.btn_ok:
			finishWithResult(FLAG_OK);
			break;
		case R.id.btn_filter:
			openFilter();
			break;
		case R.id.btn_delete:
			int number = pager.getCurrentItem();
			if (adapter.getItems() != null && number < adapter.getItems().size()) {
				confirmDelete(number);
			}
			break;
		}
	}

}
