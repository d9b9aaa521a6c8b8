/*
 * Part of the backend stand-in (see BackendStandInServer): the accounts - users kept in memory and
 * the login sessions, an access token bound to the user who logged in with it. Not part of the app.
 * Other areas find the caller's user with userOf(accessToken).
 *
 * Paths it answers (refusals of account/login, register_verify and register: HTTP 400 {error_code:-1,
 * error (the reason's key the app maps to text), message}):
 *   captcha/captcha            a PNG of four digits; the code is kept for the caller's access token
 *                              (captchaCode(token) reads it)
 *   account/login              username (mobile or nickname), password -> {error_code:0, user:{user_id,
 *                              nickname, avatar}}; the caller's token is then bound to the user
 *   account/isset_password     username -> {data:{code: 1 password set, 0 none yet}}
 *   account/register_verify    mobile, password -> {error_code:0} when the mobile is free and the
 *                              password 6-32 characters
 *   account/register_sm_captcha mobile, captcha (the image's code) -> {data:{code, message}}; issues
 *                              the SMS code (smsCode(mobile) reads it, no SMS is sent)
 *   account/register           mobile, password, sm_captcha -> as account/login, for the new user
 *   account/findpass_sm_captcha mobile (registered) -> {data:{code, message}}; issues the SMS code
 *   account/findpass_validate  mobile, sm_captcha -> {data:{code, message, validate_code}}
 *   account/findpass_reset     validate_code, new_password, confirm_password -> {data:{code ("0" =
 *                              done), message}}
 * and for a logged-in caller only (else {error_code:10001, message}):
 *   account/reset_password     old_password (when one is set), new_password, confirm_password ->
 *                              {data:{code ("0" = done), message}}
 *   account/logout             ends the session -> {error_code:0, message}
 *   shop/apply                 shop_name, shop_desc -> opens the caller's shop: {error_code, message}
 *   connect/sm_captcha         mobile -> {data:{code, message}}; issues the SMS code
 *   connect/bind               mobile, sm_captcha -> {data:{code, message}}; the account's mobile
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AccountStandIn extends StandInArea {

    /** One registered user, with the shop that belongs to the account. */
    public static final class User {
        public final String id;
        public volatile String mobile;
        public volatile String password;
        public volatile String nickname;
        public volatile String avatar = "";
        /** The shop, once opened: its id, name, avatar and description. */
        public volatile String shopId;
        public volatile String shopName;
        public volatile String shopAvatar = "";
        public volatile String shopDescription = "";
        /** The shop's WeChat id and its cover (home banner) picture, as the app last set them. */
        public volatile String shopWeixin = "";
        public volatile String shopCover = "";
        /** The wallet's pay password; null while none is set (account/wallet_state reports it). */
        public volatile String payPassword;

        User(String id, String mobile, String password, String nickname) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
            this.nickname = nickname;
        }

        public boolean hasShop() {
            return shopId != null;
        }
    }

    private final AtomicLong userIds = new AtomicLong(10000);
    /** user id -> user */
    final Map<String, User> users = new ConcurrentHashMap<String, User>();
    /** access token -> id of the user logged in with it */
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** access token -> code of the last captcha image served to it */
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    /** mobile -> the SMS code last issued to it, removed when used */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** validate code (findpass_validate) -> the mobile it was issued for, removed when used */
    private final Map<String, String> validateCodes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    AccountStandIn(BackendStandInServer server) {
        super(server);
    }

    /** Registers a user (for tests and the start command); mobile may be null. */
    public User addUser(String mobile, String password, String nickname) {
        User user = new User(String.valueOf(userIds.incrementAndGet()), mobile, password, nickname);
        users.put(user.id, user);
        return user;
    }

    /** Opens the user's shop (for tests and the start command). */
    public User openShop(User user, String shopName) {
        user.shopId = String.valueOf(Long.parseLong(user.id) + 500000);
        user.shopName = shopName;
        return user;
    }

    /** The user logged in with this access token, or null. */
    public User userOf(String accessToken) {
        String id = accessToken == null ? null : sessions.get(accessToken);
        return id == null ? null : users.get(id);
    }

    /** The user whose mobile or nickname this is, or null. */
    User findUser(String name) {
        if (BackendStandInServer.isEmpty(name)) return null;
        for (User user : users.values()) {
            if (name.equals(user.mobile) || name.equals(user.nickname)) return user;
        }
        return null;
    }

    /** The code of the last captcha image served to this access token, or null (for tests). */
    public String captchaCode(String accessToken) {
        return accessToken == null ? null : captchas.get(accessToken);
    }

    /** The last SMS code issued to this mobile and not yet used, or null (no SMS is sent; for tests). */
    public String smsCode(String mobile) {
        return mobile == null ? null : smsCodes.get(mobile);
    }

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        String path = request.path;
        if (path.equals("captcha/captcha")) return captcha(accessToken);
        if (path.equals("account/login")) return login(request, accessToken);
        if (path.equals("account/isset_password")) return issetPassword(request);
        if (path.equals("account/register_verify")) return registerVerify(request);
        if (path.equals("account/register_sm_captcha")) return registerSmsCode(request, accessToken);
        if (path.equals("account/register")) return register(request, accessToken);
        if (path.equals("account/findpass_sm_captcha")) return findPassSmsCode(request);
        if (path.equals("account/findpass_validate")) return findPassValidate(request);
        if (path.equals("account/findpass_reset")) return findPassReset(request);
        User user = userOf(accessToken);
        if (!path.equals("account/reset_password") && !path.equals("account/logout") && !path.equals("shop/apply")
                && !path.equals("connect/sm_captcha") && !path.equals("connect/bind")) {
            return null;
        }
        if (user == null) {
            return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(10001, "请先登录", JsonNull.INSTANCE));
        }
        if (path.equals("account/reset_password")) return resetPassword(request, user);
        if (path.equals("account/logout")) return logout(accessToken);
        if (path.equals("shop/apply")) return applyShop(request, user);
        if (path.equals("connect/sm_captcha")) return bindSmsCode(request, user);
        return bind(request, user);
    }

    /** A PNG of four digits (seven-segment bars); the code is kept for the caller's token. */
    private BackendStandInServer.Answer captcha(String accessToken) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        captchas.put(accessToken, code);
        // segments a..g of each digit, as bits 0..6
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] bars = {{1, 0, 6, 1}, {7, 1, 1, 6}, {7, 8, 1, 6}, {1, 14, 6, 1}, {0, 8, 1, 6}, {0, 1, 1, 6}, {1, 7, 6, 1}};
        BufferedImage image = new BufferedImage(48, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 48, 20);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < 4; i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) g.fillRect(4 + i * 11 + bars[s][0], 2 + bars[s][1], bars[s][2], bars[s][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new BackendStandInServer.Answer(200, "image/png", png.toByteArray());
    }

    /** username (mobile or nickname), password: binds the caller's token to the user. */
    private BackendStandInServer.Answer login(BackendStandInServer.Request request, String accessToken) {
        String username = request.param("username");
        User user = findUser(username);
        if (user == null || user.password == null || !user.password.equals(request.param("password"))) {
            boolean mobile = isMobile(username);
            return error(mobile ? "invalid_mobile_password" : "invalid_username_password",
                    mobile ? "手机号或密码有误" : "用户名或密码有误");
        }
        return loggedIn(user, accessToken);
    }

    /** username: {data:{code}}, 1 = the account has a password, 0 = none set yet. */
    private BackendStandInServer.Answer issetPassword(BackendStandInServer.Request request) {
        User user = findUser(request.param("username"));
        if (user == null) return status(400, -1, "用户不存在");
        return status(200, user.password == null ? 0 : 1, "");
    }

    /** mobile, password: checked before any SMS is sent. */
    private BackendStandInServer.Answer registerVerify(BackendStandInServer.Request request) {
        String mobile = request.param("mobile");
        String password = request.param("password");
        if (!isMobile(mobile)) return error("invalid_mobile_format", "请输入正确的11位手机号");
        if (findUser(mobile) != null) return error("mobile_already_active", "手机号已经注册或绑定帐号");
        if (password == null || password.length() < 6) return error("too_short_password", "请输入6位以上密码");
        if (password.length() > 32) return error("invalid_password", "请输入6-32位密码");
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(0, "", JsonNull.INSTANCE));
    }

    /** mobile, captcha (the image's code): issues the SMS code. */
    private BackendStandInServer.Answer registerSmsCode(BackendStandInServer.Request request, String accessToken) {
        String mobile = request.param("mobile");
        String expected = captchas.get(accessToken);
        if (expected == null || !expected.equals(request.param("captcha"))) return status(200, -1, "图形验证码输入有误");
        if (!isMobile(mobile)) return status(200, -1, "请输入正确的11位手机号");
        if (findUser(mobile) != null) return status(200, -1, "手机号已经注册或绑定帐号");
        issueSmsCode(mobile);
        return status(200, 0, "验证码已发送");
    }

    /** mobile, password, sm_captcha: registers the user and logs the caller's token in as that user. */
    private BackendStandInServer.Answer register(BackendStandInServer.Request request, String accessToken) {
        String mobile = request.param("mobile");
        String password = request.param("password");
        if (!isMobile(mobile)) return error("invalid_mobile_format", "请输入正确的11位手机号");
        if (findUser(mobile) != null) return error("mobile_already_active", "手机号已经注册或绑定帐号");
        if (password == null || password.length() < 6) return error("too_short_password", "请输入6位以上密码");
        if (!useSmsCode(mobile, request.param("sm_captcha"))) return error("captcha_error", "验证码输入有误");
        User user = addUser(mobile, password, "用户" + mobile.substring(7));
        return loggedIn(user, accessToken);
    }

    /** mobile: issues the SMS code of a registered mobile. */
    private BackendStandInServer.Answer findPassSmsCode(BackendStandInServer.Request request) {
        String mobile = request.param("mobile");
        if (!isMobile(mobile)) return status(200, -1, "请输入正确的11位手机号");
        if (findUser(mobile) == null) return status(200, -1, "该手机号尚未注册");
        issueSmsCode(mobile);
        return status(200, 0, "验证码已发送");
    }

    /** mobile, sm_captcha: {data:{code:0, message, validate_code}}, the code findpass_reset takes. */
    private BackendStandInServer.Answer findPassValidate(BackendStandInServer.Request request) {
        String mobile = request.param("mobile");
        if (findUser(mobile) == null) return status(200, -1, "该手机号尚未注册");
        if (!useSmsCode(mobile, request.param("sm_captcha"))) return status(200, -1, "验证码输入有误");
        String validateCode = server.randomHex(8);
        validateCodes.put(validateCode, mobile);
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.addProperty("message", "");
        data.addProperty("validate_code", validateCode);
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(0, "", data));
    }

    /** validate_code, new_password, confirm_password: sets the password of the validated mobile. */
    private BackendStandInServer.Answer findPassReset(BackendStandInServer.Request request) {
        String mobile = request.param("validate_code") == null ? null : validateCodes.get(request.param("validate_code"));
        User user = findUser(mobile);
        if (user == null) return result(1, "验证已失效，请重新验证手机");
        String password = request.param("new_password");
        if (password == null || password.length() < 6) return result(1, "请输入6位以上密码");
        if (!password.equals(request.param("confirm_password"))) return result(1, "两次输入的密码不一致");
        validateCodes.remove(request.param("validate_code"));
        user.password = password;
        return result(0, "密码已重置");
    }

    /** old_password (when one is set), new_password, confirm_password: changes the caller's password. */
    private BackendStandInServer.Answer resetPassword(BackendStandInServer.Request request, User user) {
        if (user.password != null && !user.password.equals(request.param("old_password"))) return result(1, "原密码输入有误");
        String password = request.param("new_password");
        if (password == null || password.length() < 6) return result(1, "请输入6位以上密码");
        if (!password.equals(request.param("confirm_password"))) return result(1, "两次输入的密码不一致");
        user.password = password;
        return result(0, "密码修改成功");
    }

    /** Ends the caller's session: the token is no longer bound to the user. */
    private BackendStandInServer.Answer logout(String accessToken) {
        sessions.remove(accessToken);
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(0, "已退出", JsonNull.INSTANCE));
    }

    /** shop_name, shop_desc: opens the caller's shop. */
    private BackendStandInServer.Answer applyShop(BackendStandInServer.Request request, User user) {
        if (user.hasShop()) {
            return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(20002, "你已经开过店了", JsonNull.INSTANCE));
        }
        String name = request.param("shop_name");
        if (BackendStandInServer.isEmpty(name)) {
            return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(20003, "店铺名不能为空", JsonNull.INSTANCE));
        }
        openShop(user, name);
        if (request.param("shop_desc") != null) user.shopDescription = request.param("shop_desc");
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(0, "开店成功", JsonNull.INSTANCE));
    }

    /** mobile: issues the SMS code that binds a mobile no account holds yet. */
    private BackendStandInServer.Answer bindSmsCode(BackendStandInServer.Request request, User user) {
        String mobile = request.param("mobile");
        if (!isMobile(mobile)) return status(200, -1, "请输入正确的11位手机号");
        User holder = findUser(mobile);
        if (holder != null && holder != user) return status(200, -1, "手机号已经注册或绑定帐号");
        issueSmsCode(mobile);
        return status(200, 0, "验证码已发送");
    }

    /** mobile, sm_captcha: binds the mobile to the caller's account. */
    private BackendStandInServer.Answer bind(BackendStandInServer.Request request, User user) {
        String mobile = request.param("mobile");
        User holder = findUser(mobile);
        if (holder != null && holder != user) return status(200, -1, "手机号已经注册或绑定帐号");
        if (!useSmsCode(mobile, request.param("sm_captcha"))) return status(200, -1, "验证码输入有误");
        user.mobile = mobile;
        return status(200, 0, "绑定成功");
    }

    private BackendStandInServer.Answer loggedIn(User user, String accessToken) {
        sessions.put(accessToken, user.id);
        JsonObject json = new JsonObject();
        json.addProperty("user_id", user.id);
        json.addProperty("nickname", user.nickname);
        json.addProperty("avatar", user.avatar);
        JsonObject body = BackendStandInServer.envelope(0, "", JsonNull.INSTANCE);
        body.add("user", json);
        return BackendStandInServer.Answer.json(200, body);
    }

    private void issueSmsCode(String mobile) {
        smsCodes.put(mobile, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
    }

    /** True when the code is the one issued to the mobile; it is then used up. */
    private boolean useSmsCode(String mobile, String code) {
        return mobile != null && code != null && smsCodes.remove(mobile, code);
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** A refusal of the account host: HTTP 400 {error_code:-1, error (the reason's key), message}. */
    private static BackendStandInServer.Answer error(String error, String message) {
        JsonObject body = BackendStandInServer.envelope(-1, message, JsonNull.INSTANCE);
        body.addProperty("error", error);
        return BackendStandInServer.Answer.json(400, body);
    }

    /** {error_code, message, data:{code, message}} */
    private static BackendStandInServer.Answer status(int httpStatus, int code, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("message", message);
        return BackendStandInServer.Answer.json(httpStatus, BackendStandInServer.envelope(code, message, data));
    }

    /** {error_code:0, message, data:{code ("0" = done), message}} */
    private static BackendStandInServer.Answer result(int code, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("code", String.valueOf(code));
        data.addProperty("message", message);
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(0, message, data));
    }
}
