/*
 * Provides a base screen for blood readings from a wrist device: it lists past readings grouped by
 * day, runs one measurement at a time over BLE, and uploads a valid result. A tap on tv_measure
 * moves measureStatus between LAST/FAILURE and ING. The observer on that LiveData shows the
 * matching button group, starts or cancels the measurement, and puts the subclass's measureView
 * into fl_statusView. While the status is ING, notifications for this device's MAC arrive through
 * onEventReceive and are checked, then posted to the server. Once the server answers, the status
 * is set to LAST and requestAndUpdateUI runs. Subclasses supply data loading, the status view and
 * item clicks, and pass loaded day groups to updateUI.
 */
package com.example.handringlibrary.db.view.blood

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.DrawableRes
import android.support.constraint.Group
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.clj.fastble.data.BleDevice
import com.example.bluetoothlibrary.BluetoothManager
import com.example.handringlibrary.R
import com.example.handringlibrary.db.utils.toU
import com.selvetor.sz.common.Config
import com.selvetor.sz.common.base.BaseActivity
import com.selvetor.sz.common.base.MyApplication
import com.selvetor.sz.common.entiy.ViewEvent
import com.selvetor.sz.common.utils.AppSettings
import com.selvetor.sz.common.utils.FastBleUtils
import com.selvetor.sz.common.utils.MLog
import com.selvetor.sz.common.utils.TimeUtils
import com.selvetor.sz.common.utils.WaitingDialog
import com.selvetor.sz.common.utils.ble.NotifyDataBean
import com.selvetor.sz.common.view.AlertDialog
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import java.util.Arrays

/**大脉压 小脉压 心率*/
abstract class AbsBloodActivity : BaseActivity() {

    /**
     * REQUEST_MAC is the intent extra key that mMac reads. RESULT_DELETED is the result code that
     * makes onActivityResult reload the list.
     */
    companion object {
        const val REQUEST_MAC = "mac"
        const val RESULT_DELETED = 10
    }

    /**
     * Set true both when the device is already connected at start and when a matching connection
     * event arrives.
     */
    private var isConnected = false
    private var alertDialog: AlertDialog? = null
    protected val mWaitingDialog by lazy { WaitingDialog(this) }

    /**
     * One reading row shown in a day's nested list. imgId is a drawable resource decoded into the
     * row icon, and the Parcel form lets the item travel in an Intent or Bundle.
     */
    data class ItemData(
            val id: Long, @DrawableRes val imgId: Int,
            val dataStr: String, val danWei: String,
            val timeStr: String, val dayStr: String) : Parcelable {
        /**
         * Reads fields in the exact order writeToParcel writes them (long, int, then four
         * strings). Changing either side alone would shift every field.
         */
        constructor(source: Parcel) : this(
                source.readLong(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeLong(id)
            writeInt(imgId)
            writeString(dataStr)
            writeString(danWei)
            writeString(timeStr)
            writeString(dayStr)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ItemData> = object : Parcelable.Creator<ItemData> {
                override fun createFromParcel(source: Parcel): ItemData = ItemData(source)
                override fun newArray(size: Int): Array<ItemData?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * One outer list row: a day label plus the readings shown under it.
     */
    protected data class ListRootData(val dateDay: String, val list: List<ItemData>)

    protected abstract fun onItemClick(id: ItemData)

    override fun initView() {}

    override fun initData() {}

    override fun onClick(v: View?) {}

    override fun processMessage(message: Message?) {}

    /**
     * Subclasses load data and hand it to updateUI. This is called at creation, after a successful
     * upload, and when a child screen returns RESULT_DELETED.
     */
    abstract fun requestAndUpdateUI()

    /**
     * Lazy, so the intent is read on first use. The MAC is used for writes, event filtering and
     * the upload.
     */
    protected val mMac by lazy { intent.getStringExtra(AbsBloodActivity.Companion.REQUEST_MAC) }

    /**
     * Outer adapter over days, where each row holds its own nested RecyclerView.
     */
    protected open val mAdapter by lazy {
        object : BaseQuickAdapter<ListRootData, BaseViewHolder>(R.layout.item_blood_day) {
            override fun convert(helper: BaseViewHolder?, item: ListRootData?) {
                helper!!.itemView.findViewById<TextView>(R.id.tv_dayTime).text = item!!.dateDay
                // Row views are recycled, so the nested layout manager and adapter are created
                // only the first time a view is bound and are reused afterwards.
                if (helper.itemView.findViewById<RecyclerView>(R.id.recycler_list).layoutManager == null) {
                    helper.itemView.findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this@AbsBloodActivity)
                }
                if (helper.itemView.findViewById<RecyclerView>(R.id.recycler_list).adapter == null) {
                    val adapter = object : BaseQuickAdapter<AbsBloodActivity.ItemData, BaseViewHolder>(R.layout.item_blood_child) {
                        override fun convert(helper: BaseViewHolder?, item: AbsBloodActivity.ItemData?) {
                            helper!!.itemView.findViewById<ImageView>(R.id.iv_icon).setImageBitmap(BitmapFactory.decodeResource(resources, item!!.imgId))
                            helper.itemView.findViewById<TextView>(R.id.tv_data).text = item.dataStr
                            helper.itemView.findViewById<TextView>(R.id.tv_unit).text = item.danWei
                            helper.itemView.findViewById<TextView>(R.id.tv_time).text = item.timeStr
                        }
                    }
                    // Reads from the nested adapter's current data, so after the row is rebound to
                    // another day a click maps to that day's reading.
                    adapter.setOnItemClickListener { _, _, i ->
                        onItemClick(adapter.data[i] as AbsBloodActivity.ItemData)
                    }
                    helper.itemView.findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
                }
                (helper.itemView.findViewById<RecyclerView>(R.id.recycler_list).adapter
                        as BaseQuickAdapter<ItemData, *>).replaceData(item.list)
            }
        }
    }

    /**
     * postValue delivers LAST later on the main thread, so value is null at first. The observer
     * skips null, and a tap before delivery falls to the else branch and does nothing.
     */
    protected var measureStatus: MutableLiveData<MeasureStatus> = MutableLiveData<MeasureStatus>().apply { this.postValue(MeasureStatus.LAST) }

    protected enum class MeasureStatus {
        LAST, ING, FAILURE
    }

    /**添加新测量的view 填加到根据状态更新的 fl_statusView 中*/
    protected abstract fun measureView(status: MeasureStatus): View

    /**
     * Sends bytes to mMac through the bracelet instance with no callback, so the write result is
     * not observed here.
     */
    protected fun writeData(data: ByteArray) {
        FastBleUtils.create().getBraceletInstance().write(mMac, data, null)
    }

    /**
     * With Bluetooth on and a non-empty MAC that is not connected, this shows the waiting dialog
     * via connectBle. If the device is already connected or the MAC is empty, it is treated as
     * connected. With Bluetooth off, a dialog offers a confirm button that asks BluetoothManager
     * to turn it on.
     */
    private fun openBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(mMac) && !FastBleUtils.create().isConnected(mMac)) {
                connectBle()
            } else {
                mWaitingDialog.showDialog(false)//蓝牙已打开且已连接或地址为空
                isConnected = true
                onBleConnect()
            }
        } else {
            alertDialog = AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).setPositiveButton(getString(R.string.confirm)) {
                BluetoothManager.openBluetooth()
                alertDialog?.dissmiss()
            }.setNegativeButton(getString(R.string.str_cancel)) {
                alertDialog?.dissmiss()
            }
            alertDialog?.show()
        }
    }

    /**地址不为空且没连接 */
    private fun connectBle() {
        mWaitingDialog.showDialog(true)
    }

    private fun onBleConnect() {

    }

    /**
     * Created on the first measurement and reused. Message what 0 is the timeout that
     * startMeasureProcess posts and stopMeasureProcess removes.
     */
    private var mAutoStopHandler: Handler? = null

    /**开始测量*/
    private fun startMeasureProcess() {
        // Sends the start command, then arms a 30,000 ms timeout that sets FAILURE unless the
        // status has already left ING.
        writeData(byteArrayOf(2))
        if (mAutoStopHandler == null) {
            mAutoStopHandler = Handler { msg ->
                measureStatus.value = MeasureStatus.FAILURE
                true
            }
        }
        mAutoStopHandler?.sendEmptyMessageDelayed(0, 30000L)
    }

    /**停止测量*/
    private fun stopMeasureProcess() {
        // Removes the pending timeout. This runs whenever the status becomes LAST or FAILURE,
        // including after a successful upload.
        mAutoStopHandler?.removeMessages(0)
    }

    /**处理返回的数据*/
    private fun onDeviceCallbackData(data: ByteArray?) {
        MLog.d("blood,蓝牙返回:" + Arrays.toString(data))
        // Only replies whose first byte is 2 are handled, and only while a measurement is running.
        // Other notifications are just logged.
        if (2.toByte() == data?.getOrNull(0)
                && measureStatus.value == MeasureStatus.ING) {
            if (checkDeviceData(data)) {
                //上传服务器
                uploadDeviceData(data) {
                    measureStatus.value = MeasureStatus.LAST
                    requestAndUpdateUI()
                }
            }
        }
    }

    /**检查设备数据是否准确*/
    private fun checkDeviceData(data: ByteArray?): Boolean {
        // Bytes 1 to 3, uploaded as HeartRate, BloodPressure and DiastolicPressure, must all be
        // non-zero. For example, [2, 0, 120, 80] fails on byte 1 and ends the measurement as
        // FAILURE.
        if ((data?.getOrNull(1) ?: 0) == 0.toByte() ||
                (data?.getOrNull(2) ?: 0) == 0.toByte() ||
                (data?.getOrNull(3) ?: 0) == 0.toByte()) {
            measureStatus.value = MeasureStatus.FAILURE
            return false
        }
        return true
    }

    /**上传设备数据到服务器*/
    private fun uploadDeviceData(data: ByteArray?, succeedCallback: () -> Unit) {
        val mParams = HashMap<String, String>()
        mParams["PhoneNum"] = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "")
        // Colons become dashes, so 01:02:03 becomes 01-02-03.
        mParams["Mac"] = mMac.replace(':', '-')
        // Bytes 1 to 4 map in order to HeartRate, BloodPressure, DiastolicPressure and
        // BloodOxygen. A reply without byte 4 passes null to toU.
        mParams["HeartRate"] = data?.getOrNull(1).toU().toString()
        mParams["BloodPressure"] = data?.getOrNull(2).toU().toString()
        mParams["DiastolicPressure"] = data?.getOrNull(3).toU().toString()
        mParams["BloodOxygen"] = data?.getOrNull(4).toU().toString()
        mParams["HeartRateTime"] = "" + TimeUtils.getDate()
        mParams["IsHidden"] = "0"
        mParams["Token"] = ""
        MLog.d("上传心率信息 - $mParams")
        OkHttpUtils.post().url(Config.URL + "Bluetooth/UploadHeartRateNew").params(mParams).build().execute(object : StringCallback() {
            // Errors are only logged, so the status stays ING until the timeout sets FAILURE.
            override fun onError(call: Call, e: Exception, id: Int) {
                MLog.i("uploadHeartRateError")
            }

            // Any response body counts as success. The callback sets LAST, which removes the
            // timeout through the observer, and reloads the list.
            override fun onResponse(response: String, id: Int) {
                succeedCallback.invoke()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blood_xve_ya)
        MLog.i("absBlood onCreate")
        findViewById<RecyclerView>(R.id.recycler_rootList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_rootList).adapter = mAdapter
        // From LAST or FAILURE a tap starts a measurement, and during ING a tap ends it as
        // FAILURE.
        findViewById<TextView>(R.id.tv_measure).setOnClickListener {
            when (measureStatus.value) {
                MeasureStatus.LAST,
                MeasureStatus.FAILURE -> {
                    measureStatus.value = MeasureStatus.ING
                }
                MeasureStatus.ING -> {
                    measureStatus.value = MeasureStatus.FAILURE
                }
                else -> {
                }
            }
        }
        measureStatus.observe(this, Observer { status ->
            if (status == null) return@Observer
            // Each status change swaps the button groups and the status view. Setting FAILURE,
            // from the tap or the timeout, cancels the timer here.
            when (measureStatus.value) {
                MeasureStatus.LAST,
                MeasureStatus.FAILURE -> {
                    findViewById<Group>(R.id.group_measure).visibility = View.VISIBLE
                    findViewById<Group>(R.id.group_measureStop).visibility = View.GONE
                    stopMeasureProcess()
                }
                MeasureStatus.ING -> {
                    findViewById<Group>(R.id.group_measure).visibility = View.GONE
                    findViewById<Group>(R.id.group_measureStop).visibility = View.VISIBLE
                    startMeasureProcess()
                }
                else -> {
                }
            }
            // Clears the previous status view so only the one for the current status remains.
            findViewById<FrameLayout>(R.id.fl_statusView).removeAllViews()
            findViewById<FrameLayout>(R.id.fl_statusView).addView(measureView(status))
        })
        // Connection is checked after the observer is attached, and the list is loaded whatever
        // the connection state.
        openBleConnect()
        requestAndUpdateUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, not the request code, so any child screen returning
        // RESULT_DELETED triggers a reload.
        if (RESULT_DELETED == resultCode) {
            requestAndUpdateUI()
        }
    }

    protected fun updateUI(list: List<ListRootData>) {
        mAdapter.replaceData(list)
    }

    override fun onEventReceive(eventBean: ViewEvent<*>) {
        super.onEventReceive(eventBean)
        // Event 2030 carries a NotifyDataBean and event 2031 a BleDevice. Each is acted on only
        // when its MAC equals formatMac(mMac), so other devices are ignored.
        if (eventBean.event == 2030) {
            val bluetoothNotifyData = eventBean.data as NotifyDataBean
            val bleDevice = bluetoothNotifyData.bleDevice
            if (TextUtils.equals(bleDevice.mac, FastBleUtils.create().formatMac(mMac))) {
                onDeviceCallbackData(bluetoothNotifyData.data)
            }
        } else if (eventBean.event == 2031) {
            val bleDevice = eventBean.data as BleDevice
            if (TextUtils.equals(bleDevice.mac, FastBleUtils.create().formatMac(mMac))) {
                // Same handling as the already-connected branch of openBleConnect.
                mWaitingDialog.showDialog(false)
                isConnected = true
                onBleConnect()
            }
        }
    }
}
