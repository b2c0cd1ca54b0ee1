// Backend stand-in for the hnstudy app: live courses (courses with courseSource 1; liveStatus w =
// upcoming, o = on air, e = ended with replays as course videos). Details and following one.
package hnstudy.server;

import com.google.gson.JsonObject;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;

final class Live {

    private Live() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/course/info", r -> Courses.view(store, Courses.course(store, r.num("courseId")), r.userId()));
        s.on("/haip-biz/course/setFocus", r -> {
            long userId = n(r.user(), "userId");
            JsonObject c = Courses.course(store, r.num("courseId"));
            if (n(c, "courseSource") != 1) throw new Server.Fail(Server.REFUSED, "只能关注直播课程");
            if (store.findFor("focus", "courseId", n(c, "courseId"), userId) != null) {
                throw new Server.Fail(Server.REFUSED, "您已关注该直播");
            }
            store.add("focus", null, obj("courseId", n(c, "courseId"), "userId", userId));
            return Server.message("关注成功", "");
        });
    }
}
