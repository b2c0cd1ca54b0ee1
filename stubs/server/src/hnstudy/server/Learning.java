// Backend stand-in for the hnstudy app: learning data computed from the watch records (per-day totals
// in watchDays, per-video progress in videoLogs): overview, 7-day log, achievements, situation and its
// daily / monthly / yearly analyses; the teachers' semester reports (seeded evaluations); the learning
// path; and the user's shares.
package hnstudy.server;

import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;
import static hnstudy.server.Store.s;

final class Learning {

    private Learning() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/app/learn/info", r -> {
            long userId = n(r.user(), "userId");
            List<JsonObject> logs = store.where("videoLogs", "userId", userId);
            Set<Long> courses = new HashSet<>();
            logs.forEach(l -> courses.add(n(l, "courseId")));
            return obj("learnDays", streak(store, userId), "learnVideoNum", logs.size(),
                    "learnCourseNum", courses.size(), "videoNoteCount", 0);
        });
        s.on("/haip-biz/course-video-log/study-log", r -> {
            long userId = n(r.user(), "userId");
            LocalDate end = r.has("endDate") ? LocalDate.parse(r.str("endDate")) : LocalDate.now();
            LocalDate begin = r.has("beginDate") ? LocalDate.parse(r.str("beginDate")) : end.minusDays(6);
            List<JsonObject> dates = new ArrayList<>();
            for (LocalDate d = begin; !d.isAfter(end); d = d.plusDays(1)) {
                dates.add(obj("stateDate", d.toString(), "watchTime", n(day(store, userId, d), "watchTime")));
            }
            return obj("learnDays", streak(store, userId), "dateList", dates);
        });
        s.on("/haip-biz/app/achievement/info", r -> {
            long userId = n(r.user(), "userId");
            return obj("certNum", finished(store, userId, true).size(), "totalLearnTime", total(store, userId));
        });
        s.on("/haip-biz/app/learnSituation/timeData", r -> {
            long userId = n(r.user(), "userId");
            JsonObject today = day(store, userId, LocalDate.now());
            List<JsonObject> done = finished(store, userId, false);
            long required = 0;
            long requiredDone = done.stream().filter(c -> n(c, "courseType") == 1).count();
            JsonObject student = store.find("students", "userId", userId);
            if (student != null) required = Courses.mine(store, student).stream().filter(c -> n(c, "courseType") == 1).count();
            return obj("todayLearnTime", n(today, "watchTime"), "todayWatchTime", n(today, "watchTime") - n(today, "liveWatchTime"),
                    "totalLearnTime", total(store, userId), "learnTotalDays", learnDays(store, userId).size(),
                    "continuousLearnDays", streak(store, userId), "watchLiveTimes", liveLogs(store, userId).size(),
                    "finishCourseNum", done.size(), "finishBXCourseNum", requiredDone,
                    "finishXXCourseNum", done.size() - requiredDone,
                    "bxFinishRate", required == 0 ? 0.0 : (double) requiredDone / required);
        });
        for (String name : new String[]{"watchTimeAanalysis", "learnDaysAanalysis", "watchLiveTimesAanalysis", "finishNumAanalysis"}) {
            s.on("/haip-biz/app/" + name, r -> analysis(store, n(r.user(), "userId"), r.str("type")));
        }
        s.on("/haip-biz/app/learnReport/getSemester", r -> ranks(store, r.student()));
        s.on("/haip-biz/app/learnReport", r -> {
            JsonObject student = r.student();
            List<JsonObject> mine = store.where("evaluations", "studentId", n(student, "studentId"));
            JsonObject pick = null;
            for (JsonObject e : mine) if (!r.has("semester") || s(e, "halfYear").equals(r.str("semester"))) pick = e;
            if (pick == null) throw new Server.Fail(Server.REFUSED, "暂无该学期的学习报告");
            JsonObject c = store.find("classes", "classId", n(student, "classId"));
            return obj("studentEvaluate", pick, "totalClassStuNum", n(c, "studentNum"), "ranksList", ranks(store, student));
        });
        s.on("/haip-biz/app/learnPath", r -> {
            long userId = n(r.user(), "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : Courses.mine(store, r.student())) rows.add(Courses.view(store, c, userId));
            rows.sort(Comparator.comparingLong(c -> n(c, "beginTime")));
            return rows;
        });
        s.on("/haip-biz/app/learnPathCInfo", r -> {
            long userId = n(r.user(), "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (String id : r.str("courseIds").split(",")) {
                JsonObject c = id.isBlank() ? null : store.find("courses", "courseId", id.trim());
                if (c == null) continue;
                List<JsonObject> homework = store.where("homework", "courseId", n(c, "courseId"));
                String hwScore = "";
                for (JsonObject h : homework) {
                    String score = s(Courses.answerOf(store, userId, n(h, "homeworkId")), "score");
                    if (!score.isEmpty()) hwScore = score;
                }
                JsonObject p = Courses.progress(store, c, userId);
                String month = n(c, "beginTime") == 0 ? "" : Instant.ofEpochMilli(n(c, "beginTime"))
                        .atZone(ZoneId.systemDefault()).toLocalDate().toString().substring(0, 7);
                rows.add(obj("courseId", n(c, "courseId"), "courseName", s(c, "courseName"),
                        "hasHomeWork", homework.isEmpty() ? "0" : "1", "hwscore", hwScore, "score", s(c, "score"),
                        "begin_month", month, "type", n(p, "watch_count") > 0 ? 1 : 4));
            }
            return rows;
        });
        s.on("/haip-biz/share/my-list", r -> {
            JsonObject u = r.user();
            String name = Students.name(store, n(u, "userId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sh : store.where("shares", "userId", n(u, "userId"))) {
                JsonObject v = sh.deepCopy();
                v.addProperty("studentName", name);
                v.addProperty("studentPic", s(u, "headPic"));
                rows.add(v);
            }
            rows.sort(Comparator.comparingLong((JsonObject x) -> n(x, "createTime")).reversed());
            return r.page(rows);
        });
        s.on("/haip-biz/share/del", r -> {
            JsonObject sh = store.find("shares", "shareId", r.num("shareId"));
            if (sh == null || n(sh, "userId") != n(r.user(), "userId")) throw new Server.Fail(Server.REFUSED, "分享不存在");
            store.table("shares").remove(sh);
            return Server.message("删除成功", "");
        });
    }

    private static JsonObject day(Store store, long userId, LocalDate date) {
        return store.findFor("watchDays", "date", date.toString(), userId);
    }

    private static List<LocalDate> learnDays(Store store, long userId) {
        List<LocalDate> out = new ArrayList<>();
        for (JsonObject d : store.where("watchDays", "userId", userId)) if (n(d, "watchTime") > 0) out.add(LocalDate.parse(s(d, "date")));
        return out;
    }

    /** Days in a row with watching, ending today (or yesterday when nothing was watched today yet). */
    private static int streak(Store store, long userId) {
        List<LocalDate> days = learnDays(store, userId);
        LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private static long total(Store store, long userId) {
        return store.where("watchDays", "userId", userId).stream().mapToLong(d -> n(d, "watchTime")).sum();
    }

    private static List<JsonObject> liveLogs(Store store, long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : store.where("videoLogs", "userId", userId)) {
            if (n(store.find("courses", "courseId", n(l, "courseId")), "courseSource") == 1) out.add(l);
        }
        return out;
    }

    /** The user's finished courses (with a certificate only, when asked), as Course beans. */
    private static List<JsonObject> finished(Store store, long userId, boolean certOnly) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject student = store.find("students", "userId", userId);
        if (student == null) return out;
        for (JsonObject c : Courses.mine(store, student)) {
            JsonObject v = Courses.view(store, c, userId);
            if (n(v.getAsJsonObject("progressData"), "finish_time") > 0 && (!certOnly || n(c, "cert") == 1)) out.add(v);
        }
        return out;
    }

    /** Buckets (last 7 days, 6 months or 3 years) with watch time, learning days, live videos and finished courses. */
    private static List<JsonObject> analysis(Store store, long userId, String type) {
        int count = type.equals("yearly") ? 3 : type.equals("monthly") ? 6 : 7;
        int width = type.equals("yearly") ? 4 : type.equals("monthly") ? 7 : 10;
        LocalDate now = LocalDate.now();
        List<JsonObject> watchDays = store.where("watchDays", "userId", userId);
        List<JsonObject> live = liveLogs(store, userId);
        List<JsonObject> finished = finished(store, userId, false);
        List<JsonObject> out = new ArrayList<>();
        for (int i = count - 1; i >= 0; i--) {
            String key = (type.equals("yearly") ? now.minusYears(i) : type.equals("monthly") ? now.minusMonths(i) : now.minusDays(i))
                    .toString().substring(0, width);
            long watch = 0;
            int days = 0;
            for (JsonObject d : watchDays) {
                if (s(d, "date").startsWith(key) && n(d, "watchTime") > 0) {
                    watch += n(d, "watchTime");
                    days++;
                }
            }
            long liveHere = live.stream().filter(l -> dateOf(n(l, "createTime")).startsWith(key)).count();
            long finishedHere = finished.stream()
                    .filter(c -> dateOf(n(c.getAsJsonObject("progressData"), "finish_time")).startsWith(key)).count();
            out.add(obj("date", key, "totalWatchTime", watch, "days", days, "times", liveHere, "finishNum", finishedHere));
        }
        return out;
    }

    /** The yyyy-MM-dd day of epoch millis, as the app shows dates. */
    static String dateOf(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private static List<JsonObject> ranks(Store store, JsonObject student) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : store.where("evaluations", "studentId", n(student, "studentId"))) {
            out.add(obj("halfYear", s(e, "halfYear"), "classRank", n(e, "classRank")));
        }
        return out;
    }
}
