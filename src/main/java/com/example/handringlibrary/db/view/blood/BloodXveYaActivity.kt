/*
 * Shows a device's blood pressure history. requestAndUpdateUI posts the phone number and the
 * device MAC to a history endpoint. It turns the reply into the latest reading and a list of items
 * grouped by day, then passes that list to updateUI. measureView builds the header for each
 * MeasureStatus and reads the lastDate field that the reply fills in, so the LAST header shows
 * "--/--" until a reply arrives. Tapping an item opens a detail screen and waits for its result.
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
import com.selvetor.sz.common.utils.SharedPreferencesUtils
import com.selvetor.sz.common.utils.TimeUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

class BloodXveYaActivity : AbsBloodActivity() {

    /**
     * Null until a reply with rType 0 arrives, and replaced on each such reply.
     */
    private var lastDate: LastData? = null

    override fun requestAndUpdateUI() {
        // The measurement guide is shown only on the first visit
        if (SharedPreferencesUtils.getBoolean(this, "FIRST_BLOOD_XveYa", true)) {
            SharedPreferencesUtils.putBoolean(this, "FIRST_BLOOD_XveYa", false)
            startActivity(Intent(this, BloodToastActivity::class.java))
        }
        val params = HashMap<String, String>()
        val phoneNum = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "")
        params["PhoneNum"] = phoneNum
        // The MAC is sent with dashes, so "AA:BB:CC" becomes "AA-BB-CC".
        params["Mac"] = mMac.replace(':', '-')
        params["Token"] = ""
        // The dialog is hidden again in both onError and onResponse.
        mWaitingDialog.showDialog(true)
        OkHttpUtils.post().url(Config.URL + "Bluetooth/GetBloodPressureHistory").params(params).build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        mWaitingDialog.showDialog(false)
                    }

                    override fun onResponse(response: String, id: Int) {
                        mWaitingDialog.showDialog(false)
                        val data = Gson().fromJson(response, MyResponseDataBean.ResponseData::class.java)
                        // Any other rType leaves lastDate and the list unchanged.
                        if (data.rType == 0) {
                            val lastHeartRate = data.rData.lastHeartRate
                            val diastolicPressure = data.rData.diastolicPressure
                            val lastHeartRateTime = data.rData.lastHeartRateTime
                            // lastHeartRate goes into small and diastolicPressure into big, so the
                            // header reads in that order, for example "120/80".
                            lastDate = LastData(lastHeartRate, diastolicPressure, TimeUtils.TransformationDate(lastHeartRateTime, 1))
                            val dataList = data.rData.list
                            val result = arrayListOf<ListRootData>()
                            for (itemData in dataList) {
                                // The date is converted once per day group and used both as the
                                // group key and as each item's date.
                                val d = TimeUtils.TransformationDate(itemData.heartRateDate, 1)
                                val dataJavaList = itemData.list.map {
                                    // The value text joins the two numbers with a slash. For
                                    // example, heartRate 120 and diastolicPressure 80 give
                                    // "120/80" with the unit "mmHg".
                                    ItemData(it.id, R.drawable.blood_xve_ya, it.heartRate.toString() + "/" + it.diastolicPressure, "mmHg", it.heartRateTimeStr, d)
                                }
                                result.add(ListRootData(d, dataJavaList))
                            }
                            // The header text is refreshed only while the LAST header is showing.
                            // Other headers keep their own text.
                            if (measureStatus.value == MeasureStatus.LAST) {
                                findViewById<TextView>(R.id.tv_text)?.text = "${lastDate?.small ?: "--"}/${lastDate?.big ?: "--"}"
                            }
                            // A small value of 0 counts as no reading yet. The value is hidden and
                            // a prompt to start measuring is shown instead.
                            if (lastDate!!.small == 0) {
                                findViewById<TextView>(R.id.tv_text)?.visibility = View.GONE
                                findViewById<TextView>(R.id.v0_textSub)?.text = getString(R.string.start_measure_xueya)
                            } else {
                                findViewById<TextView>(R.id.tv_text)?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.v0_textSub)?.text = getString(R.string.lastheartrate_result)
                            }
                            updateUI(result)
                        }
                    }
                })
    }

    override fun measureView(status: MeasureStatus): View {
        val view = when (status) {
            MeasureStatus.FAILURE -> layoutInflater.inflate(R.layout.layout_blood_failure, null)
            MeasureStatus.LAST -> layoutInflater.inflate(R.layout.layout_blood_last, null).apply {
                // Each side falls back to "--" while lastDate is still null.
                findViewById<TextView>(R.id.tv_text).text = "${lastDate?.small ?: "--"}/${lastDate?.big ?: "--"}"
                findViewById<TextView>(R.id.v0_textSub).text = getString(R.string.lastheartrate_result)
                findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
            }
            MeasureStatus.ING -> layoutInflater.inflate(R.layout.layout_blood_ing, null).apply {
                findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_text).text = "--/--"
                val iv_process = findViewById<ImageView>(R.id.iv_process)
                // The spinner turns around its own centre once every 2000 ms. A repeatCount of -1
                // repeats it without end, and the linear interpolator keeps the speed constant.
                val rotate = RotateAnimation(
                        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                rotate.duration = 2000
                rotate.repeatCount = -1
                rotate.interpolator = LinearInterpolator()
                iv_process.startAnimation(rotate)
            }
        }
        view.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        view.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.xve_ya)
        // This searches the activity's current content, not the view just inflated. It hides
        // tv_text in the header that is already attached.
        findViewById<TextView>(R.id.tv_text)?.visibility = View.GONE
        return view
    }

    override fun onItemClick(data: ItemData) {
        // Opens the detail screen for the tapped item with request code 11.
        startActivityForResult(XveYaDetailActivity.getStartIntent(this, data), 11)
    }

    companion object {
        /**
         * The MAC is stored under the "mac" extra.
         */
        fun getStartIntent(context: Context, mac: String): Intent {
            return Intent(context, BloodXveYaActivity::class.java)
                    .putExtra("mac", mac)
        }
    }

    /**
     * small and big hold the two numbers of the latest reading, and time holds its converted
     * timestamp.
     */
    private data class LastData(val small: Int, val big: Int, val time: String)
}
