/*
 * A bound Android service that connects Bluetooth events arriving over EventBus to a ReceiveAdvert
 * instance. It registers with EventBus in onCreate and unregisters in onDestroy. onMessageEvent
 * runs on the main thread and turns connect, notify and send-failure events into ReceiveAdvert
 * calls or ReceiverCallback calls. Clients get the instance through ServiceBinder and must call
 * initReceiveAdvert first, because receiveAdvert, cancelDeviceAdvert, startAdvertTimer and events
 * 2028 and 2030 use mReceiveAdvert without checking it.
 */
package com.selvetor.sz.blesdk.activity.jtled;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvertService extends Service {
    /**
     * Created by the first initReceiveAdvert call and kept afterwards. Later calls only swap its
     * AdvertHttp and callback.
     */
    private ReceiveAdvert mReceiveAdvert;
    private ReceiveAdvert.ReceiverCallback callback;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    /**
     * 2028 starts the advert timer for the connected device's MAC before notifying the callback.
     * 2030 forwards the notify payload together with its device MAC. 2027 and 1018 only notify.
     * Every callback use is null-checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ViewEvent event) {
        switch (event.getEvent()) {
            case 2028://连接成功
                BleDevice device = (BleDevice) event.getData();
                startAdvertTimer(device.getMac());
                if (callback != null)
                callback.onConnectSuccess();
                break;
            case 2027://连接不上
                if (callback != null)
                callback.onNoConnect();
                break;
            case 2030://消息回调
                NotifyDataBean data = (NotifyDataBean) event.getData();
                BleDevice mBleDevice = data.getBleDevice();
                mReceiveAdvert.setBleData(mBleDevice.getMac(), data.getData());
                break;
            case 1018://发送数据失败
                if (callback != null)
                    callback.onError(getString(R.string.device_send_fail));
                break;
        }
    }

    /**
     * Stores the callback here as well, so connection events reach the same listener as
     * ReceiveAdvert.
     */
    public void initReceiveAdvert(AdvertHttp http, ReceiveAdvert.ReceiverCallback callback) {
        this.callback = callback;
        if (mReceiveAdvert == null) {
            mReceiveAdvert = new ReceiveAdvert(this, http, callback);
        } else {
            mReceiveAdvert.setAdvertHttp(http);
            mReceiveAdvert.setCallback(callback);
        }
    }

    public void removeCallback() {
        if (mReceiveAdvert != null)
            mReceiveAdvert.setCallback(null);
    }


    public void receiveAdvert(AdvertisingBean advBean, String left, String right) {
        mReceiveAdvert.receive(advBean, left, right);
    }

    public void cancelDeviceAdvert(String macAddress) {
        mReceiveAdvert.cancelDeviceAdvert(macAddress);
    }

    public void startAdvertTimer(String macAddress){
        mReceiveAdvert.startAdvertTimer(macAddress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("info", "------------------AdvertService onDestroy()");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returned by onBind so a client in the same process can reach the service and call its
     * methods directly.
     */
    public class ServiceBinder extends Binder {
        public AdvertService getService() {
            return AdvertService.this;
        }
    }
}
