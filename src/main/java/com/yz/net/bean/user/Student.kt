/*
 * Holds one student's record as a mutable bean with a no-argument constructor. Every property is a
 * var with a non-null default of an empty string, 0 or 0L, so an instance can start empty and be
 * filled field by field. No property reads or updates another.
 */
package com.yz.net.bean.user

class Student {
    var studentId: Long = 0L
    var studentNo: String = ""
    var studentName: String = ""
    var studentSex: String = ""
    var idCard: String = ""
    var country: String = ""
    var mobile: String = ""
    /**
     * The type is inferred as Int from the literal, and any Int value is accepted without a range
     * check.
     */
    var studentStatus = 0
    var birth: String = ""
    var bornCity: String = ""
    var liveCity: String = ""
    var education: String = ""
    var highSchoolGraduationYear: String = ""
    var email: String = ""
    var imToken: String = ""
    /**
     * isApply, isSign and isGen are Int rather than Boolean, so values other than 0 and 1 are
     * stored as given.
     */
    var isApply = 0
    var isSign = 0
    /**
     * Long time fields default to 0L, so an unset value cannot be told apart from a real zero.
     */
    var signTime: Long = 0L
    var majorId: Long = 0L
    var creator: String = ""
    var createTime: Long = 0L
    var modifier: String = ""
    var lmt: Long = 0L
    var count = 0
    var isGen = 0
    var qq: String = ""
    var weixin: String = ""
    var lunarBirth: Long = 0L
    var surname: String = ""
    var theName: String = ""
    var idCardFront: String = ""
    var idCardOther: String = ""
    var tempMajor: String = ""
    var recommendLetter: String = ""

    /**
     * Each En-suffixed field is a separate property, and setting one never updates its plain
     * partner.
     */
    var recommendLetterEn: String = ""
    var applyReason: String = ""
    var applyReasonEn: String = ""
    var nameCardFront: String = ""
    var nameCardFrontEn: String = ""
    var nameCardOther: String = ""
    var nameCardOtherEn: String = ""
    var urgentContact: String = ""
    var urgentContactEn: String = ""
    var urgentContactSurname: String = ""
    var urgentContactTheName: String = ""
    var urgentContactRelationship: String = ""
    var urgentContactRelationshipEn: String = ""
    var urgentContactMobile: String = ""
    var urgentContactEmail: String = ""
    var workingLife: String = ""
    var channelCode: String = ""
    var studentPic: String = ""
    var industry: String = ""
    var industryEn: String = ""
    var position: String = ""
    var positionEn: String = ""
    var motivationLetter: String = ""
    var motivationLetterEn: String = ""

    var contactAddress: String = ""
    var contactAddressEn: String = ""
    var declarant: String = ""
    var declarantEn: String = ""
    var statementDate: Long = 0L

    var contract: String = ""
    var contractPdf: String = ""
    /**
     * classId is a Long while deptId is an Int, so comparing or converting between them needs
     * care.
     */
    var classId: Long = 0L
    var deptId = 0

    /**
     * These text fields are not derived from the id or code fields above and must be set
     * separately.
     */
    var liveCityText: String = ""
    var bornCityText: String = ""
    var majorName: String = ""
    var className: String = ""
    var schoolName: String = ""
    var educationName: String = ""
    var educationNameEn: String = ""
    var countryName: String = ""
    var workingLifeName: String = ""
    var workingLifeNameEn: String = ""
    var channelName: String = ""
    var deptName: String = ""
    var date: String = ""

    var label: String = ""
}
