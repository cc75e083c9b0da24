/*
 * Bound Android service that keeps forwarding the latest music data payload to up to two BLE
 * devices. Event-bus events with code 2102 replace the shared byte array, and onStartCommand
 * records the two MAC addresses from the start intent. A background thread started in onCreate
 * keeps writing the current array to each connected device until onDestroy sets the exit flag.
 */
package com.selvetor.sz.blesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicPlayService extends Service {

    private ServiceBinder mBinder = new ServiceBinder();
    /**
     * Read by the sending thread on every loop pass; volatile so the value set in onDestroy is
     * seen there and ends the loop.
     */
    private volatile boolean isExit = false;
    /**
     * Last payload accepted from the event bus; null until the first one arrives, and the whole
     * array is written again on each pass.
     */
    private byte[] dataStrings = null;
    private String leftMac, rightMac;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        isExit = false;
        EventBusUtils.register(this);
        new DataSendingThread().start();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        if (intent != null) {
            leftMac = intent.getStringExtra("MAC");
            rightMac = intent.getStringExtra("RightMac");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unRegister(this);
        isExit = true;
        super.onDestroy();
    }

    /**
     * Runs on an event-bus background thread; a payload is kept only when it is non-null and the
     * isSendMusicData setting permits, otherwise the previous payload goes on being sent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventReceive(ViewEvent event) {
        switch (event.getEvent()) {
            case 2102:
                if (event.getData_notify() != null
                        && AppSettings.getPrefString(MusicPlayService.this, "isSendMusicData", false)) {
                    dataStrings = event.getData_notify();
                }
                break;
        }

    }

    /**
     * Each side is checked on its own, so a missing or disconnected left device doesn't block the
     * right one.
     */
    private void sendData() {
        if (!TextUtils.isEmpty(leftMac) && FastBleUtils.create().isConnected(leftMac)) {
            writeData(leftMac);
        }

        if (!TextUtils.isEmpty(rightMac) && FastBleUtils.create().isConnected(rightMac)) {
            writeData(rightMac);
        }
    }

    /**
     * An empty formatted address or a null payload skips the write.
     */
    private void writeData(String mac) {
        String formatMac = FastBleUtils.create().formatMac(mac);
        if (!TextUtils.isEmpty(formatMac)) {
            if (dataStrings != null) {
                FastBleUtils.create().getCoolLedInstance().write(formatMac,
                        dataStrings
                        , null);
            }
        }
    }

    class DataSendingThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Keeps pushing the latest music data to the connected devices until the service is destroyed
            while (!isExit) {

                if (dataStrings != null && dataStrings.length > 0) {
                    sendData();
                }

            }
        }
    }

    public class ServiceBinder extends Binder {
        public MusicPlayService getService() {
            return MusicPlayService.this;
        }
    }
}
