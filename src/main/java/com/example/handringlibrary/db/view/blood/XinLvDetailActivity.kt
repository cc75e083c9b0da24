/*
 * Shows one reading passed in through the intent and lets the user delete it on the server after a
 * confirmation dialog. getStartIntent packs the ItemData under "data", and mData reads it back
 * when onCreate fills in the labels. Confirming the dialog calls deleteRecord, which posts the
 * delete request. Any reply returns RESULT_DELETED to the caller and closes the screen.
 */
package com.example.handringlibrary.db.view.blood

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.handringlibrary.R
import com.selvetor.sz.common.Config
import com.selvetor.sz.common.base.BaseActivity
import com.selvetor.sz.common.base.MyApplication
import com.selvetor.sz.common.utils.AppSettings
import com.selvetor.sz.common.utils.WaitingDialogV2
import com.selvetor.sz.common.view.CancelConfirmDialog
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import java.util.HashMap

class XinLvDetailActivity : BaseActivity() {

    /**
     * Resolved lazily on first use in onCreate. It needs the extra that getStartIntent puts under
     * the same key, and a missing extra makes that first access throw.
     */
    private val mData : AbsBloodActivity.ItemData by lazy {
        intent.getParcelableExtra<AbsBloodActivity.ItemData>("data") }

    /**
     * The base-class hooks stay empty because all setup is done directly in onCreate.
     */
    override fun initView() {

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
    }

    override fun processMessage(message: Message?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blood_xin_lv_detail)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.heart_rate_details)
        findViewById<TextView>(R.id.tv_text).text = mData.dataStr
        // Day, time and suffix strings are joined with no separator, so any spacing must come from
        // the strings themselves.
        findViewById<TextView>(R.id.tv_date).text = (mData.dayStr + mData.timeStr +getString(R.string.de_xin_lv))
        findViewById<TextView>(R.id.tv_unit).text = mData.danWei

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.v_delete).setOnClickListener {
            // Ask for confirmation before deleting the record
            val dialog = CancelConfirmDialog()
            dialog.setcontent(getString(R.string.delete_xinlv_desc))
                    .setCancelText(getString(R.string.alertdialog_cancel))
                    .setConfirmText(getString(R.string.watch_delete_number))
                    .setTitleGone(View.GONE)
                    .setOnOKClickListener(object : CancelConfirmDialog.OnOKClickListener {
                        override fun onOkClick() {
                            deleteRecord()
                            dialog.dismiss()
                        }
                    })
            if (!dialog.isAdded) {
                dialog.show(this@XinLvDetailActivity.fragmentManager, "")
            }
        }
    }

    /**
     * Shows a blocking waiting dialog, then posts the stored phone number, the record Id and a
     * Token. The callbacks below hide the dialog again.
     */
    fun deleteRecord() {
        val dialog = WaitingDialogV2(this)
        val params = HashMap<String, String>()
        dialog.showDialog(true)
        val phoneNum: String = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "")
        params.put("PhoneNum", phoneNum)
        params.put("Id", "" + mData.id)
        params.put("Token", "")
        OkHttpUtils.post().url(Config.URL + "Bluetooth/DeleteHeartRate")
                .params(params)
                .build()
                .execute(object : StringCallback() {
                    // On failure only the spinner is hidden, so the screen stays open and no
                    // result is set.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        dialog.showDialog(false)
                    }

                    // The body is not inspected, so any reply counts as a completed delete.
                    override fun onResponse(response: String, id: Int) {
                        dialog.showDialog(false)
                        setResult(AbsBloodActivity.RESULT_DELETED)
                        finish()
                    }
                })
    }

    companion object {
        /**
         * The caller must start this for a result to receive RESULT_DELETED.
         */
        fun getStartIntent(context: Context, data: AbsBloodActivity.ItemData): Intent {
            return Intent(context, XinLvDetailActivity::class.java)
                    .putExtra("data", data)
        }
    }
}
