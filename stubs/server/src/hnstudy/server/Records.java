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
        // the latest release, whatever version asks: the app compares it with its own
        s.on("/haip-biz/app/versionverify", r -> store.config().getAsJsonObject("version"));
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
            return Server.success("");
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
}
