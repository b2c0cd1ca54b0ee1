// Backend stand-in for the hnstudy app: college news (cms, filtered by category and type, clicks
// counted), the signed-in user's notices (unread count, read, delete) and the activity list.
package hnstudy.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;
import static hnstudy.server.Store.s;

final class News {

    private News() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/cms/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.table("cms")) {
                if (oneOf(r.str("cmsCategory"), s(c, "cmsCategory")) && oneOf(r.str("cmsType"), s(c, "cmsType"))) rows.add(c);
            }
            rows.sort(Comparator.comparingLong((JsonObject c) -> n(c, "createTime")).reversed());
            return r.page(rows);
        });
        s.on("/haip-biz/cms/info", r -> {
            JsonObject c = store.require("cms", "cmsId", r.num("cmsId"), "资讯不存在");
            c.addProperty("clicks", n(c, "clicks") + 1);
            return c;
        });
        s.on("/haip-biz/notice/mylist", r -> r.page(notices(store, n(r.user(), "userId"))));
        s.on("/haip-biz/notice/getUnReadNumber", r ->
                String.valueOf(notices(store, n(r.user(), "userId")).stream().filter(m -> n(m, "isRead") == 0).count()));
        s.on("/haip-biz/notice/read", r -> {
            JsonObject m = notice(store, r);
            state(store, n(r.user(), "userId"), n(m, "noticeId")).addProperty("isRead", 1);
            m.addProperty("isRead", 1);
            return m;
        });
        s.on("/haip-biz/notice/info", r -> notice(store, r));
        s.on("/haip-biz/notice/delete", r -> {
            JsonObject m = notice(store, r);
            state(store, n(r.user(), "userId"), n(m, "noticeId")).addProperty("deleted", 1);
            return Server.message("删除成功", "");
        });
        s.on("/haip-activity/activity/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : store.table("activities")) {
                if (r.has("activityName") && !s(a, "activityName").contains(r.str("activityName"))) continue;
                if (r.has("hot") && n(a, "hot") != r.num("hot")) continue;
                JsonObject v = a.deepCopy();
                v.addProperty("staerTime", Learning.dateOf(n(a, "activityDate")));
                rows.add(v);
            }
            rows.sort(Comparator.comparingLong((JsonObject a) -> n(a, "sort")));
            return r.page(rows);
        });
    }

    /** Empty filter, or one of the comma-separated values. */
    private static boolean oneOf(String filter, String value) {
        return filter.isEmpty() || Arrays.asList(filter.split(",")).contains(value);
    }

    /** The user's notices (addressed to everyone, userId 0, or to them) not deleted, newest first, with isRead. */
    private static List<JsonObject> notices(Store store, long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.table("notices")) {
            if (n(m, "userId") != 0 && n(m, "userId") != userId) continue;
            JsonObject st = state(store, userId, n(m, "noticeId"));
            if (n(st, "deleted") == 1) continue;
            JsonObject v = m.deepCopy();
            v.addProperty("isRead", n(st, "isRead"));
            out.add(v);
        }
        out.sort(Comparator.comparingLong((JsonObject m) -> n(m, "createTime")).reversed());
        return out;
    }

    private static JsonObject notice(Store store, Req r) {
        long id = r.num("noticeId");
        for (JsonObject m : notices(store, n(r.user(), "userId"))) if (n(m, "noticeId") == id) return m;
        throw new Server.Fail(Server.REFUSED, "通知不存在");
    }

    /** The per-user read / deleted state of a notice. */
    private static JsonObject state(Store store, long userId, long noticeId) {
        return store.findOrAdd("noticeStates", "noticeId", noticeId, userId,
                obj("noticeId", noticeId, "userId", userId, "isRead", 0, "deleted", 0));
    }
}
