/*
 * Shows one blood-oxygen record received through the start intent and lets the user delete it on
 * the server. getStartIntent stores the record under the "data" extra, and mData reads it lazily
 * when onCreate fills the views. The value is shown with its unit appended, and the separate unit
 * view is hidden. A confirmation dialog's OK button calls deleteRecord, which posts the id and
 * saved phone number to the blood-oxygen delete endpoint, then sets RESULT_DELETED and closes once
 * a response arrives.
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

class XveYangDetailActivity : BaseActivity() {

    companion object {
        /**
         * The "data" key here must match the key read back in mData, and the record must be
         * Parcelable.
         */
        fun getStartIntent(context: Context, data: AbsBloodActivity.ItemData): Intent {
            return Intent(context, XveYangDetailActivity::class.java)
                    .putExtra("data", data)
        }
    }

    private val mData: AbsBloodActivity.ItemData by lazy {
        intent.getParcelableExtra<AbsBloodActivity.ItemData>("data")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xve_yang_detail)

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.xueyang_detail)
        // danWei is appended straight onto the value, so the value view already carries the unit
        // and tv_unit is hidden below.
        findViewById<TextView>(R.id.tv_text).text = mData.dataStr + mData.danWei
        findViewById<TextView>(R.id.tv_date).text = mData.dayStr + mData.timeStr + getString(R.string.de_xueyang)
        findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.v_delete).setOnClickListener {
            val deleteDialog = CancelConfirmDialog()
            // This prompt is a literal string, unlike the other dialog texts, which come from
            // resources.
            deleteDialog.setcontent("确定要删除此次血氧记录？")
                    .setCancelText(getString(R.string.alertdialog_cancel))
                    .setConfirmText(getString(R.string.watch_delete_number))
                    .setTitleGone(View.GONE)
                    .setOnOKClickListener(object : CancelConfirmDialog.OnOKClickListener {
                        override fun onOkClick() {
                            // The request runs asynchronously, so the confirmation dialog is
                            // dismissed right away while the waiting dialog covers the request.
                            deleteRecord()
                            deleteDialog.dismiss()
                        }
                    })
            if (!deleteDialog.isAdded) {
                deleteDialog.show(this@XveYangDetailActivity.fragmentManager, "")
            }
        }
    }

    /**
     * The form carries PhoneNum from preferences (an empty string if never saved), the record id
     * as text, and Token. An error callback only hides the waiting dialog, leaving this screen
     * open with no result.
     */
    internal fun deleteRecord() {
        val waitingDialog = WaitingDialogV2(this@XveYangDetailActivity)
        val map = HashMap<String, String>()
        waitingDialog.showDialog(true)
        val phoneNum = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "")
        map.put("PhoneNum", phoneNum)
        map.put("Id", "" + mData.id)
        map.put("Token", "")
        (OkHttpUtils.post()
                .url(Config.URL + "Bluetooth/DeleteBloodOxygen")
                as PostFormBuilder)
                .params(map).build().execute(object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                waitingDialog.showDialog(false)
            }

            // Any response body counts as success here, because the text is not inspected before
            // the result is set.
            override fun onResponse(response: String, id: Int) {
                waitingDialog.showDialog(false)
                // result code reporting the deleted record to the caller
                setResult(AbsBloodActivity.RESULT_DELETED)
                finish()
            }
        })
    }

    override fun processMessage(msg: Message?) {
    }

    override fun initView() {
    }

    override fun onClick(v: View?) {
    }

    override fun initData() {

    }
}
