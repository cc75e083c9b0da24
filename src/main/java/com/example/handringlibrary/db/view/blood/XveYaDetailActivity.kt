/*
 * Shows one blood-pressure record received through the start intent and lets the user delete it on
 * the server. getStartIntent stores the record under the "data" extra, and mData reads it back the
 * first time onCreate fills the title, value and date views. Tapping the delete view opens a
 * confirmation dialog. Its OK button calls deleteRecord, which posts the record id and the saved
 * phone number as a form, then sets RESULT_DELETED and finishes once a response arrives. The
 * BaseActivity hooks below onCreate are empty.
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
import com.zhy.http.okhttp.builder.PostFormBuilder
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class XveYaDetailActivity : BaseActivity() {

    companion object {
        /**
         * The record must be Parcelable for putExtra to accept it, and the "data" key has to match
         * the key mData reads.
         */
        fun getStartIntent(context: Context, data: AbsBloodActivity.ItemData): Intent {
            return Intent(context, XveYaDetailActivity::class.java)
                    .putExtra("data", data)
        }
    }

    /**
     * Because of lazy, the intent is not read until onCreate first touches mData, after
     * setContentView.
     */
    private val mData: AbsBloodActivity.ItemData by lazy {
        intent.getParcelableExtra<AbsBloodActivity.ItemData>("data")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xve_ya_detail)

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.xueya_detail)
        findViewById<TextView>(R.id.tv_text).text = mData.dataStr
        // The three strings are joined with no separator, so any spacing between day, time and
        // suffix must already be in the stored strings.
        findViewById<TextView>(R.id.tv_date).text = mData.dayStr + mData.timeStr + getString(R.string.de_xueya)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.v_delete).setOnClickListener {
            val deleteDialog = CancelConfirmDialog()
            deleteDialog.setcontent(getString(R.string.delete_xveya_desc))
                    .setCancelText(getString(R.string.alertdialog_cancel))
                    .setConfirmText(getString(R.string.watch_delete_number))
                    .setTitleGone(View.GONE)
                    .setOnOKClickListener(object : CancelConfirmDialog.OnOKClickListener {
                        // deleteRecord only starts an asynchronous request, so the confirmation
                        // dialog closes at once while the waiting dialog stays up until a callback
                        // arrives.
                        override fun onOkClick() {
                            deleteRecord()
                            deleteDialog.dismiss()
                        }
                    })
            if (!deleteDialog.isAdded) {
                deleteDialog.show(this@XveYaDetailActivity.fragmentManager, "")
            }
        }
    }

    override fun processMessage(msg: Message?) {
    }

    override fun initView() {
    }

    override fun onClick(v: View?) {
    }

    override fun initData() {

    }

    /**
     * PhoneNum falls back to an empty string if it was never saved. On error only the waiting
     * dialog is closed, so the activity stays open with no result set.
     */
    internal fun deleteRecord() {
        val waitingDialog = WaitingDialogV2(this@XveYaDetailActivity)
        val map = HashMap<String, String>()
        waitingDialog.showDialog(true)
        val phoneNum = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "")
        map.put("PhoneNum", phoneNum)
        // Prefixing with "" turns the id into its string form for the form map.
        map.put("Id", "" + mData.id)
        map.put("Token", "")
        (OkHttpUtils.post()
                .url(Config.URL + "Bluetooth/DeleteBloodPressure")
                as PostFormBuilder)
                .params(map).build().execute(object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                waitingDialog.showDialog(false)
            }

            // The response text is never read. Reaching this callback is enough to report the
            // record as deleted.
            override fun onResponse(response: String, id: Int) {
                waitingDialog.showDialog(false)
                // result code reporting the deleted record to the caller
                setResult(AbsBloodActivity.RESULT_DELETED)
                finish()
            }
        })
    }
}
