// Backend stand-in for the hnstudy app: thesis defence. A student in the programme has a thesisStudents
// row; each stage (0 topic .. 4 plagiarism report) has a thesisStages row once a file is handed in,
// with ratingStatus 1 waiting, 2 passed, 3 not passed (teachers' reviews are set in the store). The
// current stage is the first one not passed. Also the guidance pages (businessPics).
package hnstudy.server;

import com.google.gson.JsonObject;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;
import static hnstudy.server.Store.s;

final class Thesis {

    private static final String[] RATING = {"待上传", "待审核", "通过", "未通过"};
    private static final String[] STAGES = {"选题", "提纲", "初稿", "终稿", "查重报告"};
    private static final int LAST = STAGES.length - 1;

    private Thesis() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-activity/thesisDefense/getStudentInfoByXyUserId", r -> {
            JsonObject st = r.student();
            JsonObject t = programme(store, st);
            int stage = currentStage(store, st);
            JsonObject row = stageRow(store, st, stage);
            JsonObject c = store.find("classes", "classId", n(st, "classId"));
            JsonObject v = t.deepCopy();
            v.addProperty("stage", stage);
            v.addProperty("ratingStatus", n(row, "ratingStatus"));
            v.addProperty("ratingStatusStr", RATING[(int) n(row, "ratingStatus")]);
            v.addProperty("studentThesisStatus", row == null ? 0 : 1);
            v.addProperty("userId", n(st, "userId"));
            v.addProperty("studentId", n(st, "studentId"));
            v.addProperty("studentNo", s(st, "studentNo"));
            v.addProperty("studentName", s(st, "studentName"));
            v.addProperty("classId", n(st, "classId"));
            v.addProperty("majorId", n(c, "majorId"));
            v.addProperty("majorName", s(store.find("majors", "majorId", n(c, "majorId")), "majorName"));
            return v;
        });
        s.on("/haip-activity/thesisDefense/myThesis", r -> thesis(store, r.student(), stage(r)));
        s.on("/haip-activity/thesisDefense/info", r -> {
            JsonObject st = r.student();
            if (n(programme(store, st), "thesisDefenseId") != r.num("id")) throw new Server.Fail(Server.REFUSED, "论文答辩信息不存在");
            return thesis(store, st, currentStage(store, st));
        });
        s.on("/haip-activity/thesisDefense/insert", r -> {
            JsonObject st = r.student();
            JsonObject t = programme(store, st);
            int stage = stage(r);
            if (stage > currentStage(store, st) && r.num("skip") != 2) throw new Server.Fail(Server.REFUSED, "请先完成前面的阶段");
            if (!r.has("thesisUrl")) throw new Server.Fail(Server.REFUSED, "请上传论文文件");
            JsonObject row = stageRow(store, st, stage);
            if (n(row, "ratingStatus") == 2) throw new Server.Fail(Server.REFUSED, "该阶段已通过，无需再次提交");
            if (row == null) {
                row = store.add("thesisStages", "id", obj("studentId", n(st, "studentId"), "stage", stage,
                        "thesisDefenseId", n(t, "thesisDefenseId")));
            }
            for (String k : new String[]{"thesisUrl", "thesisFileName", "thesisReport", "thesisReportFileName"}) {
                row.addProperty(k, r.str(k));
            }
            row.addProperty("skip", r.num("skip"));
            row.addProperty("ratingStatus", 1);
            row.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
            return Server.message("提交成功", "");
        });
        s.on("/haip-activity/thesisDefense/commitInformation", r -> {
            JsonObject t = programme(store, r.student());
            if (!r.has("studentEnName")) throw new Server.Fail(Server.REFUSED, "请输入英文姓名");
            if (!r.has("thesisTitleEn")) throw new Server.Fail(Server.REFUSED, "请输入论文英文题目");
            Store.merge(t, r.body(), "thesisDefenseId", "studentId");
            t.addProperty("enName", r.str("studentEnName"));
            t.addProperty("isCommitInformation", 1);
            return Server.message("提交成功", "");
        });
        s.on("/haip-activity/businessPics/info", r -> store.require("businessPics", "id", r.num("id"), "内容不存在"));
    }

    /** The stage asked for, or a refusal when there is no such stage. */
    private static int stage(Req r) {
        int stage = (int) r.num("stage");
        if (stage < 0 || stage > LAST) throw new Server.Fail(Server.REFUSED, "阶段不存在");
        return stage;
    }

    /** The student's thesis programme, or a refusal when the student has none. */
    private static JsonObject programme(Store store, JsonObject st) {
        return store.require("thesisStudents", "studentId", n(st, "studentId"), "暂无论文答辩信息");
    }

    private static JsonObject stageRow(Store store, JsonObject st, int stage) {
        for (JsonObject row : store.where("thesisStages", "studentId", n(st, "studentId"))) if (n(row, "stage") == stage) return row;
        return null;
    }

    static int currentStage(Store store, JsonObject st) {
        for (int stage = 0; stage < LAST; stage++) if (n(stageRow(store, st, stage), "ratingStatus") != 2) return stage;
        return LAST;
    }

    /** ThesisDefense for a stage: its row (or an empty one, status 0) with the programme's fields. */
    private static JsonObject thesis(Store store, JsonObject st, int stage) {
        JsonObject t = programme(store, st);
        JsonObject row = stageRow(store, st, stage);
        JsonObject v = row == null ? obj("stage", stage, "ratingStatus", 0) : row.deepCopy();
        v.addProperty("id", n(t, "thesisDefenseId"));
        v.addProperty("ratingStatusStr", RATING[(int) n(v, "ratingStatus")]);
        v.addProperty("stageName", STAGES[stage]);
        // the reviewing teacher is the one of the latest feedback
        if (v.has("feedbackList") && !v.getAsJsonArray("feedbackList").isEmpty()) {
            v.addProperty("teacher", s(v.getAsJsonArray("feedbackList").get(0).getAsJsonObject(), "teacher"));
        }
        for (String k : new String[]{"thesisTitle", "thesisTitleEn", "templateUrl", "majorEnName"}) v.addProperty(k, s(t, k));
        v.addProperty("isCommitInformation", n(t, "isCommitInformation"));
        v.addProperty("studentId", n(st, "studentId"));
        v.addProperty("studentNo", s(st, "studentNo"));
        v.addProperty("username", s(st, "studentName"));
        return v;
    }
}
