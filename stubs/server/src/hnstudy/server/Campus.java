// Backend stand-in for the hnstudy app: campus records of the signed-in student. Daily check-in, course
// sign-in / sign-out / leave, school, major and class (switch the default class), completion
// certificates, plus the dictionaries and the area tree the forms use.
package hnstudy.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;
import static hnstudy.server.Store.s;

final class Campus {

    private Campus() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/sign/info", r -> {
            List<JsonObject> days = store.where("checkIns", "userId", n(r.user(), "userId"));
            boolean today = days.stream().anyMatch(d -> s(d, "date").equals(LocalDate.now().toString()));
            return obj("num", days.size(), "status", today ? 1 : 0);
        });
        s.on("/haip-biz/sign/signin", r -> {
            long userId = n(r.user(), "userId");
            r.student();
            if (store.findFor("checkIns", "date", LocalDate.now().toString(), userId) != null) {
                throw new Server.Fail(Server.REFUSED, "今日已签到");
            }
            store.add("checkIns", null, obj("userId", userId, "date", LocalDate.now().toString()));
            return Server.message("签到成功", "");
        });
        s.on("/haip-biz/course-plan/list", r -> {
            long userId = n(r.user(), "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : plans(store, r.student())) {
                JsonObject v = p.deepCopy();
                JsonObject st = planState(store, userId, n(p, "coursePlanId"));
                for (String k : new String[]{"isFirstSign", "isLastSign", "isLeave"}) v.addProperty(k, n(st, k));
                rows.add(v);
            }
            return r.page(rows);
        });
        s.on("/haip-biz/sign/sign-first", r -> {
            JsonObject st = signable(store, r);
            if (n(st, "isLeave") == 1) throw new Server.Fail(Server.REFUSED, "您已请假");
            if (n(st, "isFirstSign") == 1) throw new Server.Fail(Server.REFUSED, "您已签到");
            st.addProperty("isFirstSign", 1);
            st.addProperty("firstSignTime", System.currentTimeMillis());
            return Server.message("签到成功", "");
        });
        s.on("/haip-biz/sign/sign-last", r -> {
            JsonObject st = signable(store, r);
            if (n(st, "isFirstSign") == 0) throw new Server.Fail(Server.REFUSED, "请先签到");
            if (n(st, "isLastSign") == 1) throw new Server.Fail(Server.REFUSED, "您已签退");
            st.addProperty("isLastSign", 1);
            st.addProperty("lastSignTime", System.currentTimeMillis());
            return Server.message("签退成功", "");
        });
        s.on("/haip-biz/leave/ask", r -> {
            JsonObject st = planState(store, n(r.user(), "userId"), plan(store, r).get("coursePlanId").getAsLong());
            if (!r.has("reason")) throw new Server.Fail(Server.REFUSED, "请选择请假原因");
            if (n(st, "isFirstSign") == 1) throw new Server.Fail(Server.REFUSED, "已签到，无法请假");
            if (n(st, "isLeave") == 1) throw new Server.Fail(Server.REFUSED, "您已请假");
            st.addProperty("isLeave", 1);
            st.addProperty("reason", r.str("reason"));
            return Server.message("请假成功", "");
        });
        s.on("/haip-biz/school/list", r -> r.page(linked(store, r.enrolled(), "schools", "schoolId")));
        s.on("/haip-biz/major/list", r -> r.page(linked(store, r.enrolled(), "majors", "majorId")));
        s.on("/haip-biz/school/info", r -> store.require("schools", "schoolId", r.num("schoolId"), "信息不存在"));
        s.on("/haip-biz/major/info", r -> store.require("majors", "majorId", r.num("majorId"), "信息不存在"));
        s.on("/haip-biz/classes/info", r -> store.require("classes", "classId", r.num("classId"), "信息不存在"));
        s.on("/haip-biz/classes/list", r -> {
            JsonObject student = r.enrolled();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : classesOf(store, student)) {
                JsonObject v = c.deepCopy();
                v.addProperty("isDefault", n(c, "classId") == n(student, "classId") ? 1 : 0);
                rows.add(v);
            }
            return r.page(rows);
        });
        s.on("/haip-biz/class-student/setDefault", r -> {
            JsonObject student = r.student();
            if (r.has("studentId") && r.num("studentId") != n(student, "studentId")) {
                throw new Server.Fail(Server.REFUSED, "学员信息不匹配");
            }
            boolean member = classesOf(store, student).stream().anyMatch(c -> n(c, "classId") == r.num("classId"));
            if (!member) throw new Server.Fail(Server.REFUSED, "您不在该班级中");
            student.addProperty("classId", r.num("classId"));
            return Server.message("切换班级成功", "");
        });
        s.on("/haip-biz/app/cert/list", r -> {
            long userId = n(r.user(), "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : Courses.mine(store, r.student())) {
                JsonObject v = Courses.view(store, c, userId);
                if (n(c, "cert") == 1 && n(v.getAsJsonObject("progressData"), "finish_time") > 0) rows.add(v);
            }
            return r.page(rows);
        });
        s.on("/haip-biz/dict/list", r -> {
            List<JsonObject> rows = store.where("dicts", "dictType", r.str("dictType"));
            rows.sort(Comparator.comparingLong(d -> n(d, "orderIndex")));
            return r.page(rows);
        });
        s.on("/haip-biz/area/list", r -> r.page(store.where("areas", "parentAreaId", r.has("parentAreaId") ? r.str("parentAreaId") : "0")));
    }

    static List<JsonObject> classesOf(Store store, JsonObject student) {
        List<JsonObject> out = new ArrayList<>();
        if (student.has("classIds")) {
            for (JsonElement id : student.getAsJsonArray("classIds")) {
                JsonObject c = store.find("classes", "classId", id.getAsString());
                if (c != null) out.add(c);
            }
        }
        return out;
    }

    /** The schools or majors of the student's classes, each once. */
    private static List<JsonObject> linked(Store store, JsonObject student, String table, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : classesOf(store, student)) {
            JsonObject row = store.find(table, key, n(c, key));
            if (row != null && !out.contains(row)) out.add(row);
        }
        return out;
    }

    private static List<JsonObject> plans(Store store, JsonObject student) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : classesOf(store, student)) out.addAll(store.where("coursePlans", "classId", n(c, "classId")));
        out.sort(Comparator.comparingLong(p -> n(p, "beginTime")));
        return out;
    }

    private static JsonObject plan(Store store, Req r) {
        long id = r.num("coursePlanId");
        for (JsonObject p : plans(store, r.student())) if (n(p, "coursePlanId") == id) return p;
        throw new Server.Fail(Server.REFUSED, "课程安排不存在");
    }

    /** The plan's state for the user when the plan is today. */
    private static JsonObject signable(Store store, Req r) {
        JsonObject p = plan(store, r);
        LocalDate day = Instant.ofEpochMilli(n(p, "beginTime")).atZone(ZoneId.systemDefault()).toLocalDate();
        if (!day.equals(LocalDate.now())) throw new Server.Fail(Server.REFUSED, "不在签到时间内");
        return planState(store, n(r.user(), "userId"), n(p, "coursePlanId"));
    }

    private static JsonObject planState(Store store, long userId, long planId) {
        return store.findOrAdd("planSigns", "coursePlanId", planId, userId, obj("coursePlanId", planId, "userId", userId,
                "isFirstSign", 0, "isLastSign", 0, "isLeave", 0));
    }
}
