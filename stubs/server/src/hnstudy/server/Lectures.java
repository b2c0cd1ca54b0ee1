// Backend stand-in for the hnstudy app: the lecture hall. Lecture list and details (views counted) and
// the lecture comments: list with replies, like once per user, post or reply, delete one's own.
package hnstudy.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;
import static hnstudy.server.Store.s;

final class Lectures {

    private Lectures() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/videoLecture/list", r -> r.page(store.table("lectures")));
        s.on("/haip-biz/videoLecture/info", r -> {
            JsonObject l = lecture(store, r.num("lectureId"));
            l.addProperty("views", n(l, "views") + 1);
            return l;
        });
        s.on("/haip-biz/videoLectureComment/commentList", r -> {
            long lectureId = lecture(store, r.num("lectureId")).get("lectureId").getAsLong();
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject c : store.where("comments", "lectureId", lectureId)) {
                if (n(c, "parentId") != 0) continue;
                JsonObject row = view(store, c, r.userId());
                List<JsonObject> replies = new ArrayList<>();
                for (JsonObject reply : store.where("comments", "parentId", n(c, "commentId"))) {
                    JsonObject rv = view(store, reply, r.userId());
                    rv.addProperty("replyStudentName", Students.name(store, n(reply, "replyUserId")));
                    replies.add(rv);
                }
                row.add("replyList", Store.tree(replies));
                top.add(row);
            }
            top.sort(Comparator.comparingLong((JsonObject c) -> n(c, "createTime")));
            return top;
        });
        s.on("/haip-biz/videoLectureComment/digg", r -> {
            long userId = n(r.user(), "userId");
            JsonObject c = comment(store, r.num("commentId"));
            if (store.findFor("commentDiggs", "commentId", n(c, "commentId"), userId) != null) {
                throw new Server.Fail(Server.REFUSED, "您已点过赞了");
            }
            store.add("commentDiggs", null, obj("commentId", n(c, "commentId"), "userId", userId));
            return Server.message("点赞成功", "");
        });
        s.on("/haip-biz/videoLectureComment/delete", r -> {
            JsonObject c = comment(store, r.num("commentId"));
            if (n(c, "userId") != n(r.user(), "userId")) throw new Server.Fail(Server.REFUSED, "只能删除自己的评论");
            store.table("comments").removeIf(x -> x == c || n(x, "parentId") == n(c, "commentId"));
            return Server.message("删除成功", "");
        });
        s.on("/haip-biz/videoLectureComment/review", r -> {
            long userId = n(r.user(), "userId");
            long lectureId = lecture(store, r.num("lectureId")).get("lectureId").getAsLong();
            String content = r.str("content").trim();
            if (content.isEmpty()) throw new Server.Fail(Server.REFUSED, "评论内容不能为空");
            long parentId = r.num("parentId");
            if (parentId != 0 && n(comment(store, parentId), "lectureId") != lectureId) {
                throw new Server.Fail(Server.REFUSED, "评论不存在");
            }
            store.add("comments", "commentId", obj("lectureId", lectureId, "content", content, "userId", String.valueOf(userId),
                    "parentId", parentId, "replyUserId", parentId == 0 ? "" : r.str("replyUserId"), "lmt", System.currentTimeMillis()));
            return Server.message("评论成功", "");
        });
    }

    private static JsonObject lecture(Store store, long id) {
        return store.require("lectures", "lectureId", id, "讲座不存在");
    }

    private static JsonObject comment(Store store, long id) {
        return store.require("comments", "commentId", id, "评论不存在");
    }

    private static JsonObject view(Store store, JsonObject c, long userId) {
        JsonObject v = c.deepCopy();
        List<JsonObject> diggs = store.where("commentDiggs", "commentId", n(c, "commentId"));
        v.addProperty("diggs", diggs.size());
        v.addProperty("isDigg", diggs.stream().anyMatch(d -> n(d, "userId") == userId) ? 1 : 0);
        v.addProperty("studentName", Students.name(store, n(c, "userId")));
        v.addProperty("headPic", s(store.find("users", "userId", n(c, "userId")), "headPic"));
        return v;
    }
}
