/*
 * Shows one contact's details, fetched by user id, and lets the user change blacklist, star,
 * remark and labels, open an order web page, or jump to chat. onCreate reads the "toId" extra and
 * calls loadContact, which requests the contact's fields from "im/open_userinfo". bindContact
 * fills the views and assigns the view fields that the click handlers later read. Each toggle or
 * save sends its own ApiClient request, with a callback that receives the loading view and the
 * affected view. Labels go to LabelTipActivty and come back through onActivityResult, and keyboard
 * callbacks from KeybroadChangedLayout scroll the panel.
 */
package com.valnorix.circle.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.model.ImListModel.ImModelItem;
import com.valnorix.circle.im.model.ImListModel.ImModelItem.Label;
import com.valnorix.circle.im.views.KeybroadChangedLayout;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.json.ActivityHelper;
import com.valnorix.json.DataHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 联系人详情页
 */
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener, KeybroadChangedLayout.KeybroadListener {

	CustomTextView blackView;
	private CustomTextView starView;
	private CustomEditText remarkEdit;
	private CustomTextView labelContent;

	DataHelper dataHelper = new DataHelper();
	ActivityHelper activityHelper = new ActivityHelper();
	
	String toId;
	ImModelItem contactItem;
	/**
	 * Request code for LabelTipActivty; onActivityResult only accepts results that carry this same
	 * value.
	 */
	private final int requestCode = 100;
	/**
	 * Current labels of the contact; they are sent to the label screen as an extra and replaced by
	 * the list it returns.
	 */
	private ArrayList<ImModelItem.Label> labels;

	private CustomTextView orderLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableFocusCheck();
		setContentView(R.layout.activity_contactdetail_layout);
		// Without a non-empty "toId" the activity finishes at once and makes no request; the
		// keyboard listener is still registered and is removed again in onDestroy.
		String id = getIntent().getStringExtra("toId");
		if (TextUtils.isEmpty(id)) {
 			finish();
		} else {
			toId = id;
			loadContact(toId);
		}
		KeybroadChangedLayout.addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in onCreate, so keyboard callbacks stop reaching this
		// activity once it is destroyed.
		KeybroadChangedLayout.removeListener(this);
	}

	/**
	 * Fills the screen from one contact record. blackView, starView, remarkEdit, labelContent and
	 * orderLabel are assigned only here, so the click handlers and showLabels need this method to
	 * have run first.
	 */
	void bindContact(ImModelItem item) {

		ImageView icon = (ImageView) findViewById(R.id.contactdetail_icon);
		CustomTextView name = (CustomTextView) findViewById(R.id.contactdetail_name);
		name.setText(item.nickname);

		blackView = (CustomTextView) findViewById(R.id.contact_blacker);
		starView = (CustomTextView) findViewById(R.id.contact_star);
		remarkEdit = (CustomEditText) findViewById(R.id.contact_remark);
		labelContent = (CustomTextView) findViewById(R.id.contact_label_content);
		orderLabel =(CustomTextView) findViewById(R.id.order_label_content);
		if(item!=null&&!TextUtils.isEmpty(item.getAvatarUrl())){
			// status is set to 1 just before the switch, so the case-1 branch runs. That branch
			// loads the avatar through the circle transformation built with false, with
			// head_default_big as both placeholder and error image. Only case 0 builds the
			// transformation with true.
			item.status = 1;
			switch (item.status) {
			case 0:
				Transformation grayAvatarTransform = ImageUtils3.createCircleTransformation(ContactDetailActivity.this, true);
				Picasso.with(this).load(item.getAvatarUrl()).placeholder(R.drawable.head_default_big)
						.error(R.drawable.head_default_big).transform(grayAvatarTransform).into(icon);
				break;
			case 1:
				Transformation avatarTransform = ImageUtils3.createCircleTransformation(ContactDetailActivity.this, false);
				Picasso.with(this).load(item.getAvatarUrl()).placeholder(R.drawable.head_default_big)
						.error(R.drawable.head_default_big).transform(avatarTransform).into(icon);
				break;
			case 2:
				Transformation avatarTransform2 = ImageUtils3.createCircleTransformation(ContactDetailActivity.this, false);
				Picasso.with(this).load(item.getAvatarUrl()).placeholder(R.drawable.head_default_big)
						.error(R.drawable.head_default_big).transform(avatarTransform2).into(icon);
				break;
			default:
				Transformation avatarTransform3 = ImageUtils3.createCircleTransformation(ContactDetailActivity.this, false);
				Picasso.with(this).load(item.getAvatarUrl()).placeholder(R.drawable.head_default_big)
						.error(R.drawable.head_default_big).transform(avatarTransform3).into(icon);
				break;
			}
		}else{
		    // With no avatar URL, the default head image itself is drawn through the same circular
		    // transformation.
		    Transformation avatarTransform = ImageUtils3.createCircleTransformation(ContactDetailActivity.this, false);
			Picasso.with(this).load(R.drawable.head_default_big).transform(avatarTransform).into(icon);
		}
		
		
		//显示标签
		if(item!=null&&item.labels!=null&&!item.labels.isEmpty()){
			labels = item.labels;
			showLabels(labels);
		}
		
		if(item!=null&&!TextUtils.isEmpty(item.order)){
			
			orderLabel.setText(item.order);
			
		}

		
		if(item!=null&&item.remark!=null&&(!TextUtils.isEmpty(item.remark.remark))){
			
			remarkEdit.setText(item.remark.remark);
			
		}

		// inBlack == 1 marks the contact as blacklisted: the button is selected, shows its second
		// text, and the chat button is disabled. Any other value restores the first text and
		// enables chat.
		if (item.inBlack == 1) {
			blackView.setSelected(true);
			blackView.setText(R.string.im_contactdetail_black2);
			findViewById(R.id.contactdetail_chat).setEnabled(false);
		} else {
			blackView.setSelected(false);
			blackView.setText(R.string.im_contactdetail_black1);
			findViewById(R.id.contactdetail_chat).setEnabled(true);
		}

		// star == 1 selects the star button and shows its second text; onClick later passes this
		// selected state to toggleStar.
		if (item.star == 1) {
			starView.setSelected(true);
			starView.setText(R.string.im_contactdetail_star2);
		} else {
			starView.setSelected(false);
			starView.setText(R.string.im_contactdetail_star1);
		}
		
		if(item!=null&&!TextUtils.isEmpty(item.nickname)){
			setTitle(item.nickname);
		}
		
		// The watcher is given this activity; the remark itself is sent only when title_save is
		// clicked.
		remarkEdit.addTextChangedListener(new TitleSaveTextWatcher(this));
	}
	
	/**
	 * Writes the title into the layout's own title view instead of calling the superclass; if the
	 * layout has no such view, nothing happens.
	 */
	@Override
	public void setTitle(CharSequence title) {
		
		CustomTextView titleTextView = (CustomTextView)findViewById(R.id.title);
		
		if(titleTextView!=null){
			titleTextView.setText(title);
		}
		
	}

	/**
	 * Asks "im/open_userinfo" for one user with the fields in_black, star, remark, labels and
	 * order. The loading view shows progress and gets a retry listener built with the same toId.
	 */
	void loadContact(String toId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("user_ids", toId));
		params.add(new BasicNameValuePair("fields", "in_black,star,remark,labels,order"));
		LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);
		loadingView.showLoading();
		loadingView.setOnRetryListener(new ContactDetailClickListener(this, toId));

		ApiClient.getInstance().request(this, "im/open_userinfo", params, new ContactLoadCallback(this, loadingView));
	}

	/**
	 * black is the button's current selected state. A blacklisted contact (true) sends type
	 * "remove" and any other sends "create", along with "to". The loading view shows an updating
	 * message, and BlackListCallback receives the button and the old state.
	 */
	private void toggleBlack(String toId, boolean black, final CustomTextView blackView) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (black) {
			params.add(new BasicNameValuePair("type", "remove"));
		} else {
			params.add(new BasicNameValuePair("type", "create"));
		}
		LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);
		loadingView.showError(getString(R.string.im_contactdetail_black_updating));
		params.add(new BasicNameValuePair("to", toId));
		ApiClient.getInstance().request(this, "im/open_black", params, new BlackListCallback(this, loadingView, blackView, black));
	}

	/**
	 * Follows the same pattern as toggleBlack: a starred contact (true) sends type "del",
	 * otherwise "add", with the id under "user_id". StarCallback receives the button and the
	 * previous state.
	 */
	private void toggleStar(String toId, boolean star, final CustomTextView starView) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (star) {
			params.add(new BasicNameValuePair("type", "del"));
		} else {
			params.add(new BasicNameValuePair("type", "add"));
		}
		LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);
		loadingView.showError(getString(R.string.im_contactdetail_star_updating));
		params.add(new BasicNameValuePair("user_id", toId));
		ApiClient.getInstance().request(this, "im/open_star", params, new StarCallback(this, loadingView, starView, star));
	}

	/**
	 * Sends the remark text under "remark" with the contact id under "toid"; RemarkCallback
	 * receives the loading view shown here.
	 */
	private void updateRemark(String remark) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);
		loadingView.showNetworkError();
		params.add(new BasicNameValuePair("toid", toId));
		params.add(new BasicNameValuePair("remark", remark));
		ApiClient.getInstance().request(this, "im/open_remark_update", params, new RemarkCallback(this, loadingView));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.title_save:
			updateRemark(remarkEdit.getText().toString());
			break;
		case R.id.contact_star:
			toggleStar(toId, starView.isSelected(), starView);
			break;
		case R.id.contact_blacker:
			toggleBlack(toId, blackView.isSelected(), blackView);
			break;
		case R.id.contactdetail_order:
			Intent iWeb = new Intent(this, WebActivity.class);
			// The order page URL carries the contact id as its toid query value; for example, toId
			// "42" gives ...?toid=42.
			String url = "http://im.shop.example/wap/order/?toid=" + toId;
			String testUrl = AppPrefs.getSetting(ValnorixApplication.getInstance(), "imUrl");
			// any imUrl setting other than "im" switches to the lab host
			if (!TextUtils.isEmpty(testUrl) && !"im".equals(testUrl)) {
				url = "http://imlab.shop.example/wap/order/?toid=" + toId;
			}
			iWeb.putExtra("title", getString(R.string.im_contactdetail_order));
			iWeb.putExtra("url", url);
			// CLEAR_TOP reuses an existing WebActivity in the task and removes the activities
			// above it, instead of stacking another one.
			iWeb.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(iWeb);
			break;
		case R.id.contactdetail_label:
			Intent iLabel = new Intent(this, LabelTipActivty.class);
			// The current labels go as an extra together with toId; the result comes back in
			// onActivityResult under the same request code.
			iLabel.putExtra("labels", labels);
			iLabel.putExtra("toId", toId);
			startActivityForResult(iLabel, requestCode);
			break;
		case R.id.contactdetail_chat:
			// This screen finishes before ImActivity starts, so going back from chat does not
			// return here.
			finish();
			Intent iChat = new Intent(this, ImActivity.class);
			iChat.putExtra("toId", toId);
			iChat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(iChat);
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Labels are replaced only for an OK result of the label request that carries data; a
		// cancelled label screen leaves the shown labels unchanged.
		if(resultCode==RESULT_OK&&requestCode==this.requestCode&&data!=null){
			labels = data.getParcelableArrayListExtra("labels");
			showLabels(labels);
		}
		
	}

	/**
	 * 标签显示
	 */
	private void showLabels(List<Label> labels) {
		// Rebuilds the label text from scratch, appending each non-empty label text followed by a
		// comma unless it is the last entry; labels "a", "b", "c" give "a,b,c".
		labelContent.setText("");
		for(int i = 0;i<labels.size();i++){
			Label label = labels.get(i);
			if(!TextUtils.isEmpty(label.text)){
				labelContent.append(label.text);
				if(i<labels.size()-1){
					labelContent.append(",");
				}
			}
		}
	}

	@Override
	public void onOpenKeybroad(int top) {
		// Shifts the contact panel's content by the reported top offset; onHideKeybroad resets it
		// to 0.
		findViewById(R.id.contactpanel).scrollTo(0, top);
	}

	@Override
	public void onHideKeybroad(int top) {
		findViewById(R.id.contactpanel).scrollTo(0, 0);
	}

}
