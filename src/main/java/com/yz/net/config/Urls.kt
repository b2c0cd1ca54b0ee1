/*
 * Holds compile-time string constants for the service addresses that the network layer requests.
 * Some constants are written out in full. Others are built with string templates from private
 * prefixes, or from BASE_URL followed by a literal path. Several end in "?" or "=", such as
 * COURSE_INFO, CHECKINFO and DOWNLOAD_FILE_URL, so the caller appends the value. IMG_THUMB begins
 * with "&", so it only fits after an address that already has a query. Entries containing "upload"
 * or "download" are matched by OkHttpInterceptor's substring test, and their traffic is never
 * logged.
 */
package com.yz.net.config

/**
 * A singleton that holds only const vals and keeps no runtime state. Kotlin inlines const vals
 * into each caller at compile time, so a changed value reaches other modules only after they are
 * recompiled. Templates that refer to other const vals are also resolved at compile time, so the
 * order of declarations inside the object does not affect the results. The same host appears in
 * three forms: full literals at the top, BASE_URL plus a literal service segment, and the private
 * prefixes. An edit to one form does not carry over to entries written in another form.
 */
object Urls  {
    /**
     * Private prefix for the file service. It is visible only inside this object, so callers see
     * only the constants composed from it. It ends in a slash because the templates below add no
     * separator of their own. Its text is identical to FILE further down, but the two are separate
     * declarations. Changing one leaves the other, and anything built on it, pointing at the old
     * location. DOWNLOAD_FILE_URL writes the same host and segment out in full, so it follows
     * neither prefix.
     */
    private const val UPLOAD = "https://service.edu-platform.example/haip-file/"
    /**
     * The template joins UPLOAD and "upload" directly, so the slash between the service segment
     * and the action comes from UPLOAD's trailing slash. If that slash were dropped, the two words
     * would run together into one path segment. The result contains "upload", so OkHttpInterceptor
     * returns responses for this address without logging them, even when debug logging is on.
     */
    const val UPLOAD_SINGLE = "${UPLOAD}upload"
    /**
     * Built the same way as UPLOAD_SINGLE, with "upload-many" appended to UPLOAD. UPLOAD_SINGLE is
     * a leading substring of this value, so a prefix or contains test matches both addresses,
     * while an equality test tells them apart. It also contains "upload", so OkHttpInterceptor
     * skips logging for it as well.
     */
    const val UPLOAD_MANY = "${UPLOAD}upload-many"
    /**站内信已读*/
    const val NOTICE_READ = "https://service.edu-platform.example/haip-biz//notice/read?"
    /**站内信接口*/
    const val NOTICE_LIST = "https://service.edu-platform.example/haip-biz//notice/mylist"
    /**站内信详情*/
    const val NOTICE_INFO = "https://service.edu-platform.example/haip-biz//notice/info?"
    /**删除站内信*/
    const val NOTICE_DEL = "https://service.edu-platform.example/haip-biz//notice/delete"
    /**获取未读站内信数量*/
    const val GET_UN_READ_MSG_NUMBER = "https://service.edu-platform.example/haip-biz//notice/getUnReadNumber"
    /**获取广告列表*/
    const val GET_ADLIST = "https://service.edu-platform.example/haip-biz/ad/getAdList"
    /**广告点击*/
    const val ADD_ADCLICKS = "https://service.edu-platform.example/haip-biz/ad/addClicks"
    /**广告曝光*/
    const val AD_EXPOSURE = "https://crm-api.partner-platform.example/custom/dynamic/v1/crm/dynamicSave?schemaName=海纳易学广告曝光"
    /**学员在线证书列表*/
    const val CERT_LIST = "https://service.edu-platform.example/haip-biz/app/cert/list"
    /**课程视频列表 v1*/
    const val COURSEVIDOLIST = "https://service.edu-platform.example/haip-biz/course-video/list_v1"
    /**插入登录日志*/
    const val INSERT_LOGIN_LOG = "https://service.edu-platform.example/haip-biz/userLoginLog/insert"
    /**获取学习日志列表*/
    const val GETVIDEOPOSITION = "https://service.edu-platform.example/haip-biz/course-video-log/list"
    /**获取学习日志详情*/
    const val GETSTUDENTLOG = "https://service.edu-platform.example/haip-biz/course-video-log/study-log"
    /**提交学习日志*/
    const val UPVIDEOTIME = "https://service.edu-platform.example/haip-biz/course-video-log/insert"
    /**最新证书列表*/
    const val ACHIEVEMENT_INFO = "https://service.edu-platform.example/haip-biz/app/achievement/info"
    /**获取课程详情接口（获取直播url）_v1*/
    const val COURSE_INFO = "https://service.edu-platform.example/haip-biz/course/info_v1?courseId="
    /**获取课程详情接口（获取直播url）*/
    const val COURSE_INFO_ = "https://service.edu-platform.example/haip-biz/course/info?courseId="
    /**设置default班级*/
    const val SET_DEFAULT_CLASSES = "https://service.edu-platform.example/haip-biz/class-student/setDefault"
    /**获取图片缩略图*/
    const val IMG_THUMB = "&type=thumb"
    /**插入视频控制日志*/
    const val INSERT_VIDEO_LOG = "https://service.edu-platform.example/haip-biz/courseVideoOperateLog/insert"
    /**学习时长分析*/
    const val WATCHTIME_AANALYSIS = "https://service.edu-platform.example/haip-biz/app/watchTimeAanalysis"
    /**学习天数分析*/
    const val LDSRNADY_AANALYSIS = "https://service.edu-platform.example/haip-biz/app/learnDaysAanalysis"
    /**获取评论完课数量分析*/
    const val FINISHNUMAANALYSIS = "https://service.edu-platform.example/haip-biz/app/finishNumAanalysis"
    /**观看直播回放时长分析*/
    const val WATCHLIVE_AANALYSIS = "https://service.edu-platform.example/haip-biz/app/watchLiveTimesAanalysis"
    /**成就详情信息*/
    const val GET_LEARN_INFO = "https://service.edu-platform.example/haip-biz/app/learn/info"
    /**周学习计划*/
    const val GET_WEEKLATELY_COURSE = "https://service.edu-platform.example/haip-biz/app/getWeekLatelyCourses"
    /**我的学习分享*/
    const val MYSHARELIST = "https://service.edu-platform.example/haip-biz/share/my-list"
    /**删除分享*/
    const val DELETESHARE = "https://service.edu-platform.example/haip-biz/share/del"
    /**查看班级成员讲座评论*/
    const val VIDEO_LECTURE_COMMENT = "https://service.edu-platform.example/haip-biz/videoLectureComment/commentList"
    /**赞*/
    const val COMMENT_DIGG = "https://service.edu-platform.example/haip-biz/videoLectureComment/digg"
    /**评论*/
    const val ADDCOMMENT = "https://service.edu-platform.example/haip-biz/videoLectureComment/review"
    /**删除评论*/
    const val COMMENT_DELETE = "https://service.edu-platform.example/haip-biz/videoLectureComment/delete"
    /**我的课程*/
    const val GET_MY_COURSE_LIST = "https://service.edu-platform.example/haip-biz/mycourse/list"
    /**提交完成情况填写资料*/
    const val INSERT_STUDENT_INFO = "https://service.edu-platform.example/haip-biz/student/insert"
    /**修改学生资料*/
    const val UPDATE_STUDENT_INFO = "https://service.edu-platform.example/haip-biz/student/update"
    /**添加培训经历*/
    const val INSERT_STUDENT_TRAINING = "https://service.edu-platform.example/haip-biz/studentTrainingCert/insert"
    /**编辑培训经历*/
    const val UPDATE_STUDENT_TRAINING = "https://service.edu-platform.example/haip-biz/studentTrainingCert/update"
    /**删除培训经历*/
    const val DEL_STUDENT_TRAINING = "https://service.edu-platform.example/haip-biz/studentTrainingCert/delete"
    /**培训经历*/
    const val LIST_STUDENT_TRAINING = "https://service.edu-platform.example/haip-biz/studentTrainingCert/list"
    /**文件下载url*/
    const val DOWNLOAD_FILE_URL = "https://service.edu-platform.example/haip-file/download?fileUrl="
    /**添加学习成果*/
    const val INSERT_STUDENT_WORK = "https://service.edu-platform.example/haip-biz/student-work/insert"
    /**修改学习成果*/
    const val UPDATE_STUDENT_WORK = "https://service.edu-platform.example/haip-biz/student-work/update"
    /**删除学习成果*/
    const val DEL_STUDENT_WORK = "https://service.edu-platform.example/haip-biz/student-work/del"
    /**我的作品集*/
    const val GET_STUDENT_WORK_LIST = "https://service.edu-platform.example/haip-biz/student-work/list"
    /**新增学历*/
    const val INSERT_STUDENT_EDUCATION = "https://service.edu-platform.example/haip-biz/student-education/insert"
    /**修改学历*/
    const val UPDATE_STUDENT_EDUCATION = "https://service.edu-platform.example/haip-biz/student-education/update"
    /**删除学历*/
    const val DELETE_STUDENT_EDUCATION = "https://service.edu-platform.example/haip-biz/student-education/del"
    /**我的学历*/
    const val GWT_STUDENT_EDUCATION_LIST = "https://service.edu-platform.example/haip-biz/student-education/list"
    /**添加语言等级*/
    const val INSERT_STUDENT_LAN = "https://service.edu-platform.example/haip-biz/student-lan/insert"
    /**修改语言等级*/
    const val UPDATE_STUDENT_LAN = "https://service.edu-platform.example/haip-biz/student-lan/update"
    /**删除语言等级*/
    const val DEL_STUDENT_LAN = "https://service.edu-platform.example/haip-biz/student-lan/del"
    /**语言等级列表*/
    const val GWT_STUDENT_LAN_LIST = "https://service.edu-platform.example/haip-biz/student-lan/list"
    /**添加荣誉*/
    const val INSERT_STUDENT_HONOR = "https://service.edu-platform.example/haip-biz/student-honor/insert"
    /**修改荣誉*/
    const val UPDATE_STUDENT_HONOR = "https://service.edu-platform.example/haip-biz/student-honor/update"
    /**删除荣誉*/
    const val DEL_STUDENT_HONOR = "https://service.edu-platform.example/haip-biz/student-honor/del"
    /**荣誉列表*/
    const val GET_STUDENT_HONOR_LIST = "https://service.edu-platform.example/haip-biz/student-honor/list"
    /**获取当前活动页面的图片（节日）*/
    const val FESTIVALINFO = "https://service.edu-platform.example/haip-biz/festivalInfo/now"
    /**获取当前活动页的广告图片*/
    const val FESTIVALINFO_AD = "https://service.edu-platform.example/haip-biz/festivalInfo/ad"
    /**CDN地址*/
    const val MEDIA = "https://cdn.edu-platform.example/"
    /**允许预览*/
    const val VIEW_OFFICE_APPS_LIVE = "http://view.officeapps.live.com/op/view.aspx?src="
    /**允许预览多媒体*/
    const val VIEW_OFFICE_APPS_LIVE_MEDIA = "http://view.officeapps.live.com/op/view.aspx?src=" + MEDIA
    /**获取资讯*/
    const val GETNEWSLISAT = "https://service.edu-platform.example/haip-biz/cms/list"
    /**获取资讯详情*/
    const val GET_NEWS_DETAILS = "https://service.edu-platform.example/haip-biz/cms/info"


    /**请求接口地址*/
    private const val BASE_URL = "https://service.edu-platform.example/"
    /**
     * Prefix for the auth server. It builds on BASE_URL, so a change to BASE_URL flows through it.
     * Only BACKCODE and MODIFY_USER_INFO are composed from AUTH. Every other auth entry, such as
     * REGISTER, LOGIN or UPPWD, writes BASE_URL followed by the same segment. Editing AUTH alone
     * would therefore move just those two endpoints and leave the rest on the old path.
     */
    private const val AUTH = "${BASE_URL}haip-auth-server/"
    /**
     * Prefix for the business service. It is used by DICT_LIST, SETFOCUS and SCHOOL_LIST. Most
     * business entries, such as UPVERSION, CITYLIST and HOME_INFO, spell BASE_URL plus the segment
     * instead, which gives the same text. Entries in the top block, such as the NOTICE_ and
     * GET_ADLIST constants, repeat the whole host literally, so they follow neither BIZ nor
     * BASE_URL. Some of them also carry a doubled slash after the segment, and that text is sent
     * exactly as written.
     */
    private const val BIZ = "${BASE_URL}haip-biz/"
    /**
     * Prefix for the file service, composed from BASE_URL. Its text matches the private UPLOAD
     * prefix at the top of the object, but they are declared independently. A change to BASE_URL
     * moves this prefix while UPLOAD and the two upload constants stay where they are.
     */
    private const val FILE = "${BASE_URL}haip-file/"
    /**
     * Prefix for the activity service, composed from BASE_URL. THESIS_DEFENSE is the one constant
     * built from it. The activity endpoints below, such as BUSINESS_PICS_INFO, ACTIVITY_LIST,
     * ACTIVITY_INFO and SELECT_USERS_BY_MOBILE, write BASE_URL plus the segment literally. They
     * would not follow an edit to ACTIVITY, though they do follow an edit to BASE_URL.
     */
    private const val ACTIVITY = "${BASE_URL}haip-activity/"
    /**
     * Second-level prefix: BASE_URL, then the activity segment from ACTIVITY, then the
     * thesisDefense segment. The compiler resolves all three levels, so a change at either outer
     * level reaches this one. Each THESIS_DEFENSE_ endpoint constant below spells BASE_URL with
     * both segments written out. Those constants therefore track BASE_URL but not edits to
     * ACTIVITY or to this prefix. The two template constants point at a different host entirely.
     */
    private const val THESIS_DEFENSE = "${ACTIVITY}thesisDefense/"

    /**注册*/
    const val REGISTER = "${BASE_URL}haip-auth-server/register"
    /**验证码登录*/
    const val CODELOIN = "${BASE_URL}haip-auth-server/sms-login"
    /**发送短信*/
    const val LOGINCODE = "${BASE_URL}haip-auth-server/sms/send-login-code"
    /**发送短信*/
    const val RGISTERCODE = "${BASE_URL}haip-auth-server/sms/send-register-code"
    /**发送短信*/
    const val SENDCODE = "${BASE_URL}haip-auth-server/sms/send-identity-code"
    /**发送短信*/
    const val SEND_MMOBILE_CODE = "${BASE_URL}haip-auth-server/sms/send-mmobile-code"
    /**发送找回密码验证码*/
    const val BACKCODE = "${AUTH}sms/send-find-password-code"
    /**验证短信*/
    const val VERIFYCODE = "${BASE_URL}haip-auth-server/sms/verify-code"
    /**操作密码*/
    const val UPPWD = "${BASE_URL}haip-auth-server/oapi/update-password"
    /**修改手机号*/
    const val UPDATE_MOBILE = "${BASE_URL}haip-auth-server/oapi/update-mobile"
    /**修改用户信息*/
    const val MODIFY_USER_INFO = "${AUTH}oapi/modify-user"
    /**版本更新*/
    const val UPVERSION = "${BASE_URL}haip-biz/app/versionverify"
    /**踢出登录*/
    const val DEL_TOKEN = "${BASE_URL}haip-auth-server/oapi/delToken"
    /**申请忘记密码*/
    const val FORGET_PWD = "${BASE_URL}haip-auth-server/boss/forgetPwd"
    /**大更新密码*/
    const val UPDATE_PWD = "${BASE_URL}haip-auth-server/boss/updatePwd"
    /**发送注销验证码*/
    const val REMOVE_CODE = "${BASE_URL}haip-auth-server/sms/send-removeaccount-code"
    /**注销账号*/
    const val REMOVE_ACCOUNT = "${BASE_URL}haip-auth-server/oapi/remove-account"



    /**城市列表*/
    const val CITYLIST ="${BASE_URL}haip-biz/area/list"
    /**搜索词列表*/
    const val GET_SEARCH_WORD = "${BASE_URL}haip-biz/searchWord/wordList"
    /**字典列表*/
    const val DICT_LIST = "${BIZ}dict/list"

    /**获取作业列表*/
    const val GETHOMEWORKLUST = "${BASE_URL}haip-biz/homework/mylist"
    /**获取单个作业信息*/
    const val GETANSWER = "${BASE_URL}haip-biz/homeworkanswer/info"
    /**提交作业*/
    const val INSERTHOMEWORK = "${BASE_URL}haip-biz/homeworkanswer/insert"
    /**更新作业*/
    const val UPDATEHOMEWORK = "${BASE_URL}haip-biz/homeworkanswer/update"
    /**设置关注课程*/
    const val SETFOCUS = "${BIZ}course/setFocus"
    /**在线试听列表*/
    const val VIDEOONLINE = "${BASE_URL}haip-biz/videoOnlineTrial/list"
    /**在线试听详情*/
    const val VIDEOONLINE_INFO = "${BASE_URL}haip-biz/videoOnlineTrial/info?trialId="
    /**在线试听视频列表*/
    const val VIDEOONLINE_VIDEO = "${BASE_URL}haip-biz/video-online/videolist"
    /**获取用户权限信息*/
    const val GETUSERINFO = "${BASE_URL}haip-auth-server/oapi/user-detail"
    /**合同签署*/
    const val CONTRACT_SIGN = "${BASE_URL}haip-biz/student/contractSign"
    /**校验学生信息*/
    const val CHECKINFO = "${BASE_URL}haip-biz/student/checkInfo?studentId="
    /**获取学终信息（学期阶段）*/
    const val GETINFOPRAM = "${BASE_URL}haip-biz/student/info-pram"
    /**学生信息*/
    const val STUDENT_INFO = "${BASE_URL}haip-biz/student/info"
    /**登录*/
    const val LOGIN ="${BASE_URL}haip-auth-server/oauth/token"
    /**班级绑定*/
    const val BINDCLASS ="${BASE_URL}haip-biz/user-student/bind"
    /**是否为在读或休学状态*/
    const val IS_BIND_CLASS ="${BASE_URL}haip-biz/user-student/is-bind"
    /**讲座列表*/
    const val VIDEOLECTURE_LIST = "${BASE_URL}haip-biz/videoLecture/list"
    /**讲座详情*/
    const val LECTURE_DETAILS = "${BASE_URL}haip-biz/videoLecture/info?lectureId="
    /**获取学习数据*/
    const val LEARN_PATH = "${BASE_URL}haip-biz/app/learnPath"
    /**学习情况*/
    const val LEARNPATHINFO = "${BASE_URL}haip-biz/app/learnPathCInfo"
    /**获取学习报告*/
    const val LEARNSITUATION_DATA = "${BASE_URL}haip-biz/app/learnSituation/timeData"
    /**获取学习报告*/
    const val LEARNREPORT = "${BASE_URL}haip-biz/app/learnReport"
    /**获取学期*/
    const val LEARNDAY = "${BASE_URL}haip-biz/app/learnReport/getSemester"
    /**签退*/
    const val SIGNBACK = "${BASE_URL}haip-biz/sign/sign-last"
    /**首次签到*/
    const val SIGNIN = "${BASE_URL}haip-biz/sign/sign-first"
    /**获取专业列表*/
    const val MAJOR_LIST = "${BASE_URL}haip-biz/major/list"
    /**获取专业详情*/
    const val MAJOR_INFO = "${BASE_URL}haip-biz/major/info"
    /**获取学院列表*/
    const val SCHOOL_LIST = "${BIZ}school/list"
    /**获取学院详情*/
    const val SCHOOL_INFO = "${BASE_URL}haip-biz/school/info"
    /**班级列表*/
    const val CLASS_LIST = "${BASE_URL}haip-biz/classes/list"
    /**班级详情*/
    const val CLASS_INFO = "${BASE_URL}haip-biz/classes/info"
    /**获取学习计划*/
    const val GET_PLAN_LIST = "${BASE_URL}haip-biz/course-plan/list"
    /**请假*/
    const val LEAVE = "${BASE_URL}haip-biz/leave/ask"
    /**保存错误日志*/
    const val ERROR_SAVE = "http://exc.edu-platform.example/platform/exceptionInfo/save"
    /**签到*/
    const val SIGN_IN = "${BASE_URL}haip-biz/sign/signin"
    /**签到状态 返回最新一条记录*/
    const val SIGN_IN_STATUS = "${BASE_URL}haip-biz/sign/info"
    /**隐私政策*/
    const val PRIVACY_POLICY = "https://user.edu-platform.example/privacyPolicy"
    /**服务协议*/
    const val SERVICE_AGREEMENT = "https://user.edu-platform.example/agreement"
    /***首页信息***/
    const val HOME_INFO = "${BASE_URL}haip-biz/app/index/info"
    /***商城首页轮播图***/
    const val HOME_SHOP_BANNER = "https://api.shop.edu-platform.example/api/front/index/banners"
    /***商城首页***/
    const val SHOP_URL = "https://h5.shop.edu-platform.example/"

    /***管理收获地址***/
    const val SHOP_ADDRESS_URL = "https://h5.shop.edu-platform.example/pages/users/user_address_list/index"

    /***我的订单***/
    const val SHOP_ORDER_URL = "https://h5.shop.edu-platform.example/pages/users/order_list/index"

    /**广告详情*/
    const val BUSINESS_PICS_INFO = "${BASE_URL}haip-activity/businessPics/info"
    /**活动内容列表*/
    const val ACTIVITY_LIST = "${BASE_URL}haip-activity/activity/list"
    /**活动内容详情*/
    const val ACTIVITY_INFO = "${BASE_URL}haip-activity/activity/getActivityDetail"
    /**用户信息匹配*/
    const val SELECT_USERS_BY_MOBILE = "${BASE_URL}haip-activity/users/selectUsersByMobile"
    /***上传题目作业***/
    const val THESIS_DEFENSE_INSERT = "${BASE_URL}haip-activity/thesisDefense/insert"
    /***我的论文***/
    const val THESIS_DEFENSE_MY_THESIS = "${BASE_URL}haip-activity/thesisDefense/myThesis"
    /***毕业论文模板***/
    const val THESIS_DEFENSE_TEMPLATE_1 = "https://img.edu-platform.example/alumni/shuoshiyaoqiu.docx"
    /***毕业论文模板***/
    const val THESIS_DEFENSE_TEMPLATE_2 = "https://img.edu-platform.example/alumni/shuoshiyanggao.docx"
    /***毕业论文详情***/
    const val THESIS_DEFENSE_INFO = "${BASE_URL}haip-activity/thesisDefense/info"
    /***提交资料***/
    const val THESIS_DEFENSE_COMMIT_INFORMATION = "${BASE_URL}haip-activity/thesisDefense/commitInformation"
    /***获取毕业信息***/
    const val THESIS_DEFENSE_GET_STUDENT_INFO_BY_XY_USER_ID = "${BASE_URL}haip-activity/thesisDefense/getStudentInfoByXyUserId"
}
