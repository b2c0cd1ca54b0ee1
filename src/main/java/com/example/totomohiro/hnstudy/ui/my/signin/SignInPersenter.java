/*
 * Forwards each sign-in screen request to SignInInteractor with itself as the callback, then
 * relays each callback unchanged to the SignInView. Both references are final and set once in the
 * constructor, and the class holds no other state.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.SignInListBean;

import org.json.JSONException;

public class SignInPersenter implements SignInInteractor.OnSignInInteractorListener {
    private final SignInView signInView;
    private final SignInInteractor signInInteractor;

    /**
     * Takes the view first and the interactor second, the reverse of the order MySharePersenter
     * uses.
     */
    public SignInPersenter(SignInView signInView, SignInInteractor signInInteractor){
        this.signInView = signInView;
        this.signInInteractor = signInInteractor;
    }

    /**
     * Every request method declares JSONException, which is thrown while the body is built, before
     * anything is sent.
     */
    public void getCurriculumData(String pageNo) throws JSONException {
        signInInteractor.getCurriculumData(pageNo,this);
    }
    public void signIn(String coursePlanId) throws JSONException {
        signInInteractor.signIn(coursePlanId,this);
    }
    public void signBack(String coursePlanId) throws JSONException {
        signInInteractor.signBack(coursePlanId,this);
    }

    /**
     * coursePlanId stays an int all the way into the request body.
     */
    public void leave(int coursePlanId,String code) throws JSONException {
        signInInteractor.leave(coursePlanId,code,this);
    }

    /**
     * Fetches the leave-reason dictionary, and its result arrives through leaveExcuse.
     */
    public void getLeave() throws JSONException {
        signInInteractor.getLeaveExcuse(this);
    }



    @Override
    public void getCurriculumSuccess(PageInfo<SignInListBean> signInListData) {
        signInView.getCurriculumSuccess(signInListData);
    }

    @Override
    public void getCurriculumError(String msg) {
        signInView.getCurriculumError(msg);
    }

    @Override
    public void signInSuccess() {
        // Carries no payload, since success is only a signal and the view decides what to reload.
        signInView.signInSuccess();
    }

    @Override
    public void signInError(String msg) {
        signInView.signInError(msg);
    }

    @Override
    public void signBackSuccess() {
        signInView.signBackSuccess();
    }

    @Override
    public void signBackError(String msg) {
        signInView.signBackError(msg);
    }

    @Override
    public void leaveSuccess() {
        signInView.leaveSuccess();
    }

    @Override
    public void leaveError(String msg) {
        signInView.leaveError(msg);
    }

    @Override
    public void leaveExcuse(PageInfo<Dict> excuseData) {
        signInView.leaveExcuse(excuseData);
    }
}
