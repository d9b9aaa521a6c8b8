/*
 * Part of the backend stand-in (see BackendStandInServer), not part of the app: the push tokens.
 *   push/update_tokens  xg_token (optional), sightflag -> {error_code, message, data:{xg_token}};
 *                       keeps the logged-in user's token (error_code 1 without a login)
 * (statistics/fun_messagepush, the receipt of a push, is one of the statistics/* calls.)
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushStandIn extends StandInArea {

    /** user id -> the push token the app last uploaded for it */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    PushStandIn(BackendStandInServer server) {
        super(server);
    }

    /** The push token uploaded for the user, or null. */
    public String tokenOf(AccountStandIn.User user) {
        return tokens.get(user.id);
    }

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        if (!request.path.equals("push/update_tokens")) return null;
        AccountStandIn.User user = server.accounts.userOf(accessToken);
        if (user == null) {
            return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(1, "请先登录", JsonNull.INSTANCE));
        }
        String token = request.param("xg_token");
        if (!BackendStandInServer.isEmpty(token)) tokens.put(user.id, token);
        JsonObject data = new JsonObject();
        data.addProperty("xg_token", tokens.get(user.id));
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(0, "", data));
    }
}
