// Backend stand-in for the hnstudy app: settings and account security for a signed-in user. Change
// password, drop tokens, change the bound phone (the old phone's SMS code checked, then one to the new
// phone), remove the account (SMS code to its phone; it can't log in afterwards) and change the avatar.
package hnstudy.server;

import com.google.gson.JsonObject;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.s;

final class Security {

    private Security() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-auth-server/oapi/update-password", r -> {
            JsonObject u = r.user();
            if (!s(u, "password").equals(r.str("oldPassword"))) throw new Server.Fail(Server.REFUSED, "原密码错误");
            Accounts.checkPassword(r.str("password"), r.str("password1"));
            u.addProperty("password", r.str("password"));
            return Server.message("密码修改成功", "");
        });
        s.on("/haip-auth-server/oapi/delToken", r -> {
            JsonObject u = r.user();
            if (!s(u, "mobile").equals(r.str("mobile"))) throw new Server.Fail(Server.REFUSED, "账号不匹配");
            Accounts.revokeTokens(store, n(u, "userId"));
            return Server.message("已退出登录", "");
        });
        s.on("/haip-auth-server/oapi/update-mobile", r -> {
            JsonObject u = r.user();
            String mobile = r.str("mobile");
            if (!s(u, "mobile").equals(r.str("account"))) throw new Server.Fail(Server.REFUSED, "原手机号不正确");
            if (!store.verified.contains("verified:" + r.str("account"))) throw new Server.Fail(Server.REFUSED, "请先验证原手机号");
            Accounts.checkPhone(mobile);
            if (Accounts.byLogin(store, mobile) != null) throw new Server.Fail(Server.REFUSED, "该手机号已注册");
            store.useSmsCode(mobile, r.str("mobileCode"));
            store.verified.remove("verified:" + r.str("account"));
            if (s(u, "username").equals(s(u, "mobile"))) u.addProperty("username", mobile);
            u.addProperty("mobile", mobile);
            return Server.message("手机号修改成功", "");
        });
        s.on("/haip-auth-server/oapi/remove-account", r -> {
            JsonObject u = r.user();
            if (!s(u, "mobile").equals(r.str("account"))) throw new Server.Fail(Server.REFUSED, "账号不匹配");
            store.useSmsCode(r.str("account"), r.str("mobileCode"));
            u.addProperty("removed", true);
            JsonObject student = store.find("students", "userId", s(u, "userId"));
            if (student != null) student.addProperty("userId", 0);
            Accounts.revokeTokens(store, n(u, "userId"));
            return Server.message("账号已注销", "");
        });
        s.on("/haip-auth-server/oapi/modify-user", r -> {
            JsonObject u = r.user();
            if (r.has("headPic")) u.addProperty("headPic", r.str("headPic"));
            return Server.message("修改成功", "");
        });
    }
}
