// Backend stand-in for the hnstudy app: the main screen. The home feed (live banner, recent and
// in-progress courses, audition cards, video news, news, ad group), the shop banners and the hot
// search words.
package hnstudy.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;
import static hnstudy.server.Store.s;

final class Home {

    private Home() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/app/index/info", r -> {
            long userId = r.userId();
            JsonObject student = userId == 0 ? null : store.find("students", "userId", userId);
            List<JsonObject> live = new ArrayList<>();
            for (JsonObject c : store.table("courses")) {
                if (n(c, "courseSource") == 1 && !s(c, "liveStatus").equals("e")) live.add(Courses.view(store, c, userId));
            }
            List<JsonObject> learning = new ArrayList<>();
            List<JsonObject> week = new ArrayList<>();
            int finished = 0;
            if (student != null) {
                for (JsonObject c : Courses.mine(store, student)) {
                    JsonObject v = Courses.view(store, c, userId);
                    JsonObject p = v.getAsJsonObject("progressData");
                    if (n(p, "finish_time") > 0) finished++;
                    else if (n(p, "watch_count") > 0) learning.add(v);
                }
                week = Courses.weekLately(store, student, userId);
            }
            List<JsonObject> auditions = new ArrayList<>();
            for (JsonObject trial : store.table("trials")) {
                List<JsonObject> videos = store.where("trialVideos", "trialId", n(trial, "trialId"));
                if (!videos.isEmpty()) auditions.add(videos.get(0));
            }
            List<JsonObject> news = new ArrayList<>(store.table("cms"));
            news.sort(Comparator.comparingLong((JsonObject c) -> n(c, "createTime")).reversed());
            return obj("videoOnlines", live, "learningCourses", learning, "learningCourseCount", learning.size(),
                    "weekLatelyCourses", week.subList(0, Math.min(3, week.size())), "weekLatelyCourseCount", week.size(),
                    "finishCourseCount", finished, "videoAudition", auditions,
                    "bbsVideos", store.table("bbsVideos"), "groupAds", store.table("groupAds"),
                    "news", news.subList(0, Math.min(5, news.size())));
        });
        s.on("/api/front/index/banners", r -> Server.success(store.table("shopBanners")));
        s.on("/haip-biz/searchWord/wordList", r -> {
            List<JsonObject> words = new ArrayList<>(store.table("searchWords"));
            words.sort(Comparator.comparingLong((JsonObject w) -> n(w, "hot")).reversed());
            return words;
        });
    }
}
