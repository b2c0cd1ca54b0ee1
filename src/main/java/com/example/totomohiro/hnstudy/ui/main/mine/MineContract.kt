/*
 * Defines the contract between the "mine" screen and its presenter. Presenter methods each start a
 * request or build the menu, and the results come back through the matching View callbacks. Most
 * requests have a success and an error callback. getUnReadMsgNumber is the one channel that
 * carries both outcomes as a count.
 */
package com.example.totomohiro.hnstudy.ui.main.mine

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.MineEntity
import com.yz.net.bean.Result
import com.yz.net.bean.study.AchievementInfoBean
import com.yz.net.bean.study.signin.GetSignInStatusBean
import com.yz.net.bean.thesisDefense.ThesisDefenseStudentInfo
import com.yz.net.bean.user.GetUserInfoBean
import com.yz.net.bean.user.Student

class MineContract {
    /**
     * The view may be detached when a response arrives, so MinePresenter checks for null before
     * every call. Some failures, such as the sign-in status failure, produce no callback at all.
     */
    interface View : BaseView {
        fun getInfoSuccess(data: GetUserInfoBean?)
        fun getAchievementInfoSuccess(data: AchievementInfoBean?)
        fun getSignStatusSuccess(data: GetSignInStatusBean?)
        fun getInfoBindSuccess(data: Student?)
        fun getUnReadMsgNumber(unReadMsgNumber: String?)
        fun isBind(result: Result<String?>?)
        fun getInfoError(message: String?)
        fun getAchievementInfoError(message: String?)
        fun getInfoBindError(message: String?)
        fun getMineEntityList(list: MutableList<MineEntity>)
        fun modifyUserInfoSuccess(result: Result<String?>?, head: String?)
        fun signInSuccess()
        fun getThesisDefenseStudentInfoSuccess(data: ThesisDefenseStudentInfo?)
        fun getThesisDefenseStudentInfoError()
        fun signInError()
    }

    interface Presenter : BasePresenter<View?> {
        /**
         * The methods that return Unit? hand their result back through View callbacks. The
         * returned value carries nothing.
         */
        fun getInfo(): Unit?

        fun getUnReadNumber(): Unit?
        fun getInfoBind(): Unit?

        fun getAchievementInfo(): Unit?

        fun getSignInStatus(): Unit?

        fun getMineEntityList(list: MutableList<MineEntity>, contractPdf: String?, thesisDefenseStage: Int?)

        /**
         * A successful upload leads on to a profile update, which is reported through
         * modifyUserInfoSuccess together with the new head value.
         */
        fun uploadImg(filePath: String)

        /**
         * The result arrives only through signInSuccess or signInError, with no data attached.
         */
        fun signIn()
        /**
         * Null data is reported through getThesisDefenseStudentInfoError, the same as a failed
         * request.
         */
        fun getThesisDefenseStudentInfo(): Unit?
        fun isBind(): Unit?
    }
}
