/*
 * Builds request parameters for the circle, chat, member and distribution-goods endpoints and
 * hands each list, a relative path and a typed callback to the inherited get or post of ApiClient.
 * Each method creates its own NameValuePair list, so calls share no request state; the lazily
 * created instance in sInstance is the only shared state. Results reach the caller only through
 * the supplied ResponseCallback, whose type differs per endpoint. Optional fields are added only
 * when TextUtils.isEmpty is false, while required ones are added as given without any check.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.weiquan.model.CircleInfoResponse;
import com.valnorix.circle.weiquan.model.ErrorResponse;
import com.valnorix.circle.weiquan.model.FeedMessageResponse;
import com.valnorix.circle.weiquan.model.FeedResponse;
import com.valnorix.circle.weiquan.model.GoodsDetailResponse;
import com.valnorix.circle.weiquan.model.HighlightResponse;
import com.valnorix.circle.weiquan.model.MemberListResponse;
import com.valnorix.circle.weiquan.model.FeedDetailResponse;
import com.valnorix.circle.weiquan.model.TemplateListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 圈子请求接口
 */
public class CircleApi extends ApiClient {
	/**
	 * Single shared instance, assigned only by getInstance on its first call.
	 */
	private static CircleApi sInstance;

	/**
	 * 获取实例
	 * 
	 * @return 实例
	 */
	public static CircleApi getInstance() {
		// The first call constructs the client; every later call returns that same object.
		if (sInstance == null) {
			sInstance = new CircleApi();
		}
		return sInstance;
	}

	/**
	 * 获取圈子基本信息
	 * 
	 * @param context
	 * @param circleId
	 * @param route
	 * @param callback
	 */
	public void getBaseInfo(Activity context, String circleId,
			String route, ResponseCallback<CircleInfoResponse> callback) {
		// The route value r is passed through unchanged, as in the other methods here that take a
		// route.
		final String path = "circle/get_base_info";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("r", route));
		get(context, path, params, callback);
	}

	/**
	 * 获取圈子内聊天记录
	 * 
	 * @param context
	 * @param circleId
	 * @param traceId
	 * @param isPull    true时is_after为0，否则为1
	 * @param callback
	 */
	public void getMessageList(Activity context, String circleId, long traceId, boolean isPull,
			String route, ResponseCallback<FeedResponse> callback) {
		// Fetches one page of chat messages around a trace id; the page size is fixed at 10 and
		// callers cannot change it.
		final String path = "chat/circle_message_list";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		// The long trace id becomes text by string concatenation, e.g. 1234 is sent as "1234".
		params.add(new BasicNameValuePair("trace_id", traceId+""));
		params.add(new BasicNameValuePair("limit", "10"));
		params.add(new BasicNameValuePair("r", route));
		params.add(new BasicNameValuePair("is_after", isPull?"0":"1"));
		get(context, path, params, callback);		
	}

	/**
	 * 发消息到圈子
	 * 
	 * @param context
	 * @param circleId
	 * @param text
	 * @param type
	 * @param multimedia
	 * @param callback
	 */
	public void postMessage(Activity context, String circleId, String text,
			String type, String multimedia, ResponseCallback<FeedDetailResponse> callback) {
		final String path = "chat/circle_post";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		// The type argument is mapped to the wire type: "newgoods" and "goods" both send type
		// "goods" and differ only in is_new_goods (1 vs 0); any other value, including null, is
		// sent as type unchanged and no is_new_goods field is added.
		if("newgoods".equals(type)) {
			params.add(new BasicNameValuePair("type",  "goods"));
			params.add(new BasicNameValuePair("is_new_goods",  "1"));
		} else if("goods".equals(type)) {
			params.add(new BasicNameValuePair("type",  "goods"));
			params.add(new BasicNameValuePair("is_new_goods",  "0"));
		} else {
			params.add(new BasicNameValuePair("type",  type));
		}
		// This check uses the original argument, so "newgoods" and "goods" fall into the else
		// branch and carry multimedia; text is added in both branches, and only multimedia depends
		// on the type being "text".
		if("text".equals(type)) {
			params.add(new BasicNameValuePair("text", text));
		} else {
			params.add(new BasicNameValuePair("text", text));
			params.add(new BasicNameValuePair("multimedia", multimedia));
		}
		// Posting a message uses post, while the list and detail reads in this class use get.
		post(context, path, params, callback);
	}

	/**
	 * 获取圈子用户
	 * 
	 * @param activity
	 * @param circleId
	 * @param type
	 * @param offset
	 * @param num
	 * @param callback
	 */
	public void getMemberList(Activity activity, String circleId, int type,
			int offset, int num, ResponseCallback<MemberListResponse> callback) {
		// Paging uses the caller's offset and num, and the numeric member type is sent as decimal
		// text through String.valueOf, e.g. type 2 becomes "2".
		final String path = "circle_member/get_list";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		params.add(new BasicNameValuePair("num", String.valueOf(num)));
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		get(activity, path, params, callback);
	}

	/**
	 * 屏蔽用户
	 * 
	 * @param activity
	 * @param circleId
	 * @param userId
	 * @param isBlock
	 * @param callback
	 */
	public void blockMember(Activity activity, String circleId,
			String userId, boolean isBlock, ResponseCallback<ErrorResponse> callback) {
		final String path = "circle_member/block";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("user_id", userId));
		// The boolean becomes the black flag: true sends "1" and false sends "0", so the same
		// endpoint both blocks and unblocks.
		if(isBlock) {
			params.add(new BasicNameValuePair("black", "1"));
		} else {
			params.add(new BasicNameValuePair("black", "0"));
		}
		post(activity, path, params, callback);
	}

	/**
	 * 退出圈子 
	 * 
	 * @param activity
	 * @param circleId
	 * @param callback
	 */
	public void quitCircle(Activity activity, String circleId, 
			ResponseCallback<ErrorResponse> callback) {
		// Only circle_id is sent; no user id appears among the parameters.
		final String path = "circle_member/quit";			
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		post(activity, path, params, callback);
	}

	/**
	 * 修改圈子基本信息
	 * 
	 * @param activity
	 * @param circleId
	 * @param name
	 * @param description
	 * @param img
	 * @param adminId
	 * @param shopId
	 * @param callback
	 */
	public void updateCircle(Activity activity, String circleId, String name,
			String description, String img, String adminId, String shopId,
			ResponseCallback<ErrorResponse> callback) {
		// circle_id is always sent; name, description, img, admin_id and shop_id are each added
		// only when non-empty, so null and "" both omit the field. Example: name "A" with every
		// other field null sends just circle_id and name.
		final String path = "circle/update";			
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		if(!TextUtils.isEmpty(name)) {
			params.add(new BasicNameValuePair("name", name));
		}
		if(!TextUtils.isEmpty(description)) {			
			params.add(new BasicNameValuePair("description", description));
		}
		if(!TextUtils.isEmpty(img)) {
			params.add(new BasicNameValuePair("img", img));
		}
		if(!TextUtils.isEmpty(adminId)) {
			params.add(new BasicNameValuePair("admin_id", adminId));
		}
		if(!TextUtils.isEmpty(shopId)) {
			params.add(new BasicNameValuePair("shop_id", shopId));
		}
		post(activity, path, params, callback);
	}

	/**
	 * 修改圈子公告
	 * 
	 * @param activity
	 * @param circleId
	 * @param notice
	 * @param callback
	 */
	public void updateNotice(Activity activity, String circleId, String notice,
			ResponseCallback<ErrorResponse> callback) {
		// Uses the same circle/update path as updateCircle but always adds notice, so a null or ""
		// notice is sent rather than filtered out as updateCircle would do.
		final String path = "circle/update";			
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("notice", notice));
		post(activity, path, params, callback);		
	}

	/**
	 * 获取消息明细
	 * 
	 * @param activity
	 * @param msgId
	 * @param callback
	 */
	public void getMessageDetail(Activity activity, String msgId,
			ResponseCallback<FeedMessageResponse> callback) {
		// Looks up a single message by msg_id alone, with no circle id.
		final String path = "chat/message_detail";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("msg_id", msgId));
		get(activity, path, params, callback);
		
	}

	/**
	 * 删除
	 * 
	 * @param activity
	 * @param circleId
	 * @param traceId
	 * @param callback
	 */
	public void deleteMessage(Activity activity, String circleId, String traceId, 
			ResponseCallback<ErrorResponse> callback) {
		// Deletion is sent as a get request, keyed by circle id and the trace id string as given.
		final String path = "chat/circle_delete_message";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("trace_id", traceId));
		get(activity, path, params, callback);
		
	}

	/**
	 * 置顶/取消置顶
	 * 
	 * @param activity
	 * @param isSetHightLight
	 * @param circleId
	 * @param traceId
	 * @param callback
	 */
	public void setHighlight(Activity activity, boolean isSetHightLight,
			String circleId, String traceId, ResponseCallback<ErrorResponse> callback) {
		// Both actions share these parameters; the traceId argument is sent under the key msg_id.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("msg_id", traceId));
		// The flag picks only the endpoint: true calls circle_highlight_add and false calls
		// circle_highlight_cancel.
		if(isSetHightLight) {
			final String path = "chat/circle_highlight_add";
			get(activity, path, params, callback);			
		} else {
			final String path = "chat/circle_highlight_cancel";
			get(activity, path, params, callback);			
		}
	}

	/** 加入圈子 */
	public void joinCircle(Activity activity, String circleId, ResponseCallback<ErrorResponse> callback) {
		// Joining is a get request carrying only circle_id.
		final String path = "circle_member/join";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		get(activity, path, params, callback);		
	}

	/** 获取置顶消息 */
	public void getHighlightList(Activity activity, String circleId, int offset,
			int limit, String trace, String route, ResponseCallback<FeedResponse> callback) {
		// Unlike getMessageList, paging here is explicit: offset and limit come from the caller,
		// and trace is a string sent as given.
		final String path = "chat/circle_highlight_list";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		params.add(new BasicNameValuePair("trace", trace));
		params.add(new BasicNameValuePair("r", route));
		get(activity, path, params, callback);		
	}

	/** 修改推送状态 */
	public void alterPushStatus(Activity activity, String circleId, int pushStatus,
			ResponseCallback<ErrorResponse> callback) {
		// The integer status is sent as its decimal text; which values are allowed is not checked
		// here.
		final String path = "circle_member/alter_pushstatus";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("push_status", String.valueOf(pushStatus)));
		get(activity, path, params, callback);		
	}

	/** 获取某圈子的通知消息 */
	public void getCircleTips(Activity activity, String circleId, String route,
			ResponseCallback<HighlightResponse> callback) {
		// Requests the circle's tip messages with only the circle id and route.
		final String path = "chat/circle_tips";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("r", route));
		get(activity, path, params, callback);		
	}

	/** 给某条动态点赞 */
	public void likeMessage(Activity activity, String msgId,
			ResponseCallback<ErrorResponse> callback) {
		// Like and unlike use separate endpoints with the same single msg_id parameter.
		final String path = "chat/message_like";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("msg_id", msgId));
		get(activity, path, params, callback);		
	}

	/** 取消给某条动态点的赞 */
	public void unlikeMessage(Activity activity, String msgId,
			ResponseCallback<ErrorResponse> callback) {
		final String path = "chat/message_unlike";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("msg_id", msgId));
		get(activity, path, params, callback);		
	}

	/**
	 * Posts a distribution goods item. Images become indexed keys goods_img[0], goods_img[1] and
	 * so on in array order, so three URLs produce three fields; imgList must be non-null, and an
	 * empty array sends no image fields. freight_id is omitted when freight is null or empty,
	 * while detail, desc, sku and status are always added.
	 */
	public void addFxGoods(Activity activity, String twitterId, 
			String detail, String desc, String[] imgList, String sku,
			String status, String freight, ResponseCallback<?> callback) {
		final String path = "goods/add_fx16";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("twitter_id", twitterId));
		params.add(new BasicNameValuePair("goods_detail", detail));
		params.add(new BasicNameValuePair("goods_desc", desc));
		for(int i = 0; i < imgList.length; i++) {
			params.add(new BasicNameValuePair("goods_img[" + i + "]", imgList[i]));
		}
		params.add(new BasicNameValuePair("sku", sku));
		params.add(new BasicNameValuePair("goods_status", status));
		if(!TextUtils.isEmpty(freight)) {
			params.add(new BasicNameValuePair("freight_id", freight));
		}
		post(activity, path, params, callback);		
	}

	/** 获取商品详情 */
	public void getFxGoodsDetail(Activity activity, String twitterId,
			ResponseCallback<GoodsDetailResponse> callback) {
		// Reads one goods item by twitter_id through get.
		final String path = "goods/detail_fx16";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("twitter_id", twitterId));
		get(activity, path, params, callback);		
	}

	/** 获取运费模板列表 */
	public void getFreightList(Activity activity,
			ResponseCallback<TemplateListResponse> callback) {
		// The parameter list is empty but non-null.
		final String path = "goods/freight_list";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		get(activity, path, params, callback);		
	}
}
