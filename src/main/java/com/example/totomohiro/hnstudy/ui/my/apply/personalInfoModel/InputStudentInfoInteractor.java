/*
 * Wraps each student-profile request of this screen in one asynchronous call through the shared
 * HttpRequest client and reports the outcome to an OnInputStudentInfoInteractorListener. Fetching,
 * inserting and updating the student record report both success and failure to the listener, and a
 * successful insert chains a second bind request built from the same JSON. The lookup methods
 * fetch area lists by parent id and dictionary lists by type, all with the same paging fields;
 * apart from the major list, their failures go straight to a toast instead of the listener. The
 * class keeps no state between calls.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve several requests at once; each result goes only to
 * the listener passed with that call.
 */
public class InputStudentInfoInteractor {
    /**
     * Sends a GET with an empty parameter map, so no request parameters identify the student; the
     * Student from result.getData() is passed on unchecked.
     */
    public void getStudentInfo(OnInputStudentInfoInteractorListener listener) {
        HttpRequest.getRequest().get("https://service.example/haip-biz/student/info", new HashMap<>(), new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                listener.getStudentInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<Student> result) {
                // Only the server message string reaches the listener, not the whole Result.
                listener.getStudentInfoError(result.getMessage());
            }
        });
    }

    /**
     * Posts param as the JSON body of the insert request; the success path posts this same object
     * again to the bind endpoint, so any change the caller makes to it before the response arrives
     * also changes the bind body.
     */
    public void saveStudentInfo(JSONObject param, OnInputStudentInfoInteractorListener listener) {
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/student/insert", param, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // The listener hears of the save before the bind request is even sent, so a later
                // bind failure cannot change the save success it has already been given.
                listener.onSaveSuccess("保存成功");
                try {
                    bindStudent(param);
                } catch (JSONException e) {
                    KLog.eLog(e);
                }
            }

            @Override
            public void onError(Result<String> result) {
                listener.onSaveError(result.getMessage());
            }
        });
    }

    /**
     * A failed bind is logged and shown as a toast. With no listener, callers cannot react to a
     * failed bind.
     */
    public void bindStudent(JSONObject param) throws JSONException {
        // Reuses the insert body unchanged as the bind body; a successful bind is only logged.
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/user-student/bind", param, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                KLog.dLog("保存成功");
            }

            @Override
            public void onError(Result<String> result) {
                // The server message is appended to the same fixed prefix in both the log and the
                // toast, so both show identical text.
                KLog.eLog("绑定失败 " + result.getMessage());
                ToastUtil.showToast("绑定失败 " + result.getMessage());
            }
        });
    }

    /**
     * Unlike saveStudentInfo, an update sends no follow-up bind request, and the listener gets the
     * same fixed success literal a save uses.
     */
    public void updateStudentInfo(JSONObject param, OnInputStudentInfoInteractorListener listener) {
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/student/update", param, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                listener.onUpdateSuccess("保存成功");
            }

            @Override
            public void onError(Result<String> result) {
                listener.onUpdateError(result.getMessage());
            }
        });
    }

    /**
     * JSONObject.put is declared to throw JSONException, which is why this and every other lookup
     * method declare it for the caller. The body here is pageNum 1 and pageSize 0 with no
     * parentAreaId, which is all that separates this request from the city and county ones on the
     * same endpoint.
     */
    public void getProvinceData(OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum", 1);
        param.put("pageSize", 0);
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/area/list", param, new HttpCallback<PageInfo<CityBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<CityBean>> result) {
                listener.getProvinceSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CityBean>> result) {
                // The listener gets no error callback here; the user sees only the server message
                // in a toast, and the listener is never told the request ended.
                ToastUtil.showToast(result.getMessage());
            }
        });
    }

    /**
     * Sends the same paging fields plus parentAreaId set to code; getCountyData builds the
     * identical body, and only the listener method receiving the page differs, so the caller
     * decides which level a code belongs to.
     */
    public void getCityData(String code, OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum", 1);
        param.put("pageSize", 0);
        param.put("parentAreaId", code);
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/area/list", param, new HttpCallback<PageInfo<CityBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<CityBean>> result) {
                listener.getCitySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CityBean>> result) {
                ToastUtil.showToast(result.getMessage());
            }
        });
    }

    /**
     * Same request as getCityData with the code as parentAreaId; only the result route differs,
     * going to getCountySuccess.
     */
    public void getCountyData(String code, OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum", 1);
        param.put("pageSize", 0);
        param.put("parentAreaId", code);
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/area/list", param, new HttpCallback<PageInfo<CityBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<CityBean>> result) {
                listener.getCountySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CityBean>> result) {
                ToastUtil.showToast(result.getMessage());
            }
        });
    }

    /**
     * Dictionary lookups share one endpoint and the same paging fields, and differ only in the
     * dictType string, here working_life, and the listener method that receives the page.
     */
    public void getWorkingLifeData(OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum", 1);
        param.put("pageSize", 0);
        param.put("dictType", "working_life");
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getWorkingLifeSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                ToastUtil.showToast(result.getMessage());
            }
        });
    }

    /**
     * Differs from getWorkingLifeData only in dictType country_type and in delivering to
     * getCountrySuccess.
     */
    public void getCountryData(OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum", 1);
        param.put("pageSize", 0);
        param.put("dictType", "country_type");
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getCountrySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                ToastUtil.showToast(result.getMessage());
            }
        });
    }

    /**
     * Same dictionary request with dictType education_type, delivered to getEducationSuccess.
     */
    public void getEducationData(OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum", 1);
        param.put("pageSize", 0);
        param.put("dictType", "education_type");
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getEducationSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                ToastUtil.showToast(result.getMessage());
            }
        });
    }

    /**
     * Same dictionary request with dictType channel_code; a failure is toasted, not reported to
     * the listener.
     */
    public void getChannelCode(OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum", 1);
        param.put("pageSize", 0);
        param.put("dictType", "channel_code");
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getChannelCodeSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                ToastUtil.showToast(result.getMessage());
            }
        });
    }

    /**
     * The only lookup whose failure reaches the listener, through getMajorListError, instead of a
     * toast.
     */
    public void getMajorList(OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum", 1);
        param.put("pageSize", 0);
        param.put("dictType", "temp_major_type");
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getMajorListSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                listener.getMajorListError(result.getMessage());
            }
        });
    }

    /**
     * Package-private callback set implemented by InputStudentPersenter; it has no error methods
     * for the area lookups or most dictionary lookups because those failures end in a toast inside
     * this class.
     */
    interface OnInputStudentInfoInteractorListener {
        void getStudentInfoSuccess(Student student);

        void getStudentInfoError(String message);

        void onSaveSuccess(String message);

        void onSaveError(String message);

        void onUpdateSuccess(String message);

        void onUpdateError(String message);

        void getEducationSuccess(PageInfo<Dict> pageInfo);

        void getWorkingLifeSuccess(PageInfo<Dict> pageInfo);

        void getChannelCodeSuccess(PageInfo<Dict> pageInfo);

        void getCitySuccess(PageInfo<CityBean> pageInfo);

        void getProvinceSuccess(PageInfo<CityBean> pageInfo);

        void getCountySuccess(PageInfo<CityBean> pageInfo);

        void getCountrySuccess(PageInfo<Dict> pageInfo);

        void getMajorListSuccess(PageInfo<Dict> pageInfo);

        void getMajorListError(String message);
    }
}
