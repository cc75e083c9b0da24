/*
 * Blood-oxygen screen built on AbsBloodActivity: measureView inflates one layout per
 * MeasureStatus, and requestAndUpdateUI posts the phone number and watch MAC to the server, parses
 * the history reply with Gson, then fills the headline value and hands grouped rows to updateUI.
 * Results of the request are kept in lastDate, and tapping a row opens XveYangDetailActivity for
 * that row's data.
 */
package com.example.handringlibrary.db.view.blood

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.example.handringlibrary.R
import com.google.gson.Gson
import com.selvetor.sz.common.Config
import com.selvetor.sz.common.base.MyApplication
import com.selvetor.sz.common.utils.AppSettings
import com.selvetor.sz.common.utils.MLog
import com.selvetor.sz.common.utils.SharedPreferencesUtils
import com.selvetor.sz.common.utils.TimeUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class BloodXveYangActivity : AbsBloodActivity() {
    companion object {
        /**
         * Builds the launch intent, carrying the MAC under the extra key "mac".
         */
        fun getStartIntent(context: Context, mac: String): Intent {
            return Intent(context, BloodXveYangActivity::class.java).putExtra("mac", mac);
        }
    }

    /**
     * Latest reading as returned by the server, with its time already converted by TimeUtils.
     */
    private data class LastData(val xveYang: Int, val time: String)

    /**
     * Stays null until a reply with rType 0 arrives, then is replaced on each such reply.
     */
    private var lastDate: LastData? = null

    override fun measureView(status: MeasureStatus): View {
        val view = when (status) {
            MeasureStatus.LAST -> {
                // The value starts as "--" and is filled in once the request succeeds.
                layoutInflater.inflate(R.layout.layout_blood_last, null).apply {
                    findViewById<TextView>(R.id.tv_text).text = "--"
                    findViewById<TextView>(R.id.v0_textSub).text = getString(R.string.lastheartrate_result)
                    findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
                }
            }
            MeasureStatus.ING -> {
                layoutInflater.inflate(R.layout.layout_blood_ing, null).apply {
                    findViewById<TextView>(R.id.tv_text).text = "--"
                    // Spins the progress image around its own centre: one full turn every 2000 ms,
                    // repeating forever (-1), at constant speed from LinearInterpolator.
                    val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    rotateAnimation.duration = 2000
                    rotateAnimation.repeatCount = -1
                    rotateAnimation.interpolator = LinearInterpolator()
                    findViewById<ImageView>(R.id.iv_process).startAnimation(rotateAnimation)
                }
            }
            MeasureStatus.FAILURE -> {
                layoutInflater.inflate(R.layout.layout_blood_failure, null)
            }
        }
        // Each of the three layouts is expected to contain iv_back and tv_title, since these
        // lookups are not null-checked.
        view.findViewById<View>(R.id.iv_back).setOnClickListener { v -> finish() }
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.xve_yang)
        // Looks up tv_text in the activity's current content, not in the newly inflated view, so
        // the safe call covers the case where none is attached.
        findViewById<TextView>(R.id.tv_text)?.visibility = View.GONE
        return view
    }

    override fun onItemClick(data: ItemData) {
        // Request code 11 identifies the detail screen's result.
        startActivityForResult(XveYangDetailActivity.getStartIntent(this, data), 11)
    }

    override fun requestAndUpdateUI() {
        // Stored flag defaults to true, so the intro screen opens only on the first visit and the
        // flag is cleared before it starts.
        var showToast = SharedPreferencesUtils.getBoolean(this, "FIRST_BLOOD_XveYang", true)
        if (showToast) {
            SharedPreferencesUtils.putBoolean(this, "FIRST_BLOOD_XveYang", false)
            startActivity(Intent(this, BloodToastActivity::class.java))
        }

        val params = HashMap<String, String>()
        val phone = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "")
        params.put("PhoneNum", phone)
        // The server receives the MAC with hyphens, e.g. "AA:BB:CC" becomes "AA-BB-CC".
        params.put("Mac", mMac.replace(':', '-'))
        params.put("Token", "")

        // Dialog is dismissed in both onResponse and onError, so every request path closes it.
        mWaitingDialog.showDialog(true)
        OkHttpUtils.post().addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Bluetooth/GetBloodOxygenHistory")
                .params(params)
                .build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String, id: Int) {
                        MLog.d("血氧数据：" + response)
                        mWaitingDialog.showDialog(false)
                        var responseData = Gson().fromJson<MyResponseDataBean.ResponseData>(response, MyResponseDataBean.ResponseData::class.java)
                        // Replies with any other rType only dismiss the dialog and leave the
                        // screen unchanged.
                        if (responseData.rType == 0) {
                            lastDate = LastData(responseData.rData.lastHeartRate, TimeUtils.TransformationDate(responseData.rData.lastHeartRateTime, 1))
                            // Each server day becomes one group; its date is converted once and
                            // reused as the group title and on every item, which shows the reading
                            // with a "%" unit.
                            var listData: List<ListRootData> = responseData.rData.list.map { parentData ->
                                val listRootDataTime = TimeUtils.TransformationDate(parentData.heartRateDate, 1)
                                ListRootData(listRootDataTime, parentData.list.map { itemData ->
                                    ItemData(itemData.id, R.drawable.blood_xve_yang, itemData.heartRate.toString(), "%", itemData.heartRateTimeStr, listRootDataTime)
                                }.toList())
                            }

                            if (measureStatus.value == MeasureStatus.LAST) {
                                if (lastDate?.xveYang != null) {
                                    // A reading of 97 is shown as "97%".
                                    findViewById<TextView>(R.id.tv_text)?.text = "${lastDate?.xveYang}%"
                                } else {
                                    findViewById<TextView>(R.id.tv_text)?.text = "--"
                                }
                            }
                            // A latest reading of 0 hides the number and swaps the caption for the
                            // start-measuring prompt; any other value shows both.
                            if (lastDate!!.xveYang == 0) {
                                findViewById<TextView>(R.id.tv_text)?.visibility = View.GONE
                                findViewById<TextView>(R.id.v0_textSub)?.text = getString(R.string.start_measure_xueyang)
                            } else {
                                findViewById<TextView>(R.id.tv_text)?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.v0_textSub)?.text = getString(R.string.lastheartrate_result)
                            }

                            updateUI(listData)

                        }
                    }

                    override fun onError(call: Call, e: Exception, id: Int) {
                        MLog.d("血氧数据：" + e.message)
                        mWaitingDialog.showDialog(false)
                    }
                })
    }

}
