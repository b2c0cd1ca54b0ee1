/*
 * Receives the outcomes of the sign-in screen's requests: a course-plan page, sign-in, sign-out
 * and leave results with error messages, and the leave-reason dictionary page.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.SignInListBean;

public interface SignInView {
    void getCurriculumSuccess(PageInfo<SignInListBean> signInListData);
    void getCurriculumError(String msg);

    void signInSuccess();
    void signInError(String msg);

    void signBackSuccess();
    void signBackError(String msg);

    void leaveSuccess();
    void leaveError(String msg);

    void leaveExcuse(PageInfo<Dict> excuseData);
}
