// Backend stand-in for the hnstudy app: auditions (free trial courses). The trial list by line type,
// a trial's details and its videos; no login needed.
package hnstudy.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

import static hnstudy.server.Store.s;

final class Auditions {

    private Auditions() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/videoOnlineTrial/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.table("trials")) {
                if (!r.has("lineType") || s(t, "lineType").equals(r.str("lineType"))) rows.add(t);
            }
            return r.page(rows);
        });
        s.on("/haip-biz/videoOnlineTrial/info", r -> store.require("trials", "trialId", r.num("trialId"), "试听课程不存在"));
        s.on("/haip-biz/video-online/videolist", r -> r.page(store.where("trialVideos", "trialId", r.num("trialId"))));
    }
}
