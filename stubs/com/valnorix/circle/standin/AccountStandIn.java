/*
 * Part of the backend stand-in (see BackendStandInServer): the accounts - users kept in memory and
 * the login sessions, an access token bound to the user who logged in with it. Not part of the app.
 * Other areas find the caller's user with userOf(accessToken).
 */
package com.valnorix.circle.standin;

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

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        return null;
    }
}
