/*
 * Base screen for pages that talk to one BLE bracelet whose address subclasses supply in mMac.
 * onCreate checks that Bluetooth is on, then either shows a waiting dialog until event 2031
 * reports that address connected, or calls onBleConnect at once. If Bluetooth is off, it offers to
 * switch it on. Event 2030 forwards notification bytes from the same address to
 * onDeviceDataCallback, and writeData sends bytes to that address.
 */
package com.example.handringlibrary.db.view

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.clj.fastble.data.BleDevice
import com.example.bluetoothlibrary.BluetoothManager
import com.example.handringlibrary.R
import com.selvetor.sz.common.base.BaseActivity
import com.selvetor.sz.common.entiy.ViewEvent
import com.selvetor.sz.common.utils.FastBleUtils
import com.selvetor.sz.common.utils.WaitingDialog
import com.selvetor.sz.common.utils.ble.NotifyDataBean
import com.selvetor.sz.common.view.AlertDialog

abstract class BaseUseBleActivity : BaseActivity() {
    private val mWaitingDialog: WaitingDialog by lazy {
        WaitingDialog(this)
    }
    /*
    * 是否连接状态
    * 在onCreate方法中即被赋值
    * 值为true表示在onCreate状态下是已经连接上蓝牙的
    * 也就是会走onBleConnect方法
    * */
    protected var isConnected = false
    /**
     * Held in a field so the button listeners, which are built inside the same builder chain, can
     * dismiss this dialog when clicked later.
     */
    private var alertDialog: AlertDialog? = null
    private var mNoFindDeviceDialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openBleConnect()
    }

    /*
    * 连接蓝牙设备并且监听是否已经成功连接上
    * */
    protected fun openBleConnect() {
        if (FastBleUtils.create().isOpen) {
            // A non-empty, unconnected address waits for the connect event (2031); a connected
            // (or empty) one goes straight to onBleConnect with isConnected set.
            if (!TextUtils.isEmpty(mMac)
                && !FastBleUtils.create()
                    .isConnected(mMac)
            ) {
                connectBle()
            } else {
                mWaitingDialog.showDialog(false)
                // Setting the flag before onBleConnect lets overrides read it as true.
                isConnected = true
                onBleConnect()
            }
        } else {
            alertDialog = AlertDialog(this)
                .builder()
                .setMsg(getString(R.string.str_bluetooth_is_close))
                .setPositiveButton(getString(R.string.confirm), object : View.OnClickListener {
                    override fun onClick(v: View) {
                        BluetoothManager.openBluetooth()
                        alertDialog?.dissmiss()
                    }
                }).setNegativeButton(getString(R.string.str_cancel), object : View.OnClickListener {
                    override fun onClick(v: View) {
                        alertDialog?.dissmiss()
                    }
                })
            alertDialog?.show()
        }
    }

  /**
   * Kept raw: isConnected and write receive it as is, while event comparisons first pass it
   * through formatMac.
   */
  protected abstract val mMac: String

    /**
     *功能描述 提示用户连接蓝牙设备，目前采用的是连接弹框的形式
     *
     */
    protected fun connectBle() {
        // Only shows the waiting dialog and starts no connection itself. The 2031 handler later
        // calls showDialog(false) for this address.
        mWaitingDialog.showDialog(true)
    }

    /**
     *功能描述 蓝牙设备连接成功回调
     */
    protected open fun onBleConnect() {
    }


    /**
     *功能描述 写入数据
     */
    protected fun writeData(data: ByteArray) {
        FastBleUtils
            .create()
            .getBraceletInstance().write(mMac, data, null)
    }

    abstract override fun processMessage(msg: Message?)
    override fun initView() {}
    override fun initData() {}
    abstract override fun onClick(v: View?)

    /*方法事件处理*/
    override fun onEventReceive(eventBean: ViewEvent<*>) {
        // Base handling runs first; only events 2030 and 2031 are handled here, and others are
        // ignored.
        super.onEventReceive(eventBean)
        if (eventBean.event == 2030) {
            val data =
                eventBean.data as NotifyDataBean
            val myBleDevice = data.bleDevice
            //刚好有一个手环连上  但获取都是当前手环连接的
            if (TextUtils.equals(
                    myBleDevice.mac,
                    FastBleUtils.create()
                        .formatMac(mMac)
                )
            ) {
                // Notifications from any other connected bracelet are dropped, so each screen sees
                // only its own device's data.
                onDeviceDataCallback(data.data)
            }

        } else if (eventBean.event == 2031) {
            val item = eventBean.data as BleDevice
            if (TextUtils.equals(
                    item.mac,
                    FastBleUtils.create()
                        .formatMac(mMac)
                )
            ) {
                // A connect event for a different address leaves the waiting dialog up and
                // onBleConnect uncalled.
                mWaitingDialog.showDialog(false)
                //刚好有一个手环连上  但获取都是当前手环连接的
                isConnected = true
                onBleConnect()
            }

        }
    }

    /**
     *功能描述 ble设备数据回调
     */
    protected open fun onDeviceDataCallback(data: ByteArray?) {
    }
}
