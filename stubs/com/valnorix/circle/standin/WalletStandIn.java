/*
 * Part of the backend stand-in (see BackendStandInServer): the wallet of each user - available and
 * frozen balance, bound bank cards, the real-name state, withdrawals and the shop's order figures -
 * kept in memory and computed from what the app sends. Not part of the app. A bank cannot be had
 * here, so this class plays it too: it knows a few banks by their card prefixes, checks card
 * numbers (Luhn) and "sends" the SMS codes (smsCode(mobile) reads the last one; nothing is sent).
 *
 * Signed paths (purse/api/WalletApi, under payaccess/): the app's ApiSigner encrypts the session key
 * ("key") with the server's RSA public key; this stand-in has its own key pair and the app uses its
 * public key when the ApiSigner.SETTING_SERVER_KEY setting holds publicKey(). Each signed request is
 * checked as the app computes it: key -> the 24-character AES key; sign = first 16 characters of
 * base64(SHA-1(the sorted "name=value" pairs joined by "&" + AES key)) over every parameter but sign,
 * key, r and the transport's imei, mac, qudaoid and access_token; encrypted fields (password, cardno,
 * mobile, identityno) are base64 AES/ECB/PKCS5 under that key. A request that fails the check gets
 * {code:"100001", message}; a caller that is not logged in {code:"100002", message}. Answers are
 * {code ("000000" = done), message, r (the wallet's reference "w<user id>"), info}:
 *   getaccountbalance          info:{accountbalance, isboundcard (0/1)}
 *   getmerchantaccountinfo     info:{amount (frozen funds)}
 *   isrealname                 info:{name, identityno (masked), isrealname (0/1)}
 *   checkuserbehavior          info:{status ("0" = may withdraw, "1" = account under risk control)}
 *   validatepw                 password -> code "100030" no pay password set, "100031" wrong
 *   modifyboundpwdstatus       boundcardid -> the card's pay-password check is done (ischeckpwd 1)
 *   paycashbanklists           biztype, type ("2" = withdrawal: banks taking debit cards) ->
 *                              info:{banks:[{supporttype ("1" debit, "2" credit, "3" both), bankimg,
 *                              bankname}]}
 *   getcashbanklist            cashamount, biztype, transtype -> the caller's debit cards:
 *                              info:{quicklist:[{bankname, cardtype (JSON text {"name":...}),
 *                              shortcardno, longcardno (masked), bankimg, boundcardid}]}
 *   withdraw/getwithdrawbalance info:{accountbalance, withdrawbalance, remark}
 *   withdraw/checkwithdraw     amount -> code "100301" unless 0.01 <= amount <= balance, two decimals
 *   withdraw/directwithdraw    boundcardid (a debit card of the caller), amount (as checkwithdraw)
 *                              -> the balance drops by the amount: info:{withdrawno, withdrawtime,
 *                              amount, withdrawtype (bank, card type, last digits)}
 *   quickpay/commoncheckcard   cardno, usetype ("1" withdrawal: debit cards only), isrealname ->
 *                              info:{isboundcard, boundcardid, ischeckpwd, payid, mobile, cardno
 *                              (masked), payamount, cardtype (0 debit, 1 credit), bankname, bankimg,
 *                              bankcode, remark}; code "100201" for a number no bank here issues
 *   quickpay/getvcode          payid with the card (cardno, cardholder, identityno, mobile, validdate
 *                              and cvv for credit cards) or with boundcardid -> {code, message, token};
 *                              the code goes to the mobile; "100107" when holder or id differ from
 *                              the verified real name
 *   quickpay/userbussiness     the same fields with token and vcode -> the card is bound (and the
 *                              holder becomes the verified real name): info:{name, identityno};
 *                              "100105" wrong code
 * Unsigned paths, under 2.0/ (api/WalletApi, purse/api/ShopReportApi), answer the app's data envelope:
 *   card/list                  r, source -> {r, data:{code:0, data:[{id, cardType, bankName, cardLast,
 *                              picUrlBackgroud, picUrlBig}]}}
 *   card/unbind                card_id -> {data:{code (0, -1 unknown card), result (1 = unbound), msg}}
 *   order/report               shop_id (the caller's) -> {data:{code:0, status:0, data:{today_order,
 *                              today_income, total_order, total_income, total_visitor}}} from addOrder
 *   shop/settlement_recent_list shop_id -> {data:{code:0, info:{need_confirmation: 1 while the user
 *                              has no debit card to pay out to, else 0}}}
 * The pay password is AccountStandIn.User.payPassword (account/wallet_state reports the same).
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WalletStandIn extends StandInArea {

    static final String OK = "000000";

    private static final Set<String> SIGNED = new HashSet<String>(Arrays.asList(
            "getaccountbalance", "getmerchantaccountinfo", "isrealname", "checkuserbehavior", "validatepw",
            "modifyboundpwdstatus", "paycashbanklists", "getcashbanklist", "withdraw/getwithdrawbalance",
            "withdraw/checkwithdraw", "withdraw/directwithdraw", "quickpay/commoncheckcard",
            "quickpay/getvcode", "quickpay/userbussiness"));
    private static final Set<String> PLAIN = new HashSet<String>(Arrays.asList(
            "card/list", "card/unbind", "order/report", "shop/settlement_recent_list"));
    /** Parameters outside the signature: the signature itself, the key, r and the transport's. */
    private static final Set<String> UNSIGNED_PARAMS = new HashSet<String>(Arrays.asList(
            "sign", "key", "r", "imei", "mac", "qudaoid", "access_token"));

    /** A bank this stand-in plays: the card prefixes it issues, debit and credit. */
    public static final class Bank {
        public final String code;
        public final String name;
        final String debitPrefix;
        final String creditPrefix;

        Bank(String code, String name, String debitPrefix, String creditPrefix) {
            this.code = code;
            this.name = name;
            this.debitPrefix = debitPrefix;
            this.creditPrefix = creditPrefix;
        }
    }

    private static final List<Bank> BANKS = Arrays.asList(
            new Bank("ICBC", "工商银行", "622202", "625330"),
            new Bank("CCB", "建设银行", "621700", "436742"),
            new Bank("CMB", "招商银行", "622588", "439225"));

    /** A bound card. */
    public static final class Card {
        public final String id;
        public final String number;
        public final Bank bank;
        /** 0 debit, 1 credit */
        public final int type;
        public final String mobile;
        volatile boolean passwordChecked;

        Card(String id, String number, Bank bank, int type, String mobile) {
            this.id = id;
            this.number = number;
            this.bank = bank;
            this.type = type;
            this.mobile = mobile;
        }
    }

    /** A withdrawal made. */
    public static final class Withdrawal {
        public final String number;
        public final BigDecimal amount;
        public final Card card;
        public final long timeMillis;

        Withdrawal(String number, BigDecimal amount, Card card, long timeMillis) {
            this.number = number;
            this.amount = amount;
            this.card = card;
            this.timeMillis = timeMillis;
        }
    }

    /** The wallet of one user. */
    public static final class Wallet {
        public volatile BigDecimal balance = BigDecimal.ZERO.setScale(2);
        public volatile BigDecimal frozen = BigDecimal.ZERO.setScale(2);
        /** The verified real name and id number; null while not verified. */
        public volatile String realName;
        public volatile String identityNo;
        /** Risk control: a flagged account may not withdraw (checkuserbehavior status "1"). */
        public volatile boolean flagged;
        public final List<Card> cards = Collections.synchronizedList(new ArrayList<Card>());
        public final List<Withdrawal> withdrawals = Collections.synchronizedList(new ArrayList<Withdrawal>());
        final List<long[]> orders = Collections.synchronizedList(new ArrayList<long[]>());
        volatile int visitors;

        /** Sets the available and frozen balance, e.g. "120.50". */
        public Wallet setBalance(String available, String frozenFunds) {
            balance = new BigDecimal(available).setScale(2, RoundingMode.HALF_UP);
            frozen = new BigDecimal(frozenFunds).setScale(2, RoundingMode.HALF_UP);
            return this;
        }

        /** Marks the real name as verified. */
        public Wallet verifyRealName(String name, String idNumber) {
            realName = name;
            identityNo = idNumber;
            return this;
        }

        Card card(String id) {
            synchronized (cards) {
                for (Card card : cards) {
                    if (card.id.equals(id)) return card;
                }
            }
            return null;
        }

        Card cardNumbered(String number) {
            synchronized (cards) {
                for (Card card : cards) {
                    if (card.number.equals(number)) return card;
                }
            }
            return null;
        }

        boolean hasDebitCard() {
            synchronized (cards) {
                for (Card card : cards) {
                    if (card.type == 0) return true;
                }
            }
            return false;
        }
    }

    /** A card check (payid) and, once a code was asked for, the pending binding (token). */
    private static final class Pending {
        final String userId;
        final String cardNumber;
        final Bank bank;
        final int type;
        volatile String token;
        volatile String code;
        volatile String mobile;
        volatile String holder;
        volatile String identityNo;

        Pending(String userId, String cardNumber, Bank bank, int type) {
            this.userId = userId;
            this.cardNumber = cardNumber;
            this.bank = bank;
            this.type = type;
        }
    }

    private final KeyPair keyPair;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(700000);
    /** user id -> wallet */
    private final Map<String, Wallet> wallets = new ConcurrentHashMap<String, Wallet>();
    /** payid -> card check */
    private final Map<String, Pending> checks = new ConcurrentHashMap<String, Pending>();
    /** mobile -> the last SMS code "sent" to it */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

    WalletStandIn(BackendStandInServer server) {
        super(server);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ seeding and reading

    /** This server's RSA public key (base64 X.509), for the app's ApiSigner.SETTING_SERVER_KEY setting. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** The user's wallet (made empty on first use). */
    public Wallet walletOf(AccountStandIn.User user) {
        return walletOf(user.id);
    }

    private Wallet walletOf(String userId) {
        Wallet wallet = wallets.get(userId);
        if (wallet == null) {
            wallets.putIfAbsent(userId, new Wallet());
            wallet = wallets.get(userId);
        }
        return wallet;
    }

    /** Binds a card to the user (for tests and the start command); the number must be one of the banks'. */
    public Card bindCard(AccountStandIn.User user, String cardNumber, String mobile) {
        Bank bank = bankOf(cardNumber);
        if (bank == null) throw new IllegalArgumentException("no bank issues " + cardNumber);
        Card card = new Card(String.valueOf(ids.incrementAndGet()), cardNumber, bank, typeOf(bank, cardNumber), mobile);
        walletOf(user).cards.add(card);
        return card;
    }

    /** Records an order of the user's shop paid with amount (e.g. "25.00") at the given time. */
    public void addOrder(AccountStandIn.User user, String amount, long timeMillis) {
        long cents = new BigDecimal(amount).movePointRight(2).longValueExact();
        walletOf(user).orders.add(new long[]{cents, timeMillis});
    }

    /** Adds visitors to the user's shop count. */
    public void addVisitors(AccountStandIn.User user, int count) {
        walletOf(user).visitors += count;
    }

    /** The last SMS code the bank "sent" to a mobile, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ------------------------------------------------------------------ routing

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        String path = request.path;
        if (PLAIN.contains(path)) {
            return plain(request, server.accounts.userOf(accessToken));
        }
        if (!SIGNED.contains(path)) {
            return null;
        }
        AccountStandIn.User user = server.accounts.userOf(accessToken);
        if (user == null) {
            return answer("100002", "请先登录", null, null);
        }
        String aesKey = verify(request);
        if (aesKey == null) {
            return answer("100001", "签名验证失败", null, null);
        }
        Wallet wallet = walletOf(user);
        String r = "w" + user.id;
        synchronized (wallet) {
            if (path.equals("getaccountbalance")) {
                JsonObject info = new JsonObject();
                info.addProperty("accountbalance", money(wallet.balance));
                info.addProperty("isboundcard", wallet.cards.isEmpty() ? 0 : 1);
                return answer(OK, "", r, info);
            }
            if (path.equals("getmerchantaccountinfo")) {
                JsonObject info = new JsonObject();
                info.addProperty("amount", money(wallet.frozen));
                return answer(OK, "", r, info);
            }
            if (path.equals("isrealname")) {
                JsonObject info = new JsonObject();
                info.addProperty("name", wallet.realName != null ? wallet.realName : "");
                info.addProperty("identityno", wallet.identityNo != null ? maskId(wallet.identityNo) : "");
                info.addProperty("isrealname", wallet.realName != null ? 1 : 0);
                return answer(OK, "", r, info);
            }
            if (path.equals("checkuserbehavior")) {
                JsonObject info = new JsonObject();
                info.addProperty("status", wallet.flagged ? "1" : "0");
                return answer(OK, "", r, info);
            }
            if (path.equals("validatepw")) return validatePassword(request, user, aesKey, r);
            if (path.equals("modifyboundpwdstatus")) {
                Card card = wallet.card(String.valueOf(request.param("boundcardid")));
                if (card == null) return answer("100204", "银行卡不存在", r, null);
                card.passwordChecked = true;
                return answer(OK, "", r, null);
            }
            if (path.equals("paycashbanklists")) return supportedBanks(request, r);
            if (path.equals("getcashbanklist")) return withdrawCards(request, wallet, r);
            if (path.equals("withdraw/getwithdrawbalance")) {
                JsonObject info = new JsonObject();
                info.addProperty("accountbalance", money(wallet.balance));
                info.addProperty("withdrawbalance", money(wallet.balance));
                info.addProperty("remark", "提现1-3个工作日到账");
                return answer(OK, "", r, info);
            }
            if (path.equals("withdraw/checkwithdraw")) {
                String refusal = refuseAmount(request.param("amount"), wallet);
                return refusal != null ? answer("100301", refusal, r, null) : answer(OK, "", r, null);
            }
            if (path.equals("withdraw/directwithdraw")) return withdraw(request, wallet, r);
            if (path.equals("quickpay/commoncheckcard")) return checkCard(request, user, wallet, aesKey, r);
            if (path.equals("quickpay/getvcode")) return sendCode(request, user, wallet, aesKey, r);
            return bindByCode(request, user, wallet, aesKey, r);
        }
    }

    private BackendStandInServer.Answer validatePassword(BackendStandInServer.Request request, AccountStandIn.User user,
                                                         String aesKey, String r) {
        if (BackendStandInServer.isEmpty(user.payPassword)) {
            return answer("100030", "请先设置支付密码", r, null);
        }
        String password = decrypt(request.param("password"), aesKey);
        if (!user.payPassword.equals(password)) {
            return answer("100031", "支付密码错误", r, null);
        }
        return answer(OK, "", r, null);
    }

    private BackendStandInServer.Answer supportedBanks(BackendStandInServer.Request request, String r) {
        boolean withdrawal = "2".equals(request.param("type"));
        JsonArray banks = new JsonArray();
        for (Bank bank : BANKS) {
            // every bank here issues both kinds; a withdrawal takes only debit cards
            JsonObject item = new JsonObject();
            item.addProperty("supporttype", withdrawal ? "1" : "3");
            item.addProperty("bankimg", bankImage(request, bank));
            item.addProperty("bankname", bank.name);
            banks.add(item);
        }
        JsonObject info = new JsonObject();
        info.add("banks", banks);
        return answer(OK, "", r, info);
    }

    private BackendStandInServer.Answer withdrawCards(BackendStandInServer.Request request, Wallet wallet, String r) {
        JsonArray list = new JsonArray();
        synchronized (wallet.cards) {
            for (Card card : wallet.cards) {
                if (card.type != 0) continue;
                JsonObject item = new JsonObject();
                item.addProperty("bankname", card.bank.name);
                JsonObject type = new JsonObject();
                type.addProperty("name", typeName(card.type));
                item.addProperty("cardtype", type.toString());
                item.addProperty("shortcardno", last4(card.number));
                item.addProperty("longcardno", maskCard(card.number));
                item.addProperty("bankimg", bankImage(request, card.bank));
                item.addProperty("boundcardid", card.id);
                list.add(item);
            }
        }
        JsonObject info = new JsonObject();
        info.add("quicklist", list);
        return answer(OK, "", r, info);
    }

    private BackendStandInServer.Answer withdraw(BackendStandInServer.Request request, Wallet wallet, String r) {
        Card card = wallet.card(String.valueOf(request.param("boundcardid")));
        if (card == null || card.type != 0) {
            return answer("100204", "请选择一张储蓄卡", r, null);
        }
        String refusal = refuseAmount(request.param("amount"), wallet);
        if (refusal != null) {
            return answer("100301", refusal, r, null);
        }
        BigDecimal amount = new BigDecimal(request.param("amount")).setScale(2, RoundingMode.UNNECESSARY);
        wallet.balance = wallet.balance.subtract(amount);
        Withdrawal withdrawal = new Withdrawal("TX" + ids.incrementAndGet(), amount, card, System.currentTimeMillis());
        wallet.withdrawals.add(withdrawal);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        JsonObject info = new JsonObject();
        info.addProperty("withdrawno", withdrawal.number);
        info.addProperty("withdrawtime", format.format(new Date(withdrawal.timeMillis)));
        info.addProperty("amount", money(amount));
        info.addProperty("withdrawtype", card.bank.name + " " + typeName(card.type) + "(尾号" + last4(card.number) + ")");
        return answer(OK, "提现申请已提交", r, info);
    }

    /** Why an amount can't be withdrawn, or null: two decimals at most, 0.01 up to the balance. */
    private static String refuseAmount(String amount, Wallet wallet) {
        if (amount == null || !amount.matches("\\d+(\\.\\d{1,2})?")) {
            return "提现金额格式有误";
        }
        BigDecimal value = new BigDecimal(amount);
        if (value.compareTo(new BigDecimal("0.01")) < 0) {
            return "提现金额需大于或等于0.01元";
        }
        if (value.compareTo(wallet.balance) > 0) {
            return "提现金额超过可提现余额";
        }
        return null;
    }

    private BackendStandInServer.Answer checkCard(BackendStandInServer.Request request, AccountStandIn.User user,
                                                  Wallet wallet, String aesKey, String r) {
        String number = decrypt(request.param("cardno"), aesKey);
        Bank bank = number == null ? null : bankOf(number);
        if (bank == null) {
            return answer("100201", "卡号有误或暂不支持该银行", r, null);
        }
        int type = typeOf(bank, number);
        if ("1".equals(request.param("usetype")) && type != 0) {
            return answer("100202", "提现仅支持储蓄卡", r, null);
        }
        String payId = "P" + ids.incrementAndGet();
        checks.put(payId, new Pending(user.id, number, bank, type));
        Card bound = wallet.cardNumbered(number);
        JsonObject info = new JsonObject();
        info.addProperty("isboundcard", bound != null ? 1 : 0);
        info.addProperty("boundcardid", bound != null ? bound.id : "");
        info.addProperty("ischeckpwd", bound != null && bound.passwordChecked ? 1 : 0);
        info.addProperty("payid", payId);
        info.addProperty("mobile", bound != null ? maskMobile(bound.mobile) : "");
        info.addProperty("cardno", maskCard(number));
        info.addProperty("payamount", "0.00");
        info.addProperty("cardtype", type);
        info.addProperty("bankname", bank.name);
        info.addProperty("bankimg", bankImage(request, bank));
        info.addProperty("bankcode", bank.code);
        info.addProperty("remark", "");
        return answer(OK, "", r, info);
    }

    /** quickpay/getvcode: checks the card's fields, then "sends" a code to its mobile. */
    private BackendStandInServer.Answer sendCode(BackendStandInServer.Request request, AccountStandIn.User user,
                                                 Wallet wallet, String aesKey, String r) {
        Pending pending = checks.get(String.valueOf(request.param("payid")));
        if (pending == null || !pending.userId.equals(user.id)) {
            return answer("100203", "请重新填写银行卡号", r, null);
        }
        Card bound = wallet.card(String.valueOf(request.param("boundcardid")));
        if (bound != null) {
            pending.mobile = bound.mobile;
        } else {
            if (!pending.cardNumber.equals(decrypt(request.param("cardno"), aesKey))) {
                return answer("100203", "请重新填写银行卡号", r, null);
            }
            String mobile = decrypt(request.param("mobile"), aesKey);
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return answer("100206", "请填写银行预留的手机号", r, null);
            }
            if (pending.type == 1 && (BackendStandInServer.isEmpty(request.param("validdate"))
                    || BackendStandInServer.isEmpty(request.param("cvv")))) {
                return answer("100207", "请填写信用卡有效期和安全码", r, null);
            }
            String holder = request.param("cardholder");
            String idNumber = decrypt(request.param("identityno"), aesKey);
            if (wallet.realName != null) {
                // a verified user binds cards in the verified name only
                if ((!BackendStandInServer.isEmpty(holder) && !holder.equals(wallet.realName))
                        || (!BackendStandInServer.isEmpty(idNumber) && !idNumber.equalsIgnoreCase(wallet.identityNo))) {
                    return answer("100107", "持卡人信息与实名信息不一致", r, null);
                }
                holder = wallet.realName;
                idNumber = wallet.identityNo;
            } else if (BackendStandInServer.isEmpty(holder) || idNumber == null
                    || !idNumber.matches("\\d{17}[\\dXx]|\\d{15}")) {
                return answer("100208", "请填写持卡人姓名和身份证号", r, null);
            }
            pending.mobile = mobile;
            pending.holder = holder;
            pending.identityNo = idNumber;
        }
        pending.token = server.randomHex(12);
        pending.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(pending.mobile, pending.code);
        JsonObject body = body(OK, "验证码已发送", r, null);
        body.addProperty("token", pending.token);
        return BackendStandInServer.Answer.json(200, body);
    }

    /** quickpay/userbussiness: the code sent for the token binds the card. */
    private BackendStandInServer.Answer bindByCode(BackendStandInServer.Request request, AccountStandIn.User user,
                                                   Wallet wallet, String aesKey, String r) {
        Pending pending = checks.get(String.valueOf(request.param("payid")));
        String token = request.param("token");
        if (pending == null || !pending.userId.equals(user.id) || token == null || !token.equals(pending.token)) {
            return answer("100104", "请重新获取验证码", r, null);
        }
        if (!pending.code.equals(request.param("vcode"))) {
            return answer("100105", "验证码错误", r, null);
        }
        checks.remove(String.valueOf(request.param("payid")));
        if (wallet.cardNumbered(pending.cardNumber) == null) {
            Card card = new Card(String.valueOf(ids.incrementAndGet()), pending.cardNumber, pending.bank, pending.type,
                    pending.mobile);
            wallet.cards.add(card);
        }
        if (wallet.realName == null && pending.holder != null) {
            wallet.verifyRealName(pending.holder, pending.identityNo);
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", wallet.realName != null ? wallet.realName : "");
        info.addProperty("identityno", wallet.identityNo != null ? maskId(wallet.identityNo) : "");
        return answer(OK, "绑卡成功", r, info);
    }

    // ------------------------------------------------------------------ unsigned paths

    private BackendStandInServer.Answer plain(BackendStandInServer.Request request, AccountStandIn.User user) {
        String path = request.path;
        JsonObject data = new JsonObject();
        JsonObject body = new JsonObject();
        body.add("data", data);
        if (user == null) {
            data.addProperty("code", 10001);
            data.addProperty("status", 10001);
            data.addProperty("msg", "请先登录");
            return BackendStandInServer.Answer.json(200, body);
        }
        Wallet wallet = walletOf(user);
        synchronized (wallet) {
            if (path.equals("card/list")) {
                body.addProperty("r", "w" + user.id);
                JsonArray list = new JsonArray();
                synchronized (wallet.cards) {
                    for (Card card : wallet.cards) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", card.id);
                        item.addProperty("cardType", typeName(card.type));
                        item.addProperty("bankName", card.bank.name);
                        item.addProperty("cardLast", maskCard(card.number));
                        item.addProperty("picUrlBackgroud", "");
                        item.addProperty("picUrlBig", bankImage(request, card.bank));
                        list.add(item);
                    }
                }
                data.addProperty("code", 0);
                data.add("data", list);
            } else if (path.equals("card/unbind")) {
                Card card = wallet.card(String.valueOf(request.param("card_id")));
                if (card == null) {
                    data.addProperty("code", -1);
                    data.addProperty("result", 0);
                    data.addProperty("msg", "银行卡不存在");
                } else {
                    wallet.cards.remove(card);
                    data.addProperty("code", 0);
                    data.addProperty("result", 1);
                    data.addProperty("msg", "解绑成功");
                }
            } else if (!user.hasShop() || !user.shopId.equals(request.param("shop_id"))) {
                data.addProperty("code", 20001);
                data.addProperty("status", 20001);
                data.addProperty("msg", "不是你的店铺");
            } else if (path.equals("order/report")) {
                data.addProperty("code", 0);
                data.addProperty("status", 0);
                data.add("data", report(wallet));
            } else {
                JsonObject info = new JsonObject();
                info.addProperty("need_confirmation", wallet.hasDebitCard() ? 0 : 1);
                data.addProperty("code", 0);
                data.add("info", info);
            }
        }
        return BackendStandInServer.Answer.json(200, body);
    }

    /** Today's (GMT+8) and all orders: counts and income. */
    private static JsonObject report(Wallet wallet) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long todayStart = day.getTimeInMillis();
        int todayOrders = 0;
        int totalOrders = 0;
        long todayCents = 0;
        long totalCents = 0;
        synchronized (wallet.orders) {
            for (long[] order : wallet.orders) {
                totalOrders++;
                totalCents += order[0];
                if (order[1] >= todayStart && order[1] < todayStart + 24L * 3600 * 1000) {
                    todayOrders++;
                    todayCents += order[0];
                }
            }
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("today_order", String.valueOf(todayOrders));
        stats.addProperty("today_income", BigDecimal.valueOf(todayCents, 2).toPlainString());
        stats.addProperty("total_order", String.valueOf(totalOrders));
        stats.addProperty("total_income", BigDecimal.valueOf(totalCents, 2).toPlainString());
        stats.addProperty("total_visitor", String.valueOf(wallet.visitors));
        return stats;
    }

    // ------------------------------------------------------------------ signature and encryption

    /** The request's AES key when its key opens with this server's private key and its sign matches, else null. */
    private String verify(BackendStandInServer.Request request) {
        String key = request.param("key");
        String sign = request.param("sign");
        if (BackendStandInServer.isEmpty(key) || BackendStandInServer.isEmpty(sign)) {
            return null;
        }
        String aesKey;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            aesKey = new String(rsa.doFinal(Base64.getDecoder().decode(key)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!UNSIGNED_PARAMS.contains(param.getKey())) {
                pairs.add(param.getKey() + "=" + param.getValue());
            }
        }
        Collections.sort(pairs);
        String expected = sha1Base64(String.join("&", pairs) + aesKey);
        return expected.length() >= 16 && expected.substring(0, 16).equals(sign) ? aesKey : null;
    }

    /** A field the app encrypted (base64 of AES/ECB/PKCS5 under the request's key), or null. */
    private static String decrypt(String value, String aesKey) {
        if (BackendStandInServer.isEmpty(value)) return null;
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(aes.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String sha1Base64(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject body(String code, String message, String r, JsonObject info) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.addProperty("r", r != null ? r : "");
        if (info != null) body.add("info", info);
        return body;
    }

    private static BackendStandInServer.Answer answer(String code, String message, String r, JsonObject info) {
        return BackendStandInServer.Answer.json(200, body(code, message, r, info));
    }

    /** The bank that issues a number (known prefix, Luhn check), or null. */
    static Bank bankOf(String number) {
        if (!number.matches("\\d{16,19}") || !luhn(number)) return null;
        for (Bank bank : BANKS) {
            if (number.startsWith(bank.debitPrefix) || number.startsWith(bank.creditPrefix)) return bank;
        }
        return null;
    }

    private static int typeOf(Bank bank, String number) {
        return number.startsWith(bank.creditPrefix) ? 1 : 0;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private String bankImage(BackendStandInServer.Request request, Bank bank) {
        return server.rootOf(request) + "wallet/bank/" + bank.code + ".png";
    }

    private static String typeName(int type) {
        return type == 1 ? "信用卡" : "储蓄卡";
    }

    private static String last4(String number) {
        return number.substring(number.length() - 4);
    }

    private static String maskCard(String number) {
        return number.substring(0, 4) + " **** **** " + last4(number);
    }

    private static String maskMobile(String mobile) {
        return mobile == null || mobile.length() < 11 ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String maskId(String id) {
        return id.length() < 8 ? id : id.substring(0, 4) + "**********" + id.substring(id.length() - 4);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
