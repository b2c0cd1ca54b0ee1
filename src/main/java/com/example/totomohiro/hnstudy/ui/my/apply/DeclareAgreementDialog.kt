/*
 * Collects a Chinese signature, an English signature and a declaration date, and sends them with
 * the student id to the server. Tapping either name field or its image closes the dialog and opens
 * AutographActivity for a result. The result goes to the activity's onActivityResult, so outside
 * code must set nameImg or nameEnImg and call refreshUI. The date picker is built on first use and
 * reused after that. Submitting with any of the three values missing just closes the dialog.
 * Otherwise the values are posted as JSON, the dialog closes on success and a toast shows on
 * error.
 */
package com.example.totomohiro.hnstudy.ui.my.apply

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.showImage
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity
import com.yz.base.dialog.BaseDialog
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.SoftKeyBoardListener
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.callback.HttpCallback
import java.util.Calendar
import org.json.JSONObject

class DeclareAgreementDialog(
    activity: AppCompatActivity,
    studentId:String?
) :
    BaseDialog(activity, R.layout.popup_agreement_layout) {
    /**
     * Chinese signature value, set from outside. It is passed to showImage and sent as
     * "declarant". If it is null or empty, submit only closes the dialog.
     */
    var nameImg: String? = null
    /**
     * English signature value, sent as "declarantEn". It is handled in the same way as nameImg.
     */
    var nameEnImg: String? = null
    private var nameEdit: TextView? = null
    private var nameEnEdit: TextView? = null
    private var nameImage: ImageView? = null
    private var nameEnImge: ImageView? = null
    /**
     * Filled from dateEdit only when submit is tapped, so a date picked earlier is not read until
     * then.
     */
    private var statementDate: String? = null
    private var mTimePickerView: TimePickerView? = null

    init {
        val dateEdit: TextView? = findViewById<TextView>(R.id.dateEdit)
        val submitBtn: Button? = findViewById<Button>(R.id.submitBtn)
        nameEdit = findViewById<TextView>(R.id.nameEdit)
        nameEnEdit = findViewById<TextView>(R.id.nameEnEdit)

        nameImage = findViewById<ImageView>(R.id.nameImg)
        nameEnImge = findViewById<ImageView>(R.id.nameEnImg)
        // At construction both signature fields are still null, so neither visibility branch runs
        // and the tappable text fields stay visible.
        refreshUI()
        // Request code 100: Chinese signature, 300: English signature
        nameEdit?.setOnClickListener {
            // The dialog is closed before the activity starts, so outside code must show it again
            // after the signature returns.
            dismiss()
            activity.startActivityForResult(
                Intent(
                    activity,
                    AutographActivity::class.java
                ), 100
            )
        }
        nameImage?.setOnClickListener {
            dismiss()
            activity.startActivityForResult(
                Intent(
                    activity,
                    AutographActivity::class.java
                ), 100
            )
        }
        nameEnEdit?.setOnClickListener {
            dismiss()
            activity.startActivityForResult(
                Intent(
                    activity,
                    AutographActivity::class.java
                ), 300
            )
        }
        nameEnImge?.setOnClickListener {
            dismiss()
            activity.startActivityForResult(
                Intent(
                    activity,
                    AutographActivity::class.java
                ), 300
            )
        }
        // The keyboard is hidden first so it does not cover the picker. The picker shows only
        // year, month and day, limited to the DateTimeUtils range, and writes the choice into
        // dateEdit as yyyy-MM-dd.
        dateEdit?.setOnClickListener {
            SoftKeyBoardListener.hideSoftKeyboard(it)
            // The picker is built on the first tap only; later taps reuse the same instance.
            if (mTimePickerView == null) {
                mTimePickerView = TimePickerBuilder(
                    activity,
                    OnTimeSelectListener { date, v ->
                        dateEdit?.text =
                            DateTimeUtils.dateToTime("yyyy-MM-dd", date)
                    }).setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLabel("年", "月", "日", "", "", "")
                    .setRangDate(
                        DateTimeUtils.starTime,
                        DateTimeUtils.endTime
                    )
                    .isDialog(true)
                    .setLayoutRes(R.layout.pickerview_time_custom
                    ) { v ->
                        v.findViewById<TextView>(R.id.tv_title)
                            .setText("声明日期")
                        v.findViewById<View>(R.id.iv_close)
                            .setOnClickListener {
                                mTimePickerView?.dismiss()
                            }
                        v.findViewById<View>(R.id.tv_confirm)
                            .setOnClickListener {
                                // returnData fires the OnTimeSelectListener above, which writes
                                // the formatted date into dateEdit. The picker is then closed.
                                mTimePickerView?.returnData()
                                mTimePickerView?.dismiss()
                            }
                    }.build()
            }
            // The picker is reset to today on every open, so an earlier choice is not preselected.
            mTimePickerView?.setDate(Calendar.getInstance())
            mTimePickerView?.show()
        }

        submitBtn?.setOnClickListener {
            // The text of dateEdit is used as the date, so any text the view holds counts as
            // filled.
            statementDate = dateEdit?.text?.toString()
            if (nameImg.isNullOrEmpty()
                || nameEnImg.isNullOrEmpty()
                || statementDate.isNullOrEmpty()
            ) {
                // When a value is missing, the dialog closes without a request and without any
                // message.
                dismiss()
            } else {
                val bodyMap = mapOf(
                    "studentId" to studentId,
                    "declarant" to nameImg,
                    "declarantEn" to nameEnImg,
                    "statementDate" to statementDate

                )
                HttpRequest.request.postJson("https://service.example/haip-biz/student/update",JSONObject(bodyMap),object : HttpCallback<String>() {
                    override fun onSuccess(result: Result<String>) {
                        // The dialog closes only on success. On error it stays open with a toast,
                        // so the user can submit again.
                        dismiss()
                    }

                    override fun onError(result: Result<String>) {
                      ToastUtil.showToast(result.message)
                    }

                })
            }
        }
    }

    /**
     * Each signature switches from its text field to its image only when its value is non-empty. A
     * later empty value does not switch the views back.
     */
    fun refreshUI() {
        if (!nameImg.isNullOrEmpty()) {
            nameImage?.visibility = View.VISIBLE
            nameEdit?.visibility = View.GONE
        }
        if (!nameEnImg.isNullOrEmpty()) {
            nameEnImge?.visibility = View.VISIBLE
            nameEnEdit?.visibility = View.GONE
        }
        nameImage.showImage(context,nameImg)
        nameEnImge.showImage(context,nameEnImg)
    }
}
