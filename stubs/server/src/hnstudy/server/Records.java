// Backend stand-in for the hnstudy app: app update check, ads and festival popups, and the calls that
// only record. Ad clicks, ad exposure (the CRM call), login logs and error reports are stored as rows
// of the tables adClicks, adExposures, loginLogs and errorReports.
package hnstudy.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static hnstudy.server.Store.n;
import static hnstudy.server.Store.s;

final class Records {

    private Records() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-biz/app/versionverify", r -> {
            JsonObject latest = store.config().getAsJsonObject("version").deepCopy();
            if (compare(s(latest, "upGradeVersion"), r.str("version")) <= 0) latest.addProperty("remindType", "0");
            return latest;
        });
        s.on("/haip-biz/ad/getAdList", r -> {
            List<JsonObject> ads = new ArrayList<>();
            for (JsonObject ad : store.table("ads")) if (n(ad, "status") == 1) ads.add(ad);
            ads.sort(Comparator.comparingLong(ad -> n(ad, "sort")));
            return ads;
        });
        s.on("/haip-biz/ad/addClicks", r -> {
            JsonObject ad = store.find("ads", "adId", r.num("adId"));
            if (ad != null) ad.addProperty("clicks", n(ad, "clicks") + 1);
            store.record("adClicks", r);
            return "";
        });
        s.on("/custom/dynamic/v1/crm/dynamicSave", r -> {
            store.record("adExposures", r);
            return Server.raw(200, Server.envelope(200, "success", ""));
        });
        s.on("/haip-biz/festivalInfo/ad", r -> store.config().get("festivalAd"));
        s.on("/haip-biz/festivalInfo/now", r -> store.config().get("festival"));
        s.on("/haip-biz/userLoginLog/insert", r -> {
            r.user();
            store.record("loginLogs", r);
            return "";
        });
        s.on("/platform/exceptionInfo/save", r -> {
            store.record("errorReports", r);
            return "";
        });
    }

    /** Compares dotted versions part by part: "2.3.0" > "2.2.5". */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length ? Store.toLong(x[i]) : 0) - (i < y.length ? Store.toLong(y[i]) : 0);
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }
}
