/*
 * Runs the hand-ring version of the running timer screen on top of SneakersRuningTimerActivity,
 * polling a bracelet over BLE for heart rate and steps. Two java.util.Timer tasks write one-byte
 * requests to the device at LeftMac: 0x02 for rate and 0x01 for steps. Replies arrive as EventBus
 * event 2030, are matched by MAC in onEventReceive and decoded in onDeviceDataCallback, which
 * shows the rate and stores the rate and the step delta in AppSettings. Polling starts in initData
 * when the device is already connected, or on event 2031 when it connects.
 */
package com.example.handringlibrary.db.view.runningOutdoors

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.clj.fastble.data.BleDevice
import com.example.handringlibrary.R
import com.selvetor.sz.common.entiy.ViewEvent
import com.selvetor.sz.common.utils.AppSettings
import com.selvetor.sz.common.utils.FastBleUtils
import com.selvetor.sz.common.utils.TextViewTypecaceUtils
import com.selvetor.sz.common.utils.ble.NotifyDataBean
import com.selvetor.sz.common.view.AlertDialog
import com.selvetor.sz.sneakers.view.SneakersRuningTimerActivity
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class HandRunningTimerActivity2 : SneakersRuningTimerActivity() {

    /** 心率測量 …… */
    private var mRateTimer: Timer? = null

    /**
     * Holds the last rate packet whose value was above zero.
     */
    private var mRateData: ByteArray? = null

    //==================  计步  ==================/

    private var startStep = 0
    private var endStep = 0

    private var mStepTimer: Timer? =
        null


    /**
     * Ignores the layout id it is given and always inflates this module's layout, so the
     * superclass's own setContentView call gets this screen.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.activity_hander_runing_timer)
    }

    override fun initView() {
        super.initView()
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(
            this, findViewById<View>(R.id.tv_rate) as TextView
        )
    }

    /**
     * Nothing is polled when Bluetooth is off. With a MAC that is set but not connected, polling
     * waits for the connection event 2031. If the MAC is empty or already connected, both polls
     * start at once.
     */
    override fun initData() {
        if (FastBleUtils.create().isOpen) {
            if (!TextUtils.isEmpty(LeftMac) && !FastBleUtils.create().isConnected(LeftMac)) {
                connectBle()
            } else {
                startListenRate()
                startListenStep()
            }
        }
        showBtn(true)
        startCount(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopListenRate()
    }

    //=========================  心率相關  ===========================//

    private fun startListenRate() {
        // The null check stops a second timer when both initData and event 2031 start polling.
        if (mRateTimer != null) {
            return
        }
        mRateTimer = Timer()
        // The task runs on the Timer's own thread. It asks for heart rate 5 seconds after start
        // and then every RATE_PERIOD.
        mRateTimer!!.schedule(object : TimerTask() {
            override fun run() {
                FastBleUtils.create().braceletInstance.write(
                    LeftMac, byteArrayOf(0x02), null
                )
            }
        }, 5000, RATE_PERIOD)
    }

    /**
     * 啟動 計歩
     */

    private  fun startListenStep() {
        if (mStepTimer != null) {
            return
        }
        mStepTimer = Timer()

        // Asks for the step count 2.5 seconds after start and then every STEP_PERIOD, so step
        // replies come before the first rate reply.
        mStepTimer!!.schedule(object : TimerTask() {
            override fun run() {
                FastBleUtils.create().braceletInstance.write(
                    LeftMac, byteArrayOf(0x01), null
                )
            }
        }, 2500, STEP_PERIOD)
    }



    /**
     * Cancels both timers so no more requests are written after the screen is destroyed.
     */
    private fun stopListenRate() {
        if (mRateTimer != null) {
            mRateTimer!!.purge()
            mRateTimer!!.cancel()
        }

        mStepTimer?.cancel()
        mStepTimer?.cancel()
    }


    /**
     * The first byte selects the packet type. 0x02 means heart rate in byte 1, read unsigned; 0x01
     * means a step count in the remaining bytes.
     */
    fun onDeviceDataCallback(data: ByteArray?) {

        if (null != data) {
            if (data[0] == 2.toByte()) {
                val dataByte =   if (1 <= data.lastIndex) data[1].toInt() and 0xFF else 0
                // A zero rate is neither shown nor stored, so the last valid value stays on
                // screen.
                if (dataByte > 0) {
                    mRateData = data
                    val tvRate =
                        findViewById<View>(R.id.tv_rate) as TextView
                    tvRate.text = dataByte.toString()

                    AppSettings.setPrefString(
                        this, "hand_rate_name", dataByte.toString()
                    )
                }
            } else if (data[0] == 0x01.toByte()) {


                // While startStep is still 0, each reading replaces the baseline. For example,
                // with a baseline of 1200 and a later 1350, "150" is stored.
                if (startStep == 0) {
                    startStep =
                        stepParseBLEToInt(
                            data
                        )
                } else {
                    endStep =
                        stepParseBLEToInt(
                            data
                        )
                }
                if (endStep - startStep > 0) {

                    AppSettings.setPrefString(this,
                        "hand_step_num_name",
                        (endStep - startStep).toString()
                    )
                }




            }
        }
    }


    /**
     * Appends the signed decimal value of every byte after the first and parses the joined text.
     * For example, [0x01, 1, 2, 3] gives "123", which becomes 123.
     */
    private fun stepParseBLEToInt(data: ByteArray): Int {

        val buffer = StringBuilder()
        for (i in 1 until data.size) {
            buffer.append(data[i])
        }
        return buffer.toString().toInt()
    }


    /**
     * Asks for confirmation before leaving. Only the positive button resets the run and goes back;
     * the negative button does nothing.
     */
    override fun onBackPressed() {
        AlertDialog(this@HandRunningTimerActivity2)
            .builder()
            .setMsg(getString(com.selvetor.sz.sneakers.R.string.end_runing))
            .setPositiveButton(getString(com.selvetor.sz.sneakers.R.string.confirm)) {
                clearData()
                super.onBackPressed()
            }
            .setNegativeButton(getString(com.selvetor.sz.sneakers.R.string.alertdialog_cancel)) {

            }.show()
    }


    /**
     * 清空歷史數據（時間、距離）
     */
    private fun clearData() {
        distance = 0.0
        Time_Count = 0L
    }

    /**
     * A result equal to 11 resets distance and time. Every result posts event 2019 and is then
     * passed to the superclass.
     */
    override fun <T> OnSuccess(result: T) {

        if (result == 11) {
            clearData()
        }
        EventBus.getDefault().post(ViewEvent<Any>(2019))
        super.OnSuccess(result)
    }

    override fun onEventReceive(eventBean: ViewEvent<*>) {
        super.onEventReceive(eventBean)





        // Notify data is used only when it comes from the left-hand device, compared against the
        // formatted form of LeftMac.
        if (eventBean.event == 2030) {
            val bean = eventBean.data as NotifyDataBean
            val bleDevice = bean.bleDevice

            if (TextUtils.equals(bleDevice.mac, FastBleUtils.create().formatMac(LeftMac))) {//左手设备

                onDeviceDataCallback(bean.getData())
                return
            }
        } else if (eventBean.getEvent() == 2031) {
            val connBle = eventBean.getData() as BleDevice
            if (TextUtils.equals(connBle.mac, FastBleUtils.create().formatMac(LeftMac))) {
                startListenRate()
                startListenStep()
            }
        }
    }

    protected fun connectBle() {}

    companion object {
        /** 每 1 分鐘 測試一次 */
        private const val RATE_PERIOD = 60 * 1000L

        /** 計步 每 20 秒 計算一次 */
        private const val STEP_PERIOD = 20 * 1000L
    }
}
