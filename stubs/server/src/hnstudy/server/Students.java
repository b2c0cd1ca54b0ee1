// Backend stand-in for the hnstudy app: the student record behind an account. Bind an account to a
// student (name + ID card or student number), the application forms (student insert / update with the
// education, work, language, honour and training records), the final completeness check, and the
// electronic contract signature, which issues the signed contract PDF.
package hnstudy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.obj;
import static hnstudy.server.Store.s;

final class Students {

    /** Fields the forms can't set. */
    private static final String[] KEPT = {"studentId", "userId", "classIds", "classId", "contractPdf", "isSign",
            "signTime", "isApply", "createTime"};
    /** Required before the application is submitted: field, label. */
    private static final String[][] REQUIRED = {{"studentName", "姓名"}, {"idCard", "证件号码"}, {"birth", "出生日期"},
            {"mobile", "手机号"}, {"country", "国籍"}, {"bornCity", "出生地址"}, {"email", "邮箱"},
            {"urgentContact", "紧急联系人"}, {"urgentContactMobile", "紧急联系人电话"}, {"idCardFront", "证件照正面"},
            {"idCardOther", "证件照反面"}, {"studentPic", "学员照片"}, {"declarant", "申明人签名"},
            {"statementDate", "申明日期"}};

    private Students() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/user-student/is-bind", r -> store.find("students", "userId", n(r.user(), "userId")) == null ? "0" : "1");
        s.on("/haip-biz/user-student/bind", r -> {
            long userId = n(r.user(), "userId");
            JsonObject match = null;
            for (JsonObject st : store.table("students")) {
                boolean byCard = r.has("idCard") && s(st, "idCard").equalsIgnoreCase(r.str("idCard"));
                boolean byNo = r.has("studentNo") && s(st, "studentNo").equals(r.str("studentNo"));
                if (s(st, "studentName").equals(r.str("studentName").trim()) && (byCard || byNo)) match = st;
            }
            if (match == null) throw new Server.Fail(Server.REFUSED, "未找到对应的学员信息，请核对后重试");
            if (n(match, "userId") != 0 && n(match, "userId") != userId) throw new Server.Fail(Server.REFUSED, "该学员已被其他账号绑定");
            JsonObject current = store.find("students", "userId", userId);
            if (current != null && current != match) throw new Server.Fail(Server.REFUSED, "当前账号已绑定其他学员");
            match.addProperty("userId", userId);
            if (r.has("tempMajor")) match.addProperty("tempMajor", r.str("tempMajor"));
            return Server.message("绑定成功", "");
        });
        s.on("/haip-biz/student/info", r -> view(store, r.student()));
        s.on("/haip-biz/student/info-pram", r -> {
            long userId = n(r.user(), "userId");
            for (JsonObject st : store.where("students", "studentNo", r.str("studentNo"))) {
                if (!r.str("studentNo").isEmpty() && (n(st, "userId") == 0 || n(st, "userId") == userId)) return view(store, st);
            }
            throw new Server.Fail(Server.REFUSED, "未查询到学员信息");
        });
        s.on("/haip-biz/student/insert", r -> {
            long userId = n(r.user(), "userId");
            if (store.find("students", "userId", userId) != null) throw new Server.Fail(Server.REFUSED, "学员信息已存在");
            if (r.has("idCard") && store.find("students", "idCard", r.str("idCard")) != null) {
                throw new Server.Fail(Server.REFUSED, "该证件号码已存在学员信息");
            }
            JsonObject st = Store.merge(obj("userId", userId, "classIds", new JsonArray(), "classId", 0, "isSign", 0,
                    "contractPdf", "", "isApply", 0), dates(r.body()), KEPT);
            store.add("students", "studentId", st);
            return Server.message("保存成功", String.valueOf(n(st, "studentId")));
        });
        s.on("/haip-biz/student/update", r -> {
            // an account with no student yet may fill in the unbound record it found by student number (bound next)
            JsonObject own = store.find("students", "userId", n(r.user(), "userId"));
            JsonObject st = own == null && r.has("studentId") ? store.find("students", "studentId", r.num("studentId")) : r.student();
            if (st == null || (st != own && n(st, "userId") != 0) || (r.has("studentId") && r.num("studentId") != n(st, "studentId"))) {
                throw new Server.Fail(Server.REFUSED, "学员信息不匹配");
            }
            Store.merge(st, dates(r.body()), KEPT);
            st.addProperty("lmt", System.currentTimeMillis());
            return Server.message("保存成功", "");
        });
        s.on("/haip-biz/student/checkInfo", r -> {
            JsonObject st = r.student();
            List<JsonObject> problems = new ArrayList<>();
            for (String[] f : REQUIRED) {
                if (s(st, f[0]).isEmpty() || s(st, f[0]).equals("0")) problems.add(obj("field", f[1], "content", "请填写" + f[1]));
            }
            if (store.where("educations", "studentId", n(st, "studentId")).isEmpty()) {
                problems.add(obj("field", "教育经历", "content", "请至少填写一条教育经历"));
            }
            if (!problems.isEmpty()) throw new Server.Fail(200, Server.REFUSED, "学员信息不完整", problems);
            st.addProperty("isApply", 1);
            return Server.message("提交成功，请等待审核", "");
        });
        s.on("/haip-biz/student/contractSign", r -> {
            JsonObject st = r.student();
            if (s(st, "contractPdf").isEmpty()) throw new Server.Fail(Server.REFUSED, "暂无需要签署的协议");
            if (n(st, "isSign") == 1) throw new Server.Fail(Server.REFUSED, "协议已签署");
            if (store.file(r.str("signPic")) == null) throw new Server.Fail(Server.REFUSED, "请先上传签名");
            String name = s(st, "studentNo") + "-signed-" + System.currentTimeMillis() + ".pdf";
            String path = "files/contract/" + name;
            Files.put(store, path, name, Files.pdf("Electronic contract " + s(st, "studentNo") + " signed by " + r.str("signPic")));
            st.addProperty("signPic", r.str("signPic"));
            st.addProperty("isSign", 1);
            st.addProperty("signTime", System.currentTimeMillis());
            st.addProperty("contractPdf", path);
            return Server.message("签署成功", path);
        });
        records(s, "educations", "student-education", "studentEducationId", "del");
        records(s, "works", "student-work", "studentWorkId", "del");
        records(s, "languages", "student-lan", "studentLanId", "del");
        records(s, "honours", "student-honor", "studentHonorId", "del");
        records(s, "trainingCerts", "studentTrainingCert", "studentTrainingCertId", "delete");
    }

    /** list / insert / update / delete of one kind of record of the user's student. */
    private static void records(Server s, String table, String base, String idKey, String delete) {
        Store store = s.store();
        s.on("/haip-biz/" + base + "/list", r -> r.page(store.where(table, "studentId", n(r.student(), "studentId"))));
        s.on("/haip-biz/" + base + "/insert", r -> {
            JsonObject st = r.student();
            JsonObject row = Store.merge(new JsonObject(), r.body(), idKey, "studentId", "createTime");
            row.addProperty("studentId", n(st, "studentId"));
            row.addProperty("creator", s(r.user(), "username"));
            store.add(table, idKey, named(store, table, row));
            return Server.message("保存成功", "");
        });
        s.on("/haip-biz/" + base + "/update", r -> {
            JsonObject row = own(store, r, table, idKey, r.num(idKey));
            Store.merge(row, r.body(), idKey, "studentId", "createTime");
            row.addProperty("lmt", System.currentTimeMillis());
            named(store, table, row);
            return Server.message("修改成功", "");
        });
        s.on("/haip-biz/" + base + "/" + delete, r -> {
            store.table(table).remove(own(store, r, table, idKey, r.num(idKey)));
            return Server.message("删除成功", "");
        });
    }

    private static JsonObject own(Store store, Req r, String table, String idKey, long id) {
        JsonObject row = store.find(table, idKey, id);
        if (row == null || n(row, "studentId") != n(r.student(), "studentId")) throw new Server.Fail(Server.REFUSED, "记录不存在");
        return row;
    }

    /** A language record shows its language's name. */
    private static JsonObject named(Store store, String table, JsonObject row) {
        if (table.equals("languages")) row.addProperty("lanCategoryName", dict(store, "ForeignLSort", s(row, "lanCategory")));
        return row;
    }

    /** statementDate sent as "yyyy年MM月dd日" or "yyyy-MM-dd" is stored as epoch millis. */
    private static JsonObject dates(JsonObject sent) {
        String d = s(sent, "statementDate");
        if (!d.isEmpty() && !d.matches("\\d+")) {
            String pattern = d.contains("年") ? "yyyy年MM月dd日" : "yyyy-MM-dd";
            sent.addProperty("statementDate", LocalDate.parse(d, DateTimeFormatter.ofPattern(pattern))
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        return sent;
    }

    /** The user's student name, else the account name. */
    static String name(Store store, long userId) {
        JsonObject st = store.find("students", "userId", userId);
        return st != null ? s(st, "studentName") : s(store.find("users", "userId", userId), "username");
    }

    static String dict(Store store, String type, String key) {
        for (JsonObject d : store.where("dicts", "dictType", type)) if (s(d, "key").equals(key)) return s(d, "value");
        return "";
    }

    /** The Student bean: the record plus the names of its class, major, school, dictionary values and areas. */
    static JsonObject view(Store store, JsonObject st) {
        JsonObject v = st.deepCopy();
        if (!v.has("declarant")) v.addProperty("declarant", ""); // the app reads "" as not yet signed
        JsonObject c = store.find("classes", "classId", n(st, "classId"));
        v.addProperty("className", s(c, "className"));
        v.addProperty("majorId", n(c, "majorId"));
        v.addProperty("majorName", s(store.find("majors", "majorId", n(c, "majorId")), "majorName"));
        v.addProperty("schoolName", s(store.find("schools", "schoolId", n(c, "schoolId")), "schoolName"));
        v.addProperty("educationName", dict(store, "education_type", s(st, "education")));
        v.addProperty("countryName", dict(store, "country_type", s(st, "country")));
        v.addProperty("workingLifeName", dict(store, "working_life", s(st, "workingLife")));
        v.addProperty("channelName", dict(store, "channel_code", s(st, "channelCode")));
        v.addProperty("bornCityText", areaText(store, s(st, "bornCity")));
        v.addProperty("liveCityText", areaText(store, s(st, "liveCity")));
        return v;
    }

    /** '["110000","110100","110101"]' → the area names joined. */
    private static String areaText(Store store, String ids) {
        if (!ids.startsWith("[")) return "";
        StringBuilder out = new StringBuilder();
        try {
            JsonParser.parseString(ids).getAsJsonArray().forEach(id -> out.append(s(store.find("areas", "areaId", id.getAsString()), "areaName")));
        } catch (RuntimeException e) {
            return "";
        }
        return out.toString();
    }
}
