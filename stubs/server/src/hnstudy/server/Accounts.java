// Backend stand-in for the hnstudy app: accounts and tokens. OAuth password and SMS ("mobile") grants
// with HTTP Basic client auth, random tokens, SMS codes made per request, register, forgotten
// password and the user detail. A removed account can't log in.
package hnstudy.server;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;
import static hnstudy.server.Store.s;

final class Accounts {

    private Accounts() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-auth-server/oauth/token", r -> token(store, r));
        s.on("/haip-auth-server/sms-login", r -> token(store, r));
        s.on("/haip-auth-server/oapi/user-detail", r -> {
            JsonObject u = r.user();
            return obj("userId", s(u, "userId"), "username", s(u, "username"), "mobile", s(u, "mobile"),
                    "headPic", s(u, "headPic"));
        });
        s.on("/haip-activity/users/selectUsersByMobile", r -> {
            JsonObject u = r.user();
            return obj("xyUserId", s(u, "userId"), "mobile", s(u, "mobile"), "username", s(u, "username"));
        });
        // SMS codes: which phones may get one depends on what the code is for
        sendCode(s, "send-login-code", "login", true);
        sendCode(s, "send-register-code", "register", false);
        sendCode(s, "send-find-password-code", "find-password", true);
        sendCode(s, "send-mmobile-code", "old-mobile", true);
        sendCode(s, "send-identity-code", "new-mobile", false);
        sendCode(s, "send-removeaccount-code", "remove-account", true);
        s.on("/haip-auth-server/sms/verify-code", r -> {
            String mobile = r.str("mobile");
            store.useSmsCode(mobile, r.str("mobileCode"));
            store.verified.add("verified:" + mobile);
            return Server.message("验证成功", "");
        });
        s.on("/haip-auth-server/register", r -> {
            String mobile = r.str("mobile");
            if (!store.verified.remove("verified:" + mobile)) throw new Server.Fail(Server.REFUSED, "请先验证手机号");
            if (byLogin(store, mobile) != null || byLogin(store, r.str("username")) != null) {
                throw new Server.Fail(Server.REFUSED, "该手机号已注册");
            }
            checkPassword(r.str("password"), r.str("password"));
            store.add("users", "userId", obj("username", r.has("username") ? r.str("username") : mobile,
                    "mobile", mobile, "password", r.str("password"), "headPic", "", "platform", r.str("platform")));
            return Server.message("注册成功", "");
        });
        s.on("/haip-auth-server/boss/forgetPwd", r -> {
            String mobile = r.str("mobile");
            if (byLogin(store, mobile) == null) throw new Server.Fail(Server.REFUSED, "该手机号未注册");
            store.useSmsCode(mobile, r.str("mobileCode"));
            store.verified.add("reset:" + mobile);
            return Server.message("验证成功", "");
        });
        s.on("/haip-auth-server/boss/updatePwd", r -> {
            String mobile = r.str("mobile");
            JsonObject u = byLogin(store, mobile);
            if (u == null || !store.verified.contains("reset:" + mobile)) {
                throw new Server.Fail(Server.REFUSED, "请先验证手机号");
            }
            checkPassword(r.str("password"), r.str("password1"));
            store.verified.remove("reset:" + mobile);
            u.addProperty("password", r.str("password"));
            revokeTokens(store, n(u, "userId"));
            return Server.message("密码重置成功，请重新登录", "");
        });
    }

    private static void sendCode(Server s, String name, String purpose, boolean mustExist) {
        Store store = s.store();
        s.on("/haip-auth-server/sms/" + name, r -> {
            String mobile = r.str("mobile");
            checkPhone(mobile);
            boolean exists = byLogin(store, mobile) != null;
            if (mustExist && !exists) throw new Server.Fail(Server.REFUSED, "该手机号未注册");
            if (!mustExist && exists) throw new Server.Fail(Server.REFUSED, "该手机号已注册");
            store.newSmsCode(mobile, purpose);
            return Server.message("验证码已发送", "");
        });
    }

    /** The account whose username or mobile is the given login, unless removed. */
    static JsonObject byLogin(Store store, String login) {
        if (login.isEmpty()) return null;
        for (JsonObject u : store.table("users")) {
            boolean match = s(u, "username").equals(login) || s(u, "mobile").equals(login);
            if (match && !s(u, "removed").equals("true")) return u;
        }
        return null;
    }

    static void checkPhone(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Server.Fail(Server.REFUSED, "请输入正确的手机号");
    }

    static void checkPassword(String password, String again) {
        if (password.length() < 6) throw new Server.Fail(Server.REFUSED, "密码长度不能少于6位");
        if (!password.equals(again)) throw new Server.Fail(Server.REFUSED, "两次输入的密码不一致");
    }

    static void revokeTokens(Store store, long userId) {
        store.tokens.values().removeIf(id -> id == userId);
    }

    /** OAuth token endpoint: Basic client auth, then the password or mobile (SMS) grant. */
    private static Server.Reply token(Store store, Req r) {
        if (!clientAllowed(store, r.authorization)) {
            return Server.raw(401, obj("error", "invalid_client", "error_description", "客户端认证失败"));
        }
        JsonObject user;
        switch (r.str("grant_type")) {
            case "password" -> {
                user = byLogin(store, r.str("username"));
                if (user == null || !s(user, "password").equals(r.str("password"))) {
                    return Server.raw(400, obj("error", "invalid_grant", "error_description", "用户名或密码错误"));
                }
            }
            case "mobile" -> {
                user = byLogin(store, r.str("mobile"));
                if (user == null) return Server.raw(400, obj("error", "invalid_grant", "error_description", "该手机号未注册"));
                try {
                    store.useSmsCode(r.str("mobile"), r.str("mobileCode"));
                } catch (Server.Fail f) {
                    return Server.raw(400, obj("error", "invalid_grant", "error_description", f.getMessage()));
                }
            }
            default -> {
                return Server.raw(400, obj("error", "unsupported_grant_type", "error_description", "不支持的授权方式"));
            }
        }
        return Server.raw(200, obj("access_token", issueToken(store, user), "token_type", "bearer", "refresh_token", randomToken(),
                "expires_in", 43199, "scope", r.has("scope") ? r.str("scope") : "read"));
    }

    private static boolean clientAllowed(Store store, String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int colon = pair.indexOf(':');
        JsonObject clients = store.config().getAsJsonObject("clients");
        return colon > 0 && clients != null && s(clients, pair.substring(0, colon)).equals(pair.substring(colon + 1));
    }

    static String issueToken(Store store, JsonObject user) {
        String access = randomToken();
        store.tokens.put(access, n(user, "userId"));
        return access;
    }

    private static String randomToken() {
        byte[] b = new byte[16];
        Store.RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
