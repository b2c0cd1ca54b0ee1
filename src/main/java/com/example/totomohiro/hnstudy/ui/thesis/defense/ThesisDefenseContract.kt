/*
 * Declares the MVP contract for the thesis defense screens. The presenter interface lists the
 * requests and the value conversions, and the view interface has a success and an error method for
 * most requests. A caller starts a request on the presenter and gets the outcome back through the
 * matching pair of view methods.
 */
package com.example.totomohiro.hnstudy.ui.thesis.defense

import com.yz.base.mvp.BasePresenter
import com.yz.base.mvp.BaseView
import com.yz.net.bean.BusinessPics
import com.yz.net.bean.thesisDefense.CommitInformation
import com.yz.net.bean.thesisDefense.ThesisDefense
import com.yz.net.bean.thesisDefense.ThesisDefenseStudentInfo
import com.yz.net.bean.user.Student

import java.io.File

class ThesisDefenseContract {

    interface View : BaseView {
        fun getThesisDefenseStudentInfoSuccess(data: ThesisDefenseStudentInfo)
        fun getThesisDefenseStudentInfoError()
        fun getStudentInfoSuccess(data: Student)
        fun getStudentInfoError(message: String)
        fun getBusinessPicsInfoSuccess(data: BusinessPics)
        fun getBusinessPicsInfoError(message: String)
        /**
         * Both upload callbacks carry an isReport flag, as upLoadFile takes one, so a view that
         * handles two kinds of upload can tell them apart.
         */
        fun upLoadFileSuccess(data: String, isReport: Boolean)
        fun upLoadFileError(message: String, isReport: Boolean)
        /**
         * Both stage callbacks carry a stage number, matching the stage argument of
         * myThesisDefenseStage.
         */
        fun myThesisDefenseStageSuccess(data: ThesisDefense, stage: Int)
        fun myThesisDefenseStageError(message: String, stage: Int)
        fun insertThesisDefenseSuccess()
        fun insertThesisDefenseError(message: String)
        fun commitInformationSuccess()
        fun commitInformationError(message: String)
        fun getThesisDefenseInfoSuccess(data: ThesisDefense)
        fun getThesisDefenseInfoError(message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getThesisDefenseStudentInfo()
        fun getBusinessPicsInfo(stage: Int?)
        fun upLoadFile(file: File, isReport: Boolean)
        fun myThesisDefenseStage(stage: Int)
        fun insertThesisDefense(thesisDefense: ThesisDefense)
        /**
         * Two pairs of conversions between numeric codes and strings, one for the defense stage
         * and one for the rating status; each accepts a null input.
         */
        fun convertStage2String(stage: Int?): String
        fun convertStage2Int(stageStr: String?): Int
        fun convertRatingStatus2String(ratingStatus: Int?): String
        fun convertRatingStatus2Int(ratingStatus: String?): Int
        fun getStudent()
        fun commitInformation(params: CommitInformation?)
        fun getThesisDefenseInfo(thesisDefenseId: Int)
        fun getPaperTitle(data: ThesisDefense): String
    }
}
