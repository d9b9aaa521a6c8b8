/*
 * Builds form parameter lists for wallet and quick-pay endpoints and hands each one to the
 * inherited requestPurse with a typed callback. Most calls follow one order: source and version
 * first, then the request fields, with sensitive ones passed through ApiSigner.encrypt. Next comes
 * a sign computed over the list so far, then the encrypted AES key, and last the r token, which
 * sits outside the signed part. The quick-pay methods share buildCommonParams and buildPayParams,
 * and the simple variants fill unused fields with empty strings that the builder skips. The
 * balance and withdraw methods take their own Activity and read the app version from the package
 * manager.
 */
package com.valnorix.circle.purse.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.crypto.ApiSigner;
import com.valnorix.circle.purse.model.AccountBalanceResponse;
import com.valnorix.circle.purse.model.AmountResponse;
import com.valnorix.circle.purse.model.BalanceResponse;
import com.valnorix.circle.purse.model.BaseResponse;
import com.valnorix.circle.purse.model.CodeMessageResponse;
import com.valnorix.circle.purse.model.PayResponse;
import com.valnorix.circle.purse.model.PayResultResponse;
import com.valnorix.circle.purse.model.QuickBindResponse;
import com.valnorix.circle.purse.model.RealNameResponse;
import com.valnorix.circle.purse.model.StatusResponse;
import com.valnorix.circle.purse.model.SupportedBanksResponse;
import com.valnorix.circle.purse.model.TokenResponse;
import com.valnorix.circle.purse.model.UserInfoResponse;
import com.valnorix.circle.purse.model.WithdrawResponse;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 钱包
 **/
public class WalletApi extends ApiClient{
	
	/**
	 * Protocol version sent by the methods that use this field. The balance and withdraw methods
	 * below send the same value as a literal, so changing this field does not affect them.
	 */
	private String apiVersion = "20131111";
	/**
	 * Activity passed to requestPurse by the methods that have no Activity parameter of their own.
	 */
	private Activity activity;
	/**
	 * When orderNo is non-empty, buildCommonParams sends it together with merchantCode; otherwise
	 * neither is sent.
	 */
	private String orderNo;
	private String merchantCode;

	public WalletApi(Activity activity) {
		super();
		this.activity = activity;
	}
	/**
	 * 校验支付密码
	 * @param password 支付密码(发送前加密)
	 * @param token
	 * @param callback
	 */
	public void validatePassword(String password, String token, ResponseCallback<BaseResponse> callback){
		// A fresh ApiSigner for this call; the same instance encrypts the password, signs the list
		// and supplies the encrypted key for this request.
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + ValnorixApplication.VERSION_NAME)); 
		params.add(new BasicNameValuePair("version", apiVersion));
		// A null or empty password is left out entirely rather than sent encrypted, and the sign
		// then covers only source and version.
		if (!TextUtils.isEmpty(password))
			params.add(new BasicNameValuePair("password", apiSigner.encrypt(password)));
		// The sign is computed over the list as it stands here, so key and r, appended afterwards,
		// are not part of the signed input.
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", token));
		requestPurse(activity, "validatepw", params, callback);
	}
	
	/**
	 * 修改绑卡支付密码状态
	 * @param boundCardId 短卡ID
	 * @param callback
	 */
	public void modifyBoundPasswordStatus(String boundCardId, ResponseCallback<BaseResponse> callback){
		// Same signing order as validatePassword but with no r token: boundcardid is signed, then
		// the encrypted key is appended.
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + ValnorixApplication.VERSION_NAME)); 
		params.add(new BasicNameValuePair("version", apiVersion));
		params.add(new BasicNameValuePair("boundcardid", boundCardId));
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		requestPurse(activity, "modifyboundpwdstatus", params, callback);
	}
	
	/**
	 * 解绑卡
	 * @param callback
	 */
	public void unbindCard(String cardId, ResponseCallback<PayResultResponse> callback){
		// Sends only source and card_id; unlike the signed calls, no version, sign or key is added
		// here.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + ValnorixApplication.VERSION_NAME)); 
		params.add(new BasicNameValuePair("card_id", cardId));
		requestPurse(activity, "card/unbind", params, callback);
	}
	
	/**
	 * 构建公共参数
	 * */
	private ArrayList<NameValuePair> buildCommonParams() {
		// A new list on each call, so every request starts from these common pairs; callers append
		// their own fields and the sign after them.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// orderno and merchantcode are added only as a pair, and merchantCode is sent even when it
		// is null or empty, as long as orderNo is set.
		if (!TextUtils.isEmpty(orderNo)) {
			params.add(new BasicNameValuePair("orderno", orderNo));
			params.add(new BasicNameValuePair("merchantcode", merchantCode));
		}
		params.add(new BasicNameValuePair("source", "1-" + ValnorixApplication.VERSION_NAME));
		params.add(new BasicNameValuePair("version", apiVersion));
		return params;
	}
	/**
	 * 快捷支付第一次检测卡配置
	 * @param cardNo 卡号
	 * @param third 卡标识
	 * @param isRealname 是否需要实名
	 * @param token 获取令牌
	 * @param callback
	 */
	public void commonCheckCard(String cardNo,int third, boolean isRealname, String token,ResponseCallback<PayResponse> callback){
		// Common params come first, so the sign below covers orderno and merchantcode (when set),
		// source and version, as well as the card fields.
		ArrayList<NameValuePair> params = buildCommonParams();
		ApiSigner apiSigner = new ApiSigner();
		// The card number always goes through apiSigner.encrypt before it is sent; third is sent
		// as its decimal string, e.g. 2 becomes "2".
		params.add(new BasicNameValuePair("cardno", apiSigner.encrypt(cardNo)));
		params.add(new BasicNameValuePair("usetype", "" + third));
		// The boolean maps to the server flag: true sends isrealname=1, false sends isrealname=0.
		if(isRealname)
			params.add(new BasicNameValuePair("isrealname", "1"));
		else
			params.add(new BasicNameValuePair("isrealname", "0"));
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		// The token goes in as r after sign and key, so it sits outside the signature.
		params.add(new BasicNameValuePair("r", token));
		requestPurse(activity, "quickpay/commoncheckcard", params, callback);
	}
	/**
	 * 完成快捷支付
	 * @param cardId 短卡ID, 可无
	 * @param paymentPassword 支付密码(加密)，可无
	 * @param channel 支付渠道编码
	 * @param bankCode 银行编码
	 * @param name 真实姓名
	 * @param cellphoneNum 手机号(加密)
	 * @param cardType 卡类型
	 * @param certificateType 证件类型
	 * @param certificateNum 证件号(加密)
	 * @param expiryDate 信用卡有效期
	 * @param securityCode 信用卡三位安全码
	 * @param cardNum 卡号(加密)
	 * @param boundCardId 绑卡ID
	 * @param isIdentityChecked 是否实名认证 1-是；0-否
	 * @param cardThird 卡标识
	 * @param token
	 * @param codeNum 验证码
	 * @param r token
	 * @param callback
	 */
	public void quickPayUserBusiness(String cardId,String paymentPassword,String channel,String bankCode,
			String name,String cellphoneNum,String cardType,String certificateType,
			String certificateNum,String expiryDate,String securityCode,String cardNum,
			String boundCardId,String isIdentityChecked,String cardThird,String token,String codeNum,
			String r,ResponseCallback<UserInfoResponse> callback){
		// buildPayParams already appends sign and key, so the r added next is the only pair
		// outside the signature. The token argument, by contrast, is sent as a signed token pair
		// when it is non-empty.
		ArrayList<NameValuePair> params = buildPayParams(cardId, paymentPassword, channel,
				bankCode, name, cellphoneNum, cardType, certificateType,
				certificateNum, expiryDate, securityCode, cardNum, boundCardId,
				isIdentityChecked, cardThird, token, codeNum);
		params.add(new BasicNameValuePair("r", r));
		requestPurse(activity, "quickpay/userbussiness", params, callback);
	}
	/**
	 * 完成快捷支付(简化版)
	 * @param cardId 短卡ID, 可无
	 * @param paymentPassword 支付密码(加密)，可无
	 * @param channel 支付渠道编码
	 * @param bankCode 银行编码
	 * @param securityCode 信用卡三位安全码
	 * @param boundCardId 绑卡ID
	 * @param cardThird 卡标识
	 * @param token
	 * @param codeNum 验证码
	 * @param r token
	 * @param callback
	 */
	public void quickPayUserBusinessSimple(String cardId,String paymentPassword,String channel,String bankCode,
			String securityCode,String boundCardId,String cardThird,String token,String codeNum,
			String r,ResponseCallback<UserInfoResponse> callback){
		// Passes empty strings for name, phone, card type, certificate fields, expiry, card number
		// and the identity flag. buildPayParams skips every empty value, so those keys are simply
		// absent. Example: with cardId "12", channel "A" and the other arguments empty, the list
		// is source, version, payid=12, pmcode=A, then sign, key and r.
		quickPayUserBusiness(cardId, paymentPassword, channel,
				bankCode, "", "", "", "",
				"", "", securityCode, "", boundCardId,
				"", cardThird, token, codeNum,
				r, callback);
	}
	
	/**
	 * Assembles the shared quick-pay body: common params, then payid, then each optional field in
	 * a fixed order and only when non-empty, then sign and key. Password, card number, phone and
	 * certificate number go through apiSigner.encrypt; the other fields are sent as given.
	 */
	private ArrayList<NameValuePair> buildPayParams(String cardId,String paymentPassword,String channel,String bankCode,
			String name,String cellphoneNum,String cardType,String certificateType,
			String certificateNum,String expiryDate,String securityCode,String cardNum,
			String boundCardId,String isIdentityChecked,String cardThird,String token,String codeNum){
		ArrayList<NameValuePair> params = buildCommonParams();
		ApiSigner apiSigner = new ApiSigner();
		// payid is the one field added unconditionally, so an empty or null cardId is still sent
		// as a payid pair.
		params.add(new BasicNameValuePair("payid", cardId));
		if (!TextUtils.isEmpty(paymentPassword))
			params.add(new BasicNameValuePair("password", apiSigner.encrypt(paymentPassword)));
		if (!TextUtils.isEmpty(channel))
			params.add(new BasicNameValuePair("pmcode", channel));
		if (!TextUtils.isEmpty(bankCode))
			params.add(new BasicNameValuePair("bankcode", bankCode));
		if (!TextUtils.isEmpty(cardNum))
			params.add(new BasicNameValuePair("cardno", apiSigner.encrypt(cardNum)));
		if (!TextUtils.isEmpty(name))
			params.add(new BasicNameValuePair("cardholder", name));
		if (!TextUtils.isEmpty(cellphoneNum))
			params.add(new BasicNameValuePair("mobile", apiSigner.encrypt(cellphoneNum)));
		if (!TextUtils.isEmpty(cardType))
			params.add(new BasicNameValuePair("cardtype", cardType));
		if (!TextUtils.isEmpty(certificateType))
			params.add(new BasicNameValuePair("identitytype", certificateType));
		if (!TextUtils.isEmpty(certificateNum))
			params.add(new BasicNameValuePair("identityno", apiSigner.encrypt(certificateNum)));
		if (!TextUtils.isEmpty(expiryDate))
			params.add(new BasicNameValuePair("validdate", expiryDate));
		if (!TextUtils.isEmpty(securityCode))
			params.add(new BasicNameValuePair("cvv", securityCode));
		if (!TextUtils.isEmpty(boundCardId))
			params.add(new BasicNameValuePair("boundcardid", boundCardId));
		if (!TextUtils.isEmpty(isIdentityChecked))
			params.add(new BasicNameValuePair("isrealname",isIdentityChecked ));
		if (!TextUtils.isEmpty(cardThird))
			params.add(new BasicNameValuePair("usetype", cardThird));
		if (!TextUtils.isEmpty(token))
			params.add(new BasicNameValuePair("token", token));
		if (!TextUtils.isEmpty(codeNum))
			params.add(new BasicNameValuePair("vcode", codeNum));
		// The sign covers every pair added above, so a field added after this line would fall
		// outside it; key follows the sign.
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		return params;
	}
	
	/**
	 * 获取验证码
	 * @param cardId 短卡ID, 可无
	 * @param bankCode 银行编码
	 * @param name 真实姓名
	 * @param cellphoneNum 手机号(加密)
	 * @param cardType 卡类型
	 * @param certificateType 证件类型
	 * @param certificateNum 证件号(加密)
	 * @param expiryDate 信用卡有效期
	 * @param securityCode 信用卡三位安全码
	 * @param cardNum 卡号(加密)
	 * @param boundCardId 绑卡ID
	 * @param isIdentityChecked 是否实名认证 1-是；0-否
	 * @param cardThird 卡标识
	 * @param callback
	 */
	public void quickPayGetVcode(String cardId,String bankCode,
			String name,String cellphoneNum,String cardType,String certificateType,
			String certificateNum,String expiryDate,String securityCode,String cardNum,
			String boundCardId,String isIdentityChecked,String cardThird,ResponseCallback<TokenResponse> callback){
		// Passes an empty password, channel, token and verification code, so those four keys are
		// never sent on this request; no r token is appended either.
		ArrayList<NameValuePair> params = buildPayParams(cardId, "", "",
				bankCode, name, cellphoneNum, cardType, certificateType,
				certificateNum, expiryDate, securityCode, cardNum, boundCardId,
				isIdentityChecked, cardThird, "", "");
		requestPurse(activity, "quickpay/getvcode", params, callback);
	}
	/**
	 * 获取验证码(简化版)
	 * @param cardId 短卡ID, 可无
	 * @param bankCode 银行编码
	 * @param securityCode 信用卡三位安全码
	 * @param boundCardId 绑卡ID
	 * @param cardThird 卡标识
	 * @param callback
	 */
	public void quickPayGetVcodeSimple(String cardId,String bankCode,
			String securityCode,String boundCardId,String cardThird,ResponseCallback<TokenResponse> callback){
		// Uses the same empty-string pattern as quickPayUserBusinessSimple. This leaves the common
		// pairs, payid from cardId, and whichever of bankCode, securityCode, boundCardId and
		// cardThird are non-empty.
		quickPayGetVcode(cardId,
				bankCode, "", "", "", "",
				"", "", securityCode, "", boundCardId,
				"", cardThird, callback);
	}
	/**
	 * Uses the Activity argument, not the stored field, both for the version lookup and for
	 * requestPurse.
	 */
	public void getAccountBalance(Activity activity,String sourceKey,ResponseCallback<AccountBalanceResponse> callback){
		String versionName = "";
		try {
            // If the package lookup throws NameNotFoundException, the stack trace is printed and
            // versionName stays empty, so source becomes "1-".
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The version here comes from the package manager, not from
		// ValnorixApplication.VERSION_NAME as in the methods above.
		params.add(new BasicNameValuePair("source", "1-" + versionName));
		// Literal version value rather than the apiVersion field.
		params.add(new BasicNameValuePair("version", "20131111"));
		// Only source and version are signed here; sourceKey is sent as r after the key.
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", sourceKey));
		requestPurse(activity, "getaccountbalance", params, callback);
	}
	/**
	 * Same parameter layout and version fallback as getAccountBalance, differing only in path and
	 * response type.
	 */
	public void isRealName(Activity activity,String sourceKey,ResponseCallback<RealNameResponse> callback){
		String versionName = "";
		try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("source", "1-" + versionName));
		params.add(new BasicNameValuePair("version", "20131111"));
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", sourceKey));
		requestPurse(activity, "isrealname", params, callback);
	}
	/**
	 * cashamount, biztype and transtype are placed before the sign, so they are covered by it;
	 * they are sent as given, with no empty check.
	 */
	public void getCashBankList(Activity activity,String sourceKey,String cashAmount,String bizType,String transType,ResponseCallback<QuickBindResponse> callback){
		String versionName = "";
		try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ApiSigner apiSigner = new ApiSigner();
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + versionName));
		params.add(new BasicNameValuePair("version", "20131111"));
		
		params.add(new BasicNameValuePair("cashamount", cashAmount));
		params.add(new BasicNameValuePair("biztype", bizType));
		params.add(new BasicNameValuePair("transtype", transType));
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", sourceKey));
		requestPurse(activity, "getcashbanklist", params, callback);
	}
	
	/**
	 * Same signed layout as getAccountBalance, with no request-specific fields.
	 */
	public void getWithdrawBalance(Activity activity,String sourceKey,ResponseCallback<BalanceResponse> callback){
		String versionName = "";
		try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + versionName));
		params.add(new BasicNameValuePair("version", "20131111"));
		
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", sourceKey));
		requestPurse(activity, "withdraw/getwithdrawbalance", params, callback);
	}
	
	/**
	 * Identical parameter list to getWithdrawBalance; only the path and the StatusResponse type
	 * differ.
	 */
	public void checkUserBehavior(Activity activity,String sourceKey,ResponseCallback<StatusResponse> callback){
		String versionName = "";
		try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + versionName));
		params.add(new BasicNameValuePair("version", "20131111"));
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", sourceKey));
		requestPurse(activity, "checkuserbehavior", params, callback);
	}
	
	public void checkWithdraw(Activity activity,String sourceKey,String amount,ResponseCallback<CodeMessageResponse> callback){
		String versionName = "";
		try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + versionName));
		params.add(new BasicNameValuePair("version", "20131111"));
		// amount is a string passed through unchanged and signed along with source and version.
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", sourceKey));
		requestPurse(activity, "withdraw/checkwithdraw", params, callback);
	}
	public void directWithdraw(Activity activity,String sourceKey,String amount,String boundCardId,ResponseCallback<WithdrawResponse> callback){
		String versionName = "";
		try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + versionName));
		params.add(new BasicNameValuePair("version", "20131111"));
		// boundcardid precedes amount in the list, so both fall inside the signed part, and the
		// signer receives them in this fixed order.
		params.add(new BasicNameValuePair("boundcardid", boundCardId));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", sourceKey));
		requestPurse(activity, "withdraw/directwithdraw", params, callback);
	}
	
	/**
	 * biztype and type are signed request fields; sourceKey travels as r after the signature, as
	 * in the other balance calls.
	 */
	public void payCashBankLists(Activity activity,String sourceKey,String biztype,String type,ResponseCallback<SupportedBanksResponse> callback){
		String versionName = "";
		try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + versionName));
		params.add(new BasicNameValuePair("version", "20131111"));
		params.add(new BasicNameValuePair("biztype", biztype));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", sourceKey));
		requestPurse(activity, "paycashbanklists", params, callback);
	}
	
	/**
	 * 获取商家账户金额
	 * @param activity
	 * @param sourceKey
	 * @param callback
	 */
	public void getMerchantAccountInfo(Activity activity,String sourceKey,ResponseCallback<AmountResponse> callback){
		// Same version lookup, with the same fallback to an empty versionName, as the methods
		// above; only the path and AmountResponse differ.
		String versionName = "";
		try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ApiSigner apiSigner = new ApiSigner();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "1-" + versionName));
		params.add(new BasicNameValuePair("version", "20131111"));
		params.add(new BasicNameValuePair("sign", apiSigner.sign(params)));
		params.add(new BasicNameValuePair("key", apiSigner.encryptAesKey()));
		params.add(new BasicNameValuePair("r", sourceKey));
		requestPurse(activity, "getmerchantaccountinfo", params, callback);
	}
}
