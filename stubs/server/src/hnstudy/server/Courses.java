// Backend stand-in for the hnstudy app: courses, course videos and watch progress, homework answers and
// course attachments (paths in Course.attach, served by Files). A student's courses are those of the
// classes in students.classIds; progress is computed from the progress reports the player sends.
package hnstudy.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;
import static hnstudy.server.Store.s;

final class Courses {

    private static final long WEEK = 7L * 86_400_000L;

    private Courses() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/mycourse/list", r -> {
            long userId = n(r.user(), "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : mine(store, r.enrolled())) {
                JsonObject v = view(store, c, userId);
                boolean done = n(v.getAsJsonObject("progressData"), "finish_time") > 0;
                if (r.has("courseSource") && !s(c, "courseSource").equals(r.str("courseSource"))) continue;
                if (r.has("status") && done != r.str("status").equals("1")) continue;
                if (r.has("courseName") && !s(c, "courseName").contains(r.str("courseName"))) continue;
                rows.add(v);
            }
            return r.page(rows);
        });
        s.on("/haip-biz/course/info_v1", r -> view(store, course(store, r.num("courseId")), r.userId()));
        s.on("/haip-biz/course-video/list_v1", r -> {
            List<JsonObject> rows = new ArrayList<>();
            String courseName = null; // looked up at the first row: no rows, no lookup
            for (JsonObject v : videos(store, r.num("courseId"))) {
                if (r.has("videoType") && !s(v, "videoType").equals(r.str("videoType"))) continue;
                if (courseName == null) courseName = s(course(store, r.num("courseId")), "courseName");
                JsonObject row = v.deepCopy();
                JsonObject log = log(store, r.userId(), n(v, "courseVideoId"));
                row.addProperty("currentTime", n(log, "currentTime"));
                row.addProperty("lastCurrentTime", n(log, "lastCurrentTime"));
                row.addProperty("viewRatio", ratio(log));
                row.addProperty("courseName", courseName);
                rows.add(row);
            }
            return r.page(rows);
        });
        s.on("/haip-biz/course-video-log/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : r.str("courseVideoIds").split(",")) {
                JsonObject log = id.isBlank() ? null : log(store, r.userId(), Store.toLong(id.trim()));
                if (log != null) rows.add(position(log));
            }
            return rows;
        });
        s.on("/haip-biz/course-video-log/insert", r -> {
            long userId = n(r.user(), "userId");
            JsonObject video = store.require("videos", "courseVideoId", r.num("courseVideoId"), "视频不存在");
            report(store, userId, video, r.num("currentTime"), r.num("totalTime"), r.num("watchTime"));
            return "";
        });
        s.on("/haip-biz/courseVideoOperateLog/insert", r -> {
            r.user();
            store.record("videoOperateLogs", r);
            return "";
        });
        s.on("/haip-biz/app/getWeekLatelyCourses", r -> {
            List<JsonObject> rows = weekLately(store, r.enrolled(), n(r.user(), "userId"));
            return obj("weekLatelyCourseCount", rows.size(), "weekLatelyCourses", r.page(rows).get("content"));
        });
        s.on("/haip-biz/homework/mylist", r -> {
            long userId = n(r.user(), "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : store.where("homework", "courseId", r.num("courseId"))) {
                JsonObject row = h.deepCopy();
                JsonObject answer = answerOf(store, userId, n(h, "homeworkId"));
                row.addProperty("answerState", answer == null ? 0 : 1);
                row.addProperty("answerId", n(answer, "answerId"));
                row.addProperty("score", s(answer, "score"));
                rows.add(row);
            }
            return r.page(rows);
        });
        s.on("/haip-biz/homeworkanswer/info", r -> {
            r.user();
            if (store.find("homeworkAnswers", "answerId", r.num("homeworkAnswerId")) == null) return JsonNull.INSTANCE; // not answered yet
            return ownAnswer(store, r, r.num("homeworkAnswerId"));
        });
        s.on("/haip-biz/homeworkanswer/insert", r -> {
            long userId = n(r.user(), "userId");
            long homeworkId = r.num("homeworkId");
            store.require("homework", "homeworkId", homeworkId, "作业不存在");
            if (answerOf(store, userId, homeworkId) != null) throw new Server.Fail(Server.REFUSED, "作业已提交，请勿重复提交");
            checkAnswer(r);
            store.add("homeworkAnswers", "answerId", obj("homeworkId", homeworkId, "userId", String.valueOf(userId),
                    "answerDetail", r.str("answerDetail"), "answerUrl", r.str("answerUrl"), "score", "", "evaluate", "",
                    "lmt", System.currentTimeMillis(), "creator", s(r.user(), "username")));
            return Server.message("提交成功", "");
        });
        s.on("/haip-biz/homeworkanswer/update", r -> {
            JsonObject answer = ownAnswer(store, r, r.num("answerId"));
            if (s(answer, "score").matches("[ABCD]")) throw new Server.Fail(Server.REFUSED, "作业已批改，不能修改");
            checkAnswer(r);
            answer.addProperty("answerDetail", r.str("answerDetail"));
            answer.addProperty("answerUrl", r.str("answerUrl"));
            answer.addProperty("lmt", System.currentTimeMillis());
            return Server.message("修改成功", "");
        });
    }

    private static void checkAnswer(Req r) {
        String detail = r.str("answerDetail");
        boolean noText = detail.isEmpty() || detail.equals("null") || detail.equals("{}");
        if (noText && r.str("answerUrl").isEmpty()) throw new Server.Fail(Server.REFUSED, "请填写作业内容");
    }

    /** The user's answer to the homework (one at most: a second one is refused), or null. */
    static JsonObject answerOf(Store store, long userId, long homeworkId) {
        return store.findFor("homeworkAnswers", "homeworkId", homeworkId, userId);
    }

    private static JsonObject ownAnswer(Store store, Req r, long answerId) {
        JsonObject a = store.find("homeworkAnswers", "answerId", answerId);
        if (a == null || n(a, "userId") != n(r.user(), "userId")) throw new Server.Fail(Server.REFUSED, "作业答案不存在");
        return a;
    }

    static JsonObject course(Store store, long courseId) {
        return store.require("courses", "courseId", courseId, "课程不存在");
    }

    /** The courses of the student's classes, in course order. */
    static List<JsonObject> mine(Store store, JsonObject student) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject c : Campus.classesOf(store, student)) {
            if (c.has("courseIds")) c.getAsJsonArray("courseIds").forEach(id -> ids.add(id.getAsLong()));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.table("courses")) if (ids.contains(n(c, "courseId"))) out.add(c);
        return out;
    }

    static List<JsonObject> videos(Store store, long courseId) {
        List<JsonObject> out = store.where("videos", "courseId", courseId);
        out.sort(Comparator.comparingLong(v -> n(v, "sort")));
        return out;
    }

    static JsonObject log(Store store, long userId, long videoId) {
        return store.findFor("videoLogs", "courseVideoId", videoId, userId);
    }

    /** The user's log of each of the course's videos (null where not watched), in video order. */
    private static List<JsonObject> logs(Store store, JsonObject course, long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos(store, n(course, "courseId"))) out.add(log(store, userId, n(v, "courseVideoId")));
        return out;
    }

    /** The most recently updated of the logs (the first of equals), or null. */
    private static JsonObject latest(List<JsonObject> logs) {
        JsonObject last = null;
        for (JsonObject log : logs) if (log != null && (last == null || n(log, "lmt") > n(last, "lmt"))) last = log;
        return last;
    }

    private static double ratio(JsonObject log) {
        long total = n(log, "totalTime");
        return total <= 0 ? 0 : Math.min(1.0, (double) n(log, "maxTime") / total);
    }

    private static JsonObject position(JsonObject log) {
        return obj("courseVideoId", n(log, "courseVideoId"), "currentTime", n(log, "currentTime"),
                "totalTime", n(log, "totalTime"), "lastCurrentTime", n(log, "lastCurrentTime"), "viewRatio", ratio(log));
    }

    /** One progress report: position, furthest point, watch time (per video and per day). */
    static void report(Store store, long userId, JsonObject video, long current, long total, long watch) {
        long now = System.currentTimeMillis();
        long videoId = n(video, "courseVideoId");
        JsonObject log = store.findOrAdd("videoLogs", "courseVideoId", videoId, userId, obj("userId", userId, "courseVideoId", videoId,
                "courseId", n(video, "courseId"), "maxTime", 0, "watchTime", 0));
        log.addProperty("lastCurrentTime", n(log, "currentTime"));
        log.addProperty("currentTime", current);
        if (total > 0) log.addProperty("totalTime", total);
        log.addProperty("maxTime", Math.max(n(log, "maxTime"), current));
        log.addProperty("watchTime", n(log, "watchTime") + Math.max(0, watch));
        log.addProperty("lmt", now);
        long length = n(log, "totalTime");
        if (n(log, "finishTime") == 0 && length > 0 && n(log, "maxTime") + 1000 >= length) log.addProperty("finishTime", now);
        String today = LocalDate.now().toString();
        JsonObject day = store.findOrAdd("watchDays", "date", today, userId,
                obj("userId", userId, "date", today, "watchTime", 0, "liveWatchTime", 0));
        day.addProperty("watchTime", n(day, "watchTime") + Math.max(0, watch));
        if (n(store.find("courses", "courseId", n(video, "courseId")), "courseSource") == 1) {
            day.addProperty("liveWatchTime", n(day, "liveWatchTime") + Math.max(0, watch));
        }
    }

    /** VideoLogBean: watch time, videos, finished videos, last position, course finish time. */
    static JsonObject progress(Store store, JsonObject course, long userId) {
        return progress(logs(store, course, userId), userId);
    }

    /** progress from the logs of the course's videos (see logs). */
    private static JsonObject progress(List<JsonObject> logs, long userId) {
        long sum = 0;
        long finishTime = 0;
        int finished = 0;
        int watches = 0;
        for (JsonObject log : logs) {
            if (log == null) continue;
            watches++;
            sum += n(log, "watchTime");
            if (n(log, "finishTime") > 0) {
                finished++;
                finishTime = Math.max(finishTime, n(log, "finishTime"));
            }
        }
        boolean done = !logs.isEmpty() && finished == logs.size();
        return obj("sum_time", sum, "total_count", logs.size(), "finish_count", finished, "last_time", n(latest(logs), "currentTime"),
                "finish_time", done ? finishTime : 0, "user_id", String.valueOf(userId), "watch_count", watches);
    }

    /** The Course bean: the row plus progressData, lastWatchInfo, totalCnt, focus and isFocus. */
    static JsonObject view(Store store, JsonObject course, long userId) {
        return view(store, course, userId, logs(store, course, userId));
    }

    private static JsonObject view(Store store, JsonObject course, long userId, List<JsonObject> logs) {
        JsonObject v = course.deepCopy();
        v.remove("courseIds");
        v.add("progressData", progress(logs, userId));
        JsonObject last = latest(logs);
        if (last != null) v.add("lastWatchInfo", position(last));
        v.addProperty("totalCnt", logs.size());
        List<JsonObject> fans = store.where("focus", "courseId", n(course, "courseId"));
        v.addProperty("focus", n(course, "focus") + fans.size());
        v.addProperty("isFocus", fans.stream().anyMatch(f -> n(f, "userId") == userId) ? 1 : 0);
        return v;
    }

    /** The student's courses watched in the last seven days, most recent first. */
    static List<JsonObject> weekLately(Store store, JsonObject student, long userId) {
        long since = System.currentTimeMillis() - WEEK;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : mine(store, student)) {
            List<JsonObject> logs = logs(store, c, userId);
            long latest = n(latest(logs), "lmt");
            if (latest >= since) {
                JsonObject row = view(store, c, userId, logs);
                row.addProperty("lmt", latest);
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject c) -> n(c, "lmt")).reversed());
        return rows;
    }
}
