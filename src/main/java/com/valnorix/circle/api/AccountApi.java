/*
 * Builds the parameter list for each account, registration, phone-binding and shop request and
 * hands it to the inherited ApiClient methods. Every call is asynchronous, and its answer reaches
 * the callback typed by the method. Most calls are form POSTs, checkPasswordSet is a GET and
 * fetchCaptcha is a file download. Because getInstance returns an object of its own, its requests
 * are kept in that object's requestCallbacks, and ApiClient.cancel finds them through requestTags.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.content.Context;

import com.valnorix.circle.R;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.profile.data.MessageResponse;
import com.valnorix.circle.register.model.LoginResult;
import com.valnorix.circle.register.model.ProfileResponse;
import com.valnorix.circle.register.model.RegisterErrorResult;
import com.valnorix.circle.register.model.SmsCodeResponse;
import com.valnorix.circle.register.model.StatusResponse;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 帐号接口：登录、注册、找回密码、绑定手机、一键注册。account/* 与 connect/* 由 UrlConfig.accountApiPaths
 * 发往帐号域名，captcha/captcha 发往验证码域名。
 */
public class AccountApi extends ApiClient {

	private static AccountApi sInstance;

	/**
	 * Created on first call and reused afterwards; it is a different object from
	 * ApiClient.getInstance.
	 */
	public static AccountApi getInstance() {
		if (sInstance == null) {
			sInstance = new AccountApi();
		}
		return sInstance;
	}

	/**
	 * 登录
	 */
	public void login(Activity activity, String username, String password, ResponseCallback<LoginResult> callback) {
		// Sent as form fields; ApiClient.post appends imei, mac, qudaoid and access_token, and
		// without a stored token it waits for the OAuth flow first.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		post(activity, "account/login", params, callback);
	}

	/**
	 * 退出登录
	 */
	public void logout(Activity activity, ResponseCallback<ErrorResponse> callback) {
		// An empty list, so only the common parameters go with the request.
		post(activity, "account/logout", new ArrayList<NameValuePair>(), callback);
	}

	/**
	 * 用户名是否已设置密码（数字用户名登录时检查）
	 */
	public void checkPasswordSet(Activity activity, String username, ResponseCallback<StatusResponse> callback) {
		// The only GET here, so username travels in the query string rather than a form body.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		get(activity, "account/isset_password", params, callback);
	}

	/**
	 * 图形验证码，保存到 savePath 后以 File 回调
	 */
	public void fetchCaptcha(Activity activity, ResponseCallback<File> callback, String savePath) {
		// download instead of post: the body is written to savePath by executeFile, and the
		// callback is handed the File rather than a parsed model.
		download(activity, "captcha/captcha", new ArrayList<NameValuePair>(), callback, savePath);
	}

	/**
	 * 注册第一步：校验手机号与密码
	 */
	public void verifyRegister(Activity activity, String mobile, String password, String r, ResponseCallback<RegisterErrorResult> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", password));
		// r is forwarded unchanged from the caller.
		params.add(new BasicNameValuePair("r", r));
		post(activity, "account/register_verify", params, callback);
	}

	/**
	 * 注册短信验证码，带图形验证码
	 */
	public void sendRegisterCaptcha(Activity activity, String mobile, String captcha, ResponseCallback<RegisterErrorResult.ErrorEnvelope> callback) {
		// The reply is read as RegisterErrorResult.ErrorEnvelope, not the whole
		// RegisterErrorResult that the verify and register steps use.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("captcha", captcha));
		post(activity, "account/register_sm_captcha", params, callback);
	}

	/**
	 * 注册
	 */
	public void register(Activity activity, String mobile, String password, String smsCode, String mac, ResponseCallback<RegisterErrorResult> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("sm_captcha", smsCode));
		// mac is sent twice, once here from the caller and once by commonParams from
		// ValnorixApplication.mac.
		params.add(new BasicNameValuePair("mac", mac));
		post(activity, "account/register", params, callback);
	}

	/**
	 * 找回密码：发短信验证码
	 */
	public void sendFindPassCaptcha(Activity activity, String mobile, String r, ResponseCallback<RegisterErrorResult.ErrorEnvelope> callback) {
		// Like verifyRegister it forwards r, and unlike the register SMS call it sends no image
		// captcha.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("r", r));
		post(activity, "account/findpass_sm_captcha", params, callback);
	}

	/**
	 * 找回密码：校验短信验证码
	 */
	public void validateFindPassCaptcha(Activity activity, String mobile, String smsCode, ResponseCallback<StatusResponse> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the code is checked here; no new password goes with this call.
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("sm_captcha", smsCode));
		post(activity, "account/findpass_validate", params, callback);
	}

	/**
	 * 绑定手机：发短信验证码
	 */
	public void sendBindMobileCaptcha(Activity activity, String mobile, String token, ResponseCallback<MessageResponse> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		// token is an ordinary form field, separate from the access_token that ApiClient adds.
		params.add(new BasicNameValuePair("token", token));
		post(activity, "connect/sm_captcha", params, callback);
	}

	/**
	 * 绑定手机
	 */
	public void bindMobile(Activity activity, String mobile, String smsCode, String token, ResponseCallback<MessageResponse> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("sm_captcha", smsCode));
		params.add(new BasicNameValuePair("token", token));
		post(activity, "connect/bind", params, callback);
	}

	/**
	 * 一键注册：请求上行短信的验证码与号码
	 */
	public void sendOneClickSms(Activity activity, String registerType, String mobile, ResponseCallback<SmsCodeResponse> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// registerType is sent under the name type.
		params.add(new BasicNameValuePair("type", registerType));
		params.add(new BasicNameValuePair("mobile", mobile));
		post(activity, "account/oneclick_sms", params, callback);
	}

	/**
	 * 一键注册；isLogin（第三方帐号登录后注册）走 connect/oneclick_register
	 */
	public void oneClickRegister(Activity activity, boolean isLogin, String account, String verifyCode, String mobile, ResponseCallback<ProfileResponse> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("code", verifyCode));
		params.add(new BasicNameValuePair("mobile", mobile));
		// isLogin only picks the path; both paths get the same three parameters.
		post(activity, isLogin ? "connect/oneclick_register" : "account/oneclick_register", params, callback);
	}

	/**
	 * 申请开店（店铺名与简介）
	 */
	public void applyForCircle(Activity activity, String shopName, String description, ResponseCallback<ErrorResponse> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shop_name", shopName));
		params.add(new BasicNameValuePair("shop_desc", description));
		// The path starts with neither account/ nor connect/, so its host is whatever
		// AppUtils.resolveUrl picks for shop/.
		post(activity, "shop/apply", params, callback);
	}

	/**
	 * 帐号接口失败时的统一提示：没有响应（status 不大于 0）为网络错误，其余为服务器繁忙。
	 */
	public void handleErrorCode(int status) {
		// Uses the application context, so no activity is needed; with no application instance
		// nothing is shown.
		Context context = ValnorixApplication.getInstance();
		if (context == null) {
			return;
		}
		// For example, a failure with status -1 (no answer) or 0 shows network_error, while 404 or
		// 500 shows serverbusy.
		if (status <= 0) {
			CustomToast.makeToast(context, R.string.network_error, 2000).show();
		} else {
			CustomToast.makeToast(context, R.string.serverbusy, 2000).show();
		}
	}
}
