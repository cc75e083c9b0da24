/*
 * Gives callers a null-safe front end to the local AndBleService for managing BLE devices, reading
 * and writing characteristics, and querying connection state. The constructor starts and binds the
 * service; the binding arrives later in onServiceConnected, which stores the service and fires the
 * bind listener's onBind. Until then, and after release, each forwarding method skips the service
 * and returns a fixed fallback (false, null, 0 or a fixed code). Callers should therefore wait for
 * onBind before relying on results, and call release once to unbind.
 */
package com.selvetor.sz.common.andBle.ble;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selvetor.sz.common.andBle.ble.bean.AndBleConfig;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleDeviceListener;
import com.selvetor.sz.common.andBle.ble.callback.IProxyBindListener;

import java.util.List;

public class AndBleProxyManager {
    private final Context mContext;
    private AndBleService mRemoteBLEService = null;
    /**
     * The binder arrives asynchronously after bindService returns, so mRemoteBLEService is null
     * between construction and this callback.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works for an in-process binding whose binder is
            // AndBleService.LocalBinder.
            mRemoteBLEService = ((AndBleService.LocalBinder) service).getService();
            if (mBindListener != null) {
                mBindListener.onBind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service's process is lost, not on unbindService, so
            // onUnBind is not fired from here.
            mRemoteBLEService = null;
        }
    };

    public AndBleProxyManager(Context context) {
        this(context, null);
    }

    public AndBleProxyManager(Context context, IProxyBindListener bindListener) {
        this.mContext = context;
        this.mBindListener = bindListener;
        bindRemoteService();
    }

    /**
     * Although declared after the constructors, its null initializer runs before any constructor
     * body, so the listener assigned in the constructor is kept.
     */
    private IProxyBindListener mBindListener = null;

    @Nullable
    public AndBleService getService() {
        return mRemoteBLEService;
    }

    /**
     * Unbinding does not stop the service, because bindRemoteService also started it.
     */
    public void release() {
        this.unBindRemoteService();
    }

    public int addDevice(String mac, AndBleConfig action) {
        if (mRemoteBLEService == null) {
            // service not bound yet
            return 2;
        }
        return mRemoteBLEService.addDevice(mac, action);
    }

    public void removeDevice(String address) {
        if (mRemoteBLEService != null) {
            mRemoteBLEService.removeDevice(address);
        }
    }

    public boolean addDeviceListener(String mac, IAndBleDeviceListener andbleListener) {
        return mRemoteBLEService != null && mRemoteBLEService.addDeviceListener(mac, andbleListener);
    }

    public void removeAdviceListener(String mac, IAndBleDeviceListener listener) {
        if (mRemoteBLEService != null) {
            mRemoteBLEService.removeAdviceListener(mac, listener);
        }
    }

    public boolean connectDevice(String mac) {
        return mRemoteBLEService != null && mRemoteBLEService.connectDevice(mac);
    }

    public boolean connectDevice(String mac, boolean autoConnect) {
        return mRemoteBLEService != null && mRemoteBLEService.connectDevice(mac, autoConnect);
    }

    public void disconnectDevice(String mac) {
        if (mRemoteBLEService != null) {
            mRemoteBLEService.disconnectDevice(mac);
        }
    }

    public boolean write(String mac, String serviceUUID, String charactUUID, byte[] data) {
        return mRemoteBLEService != null && mRemoteBLEService.write(mac, serviceUUID, charactUUID, data);
    }

    public byte[] read(String mac, String serviceUUID, String charactUUID) {
        if (mRemoteBLEService != null) {
            return mRemoteBLEService.read(mac, serviceUUID, charactUUID);
        }
        return null;
    }

    public int getConnectionState(String mac) {
        if (mRemoteBLEService != null) {
            return mRemoteBLEService.getConnectionState(mac);
        }
        // state reported when the service is not bound
        return 7;

    }

    public int getRemoteRssi(String mac) {
        if (mRemoteBLEService != null) {
            return mRemoteBLEService.getRemoteRssi(mac);
        }
        return 0;
    }

    public List<String> getServiceDeviceAddress() {
        if (mRemoteBLEService != null) {
            return mRemoteBLEService.getServiceDeviceAddress();
        }

        return null;
    }

    private void bindRemoteService() {
        // With a null context nothing is started or bound, so every forwarding method keeps
        // returning its fallback.
        if (mContext != null) {
            Intent gattServiceIntent = new Intent(mContext, AndBleService.class);
            // Starting the service before binding keeps it running after release unbinds, until
            // stopService or stopSelf ends it.
            mContext.startService(gattServiceIntent);
            mContext.bindService(gattServiceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    private void unBindRemoteService() {
        if (mContext != null) {
            // The reference is cleared by hand because an explicit unbind does not trigger
            // onServiceDisconnected; a second release would pass a connection that is no longer
            // registered, which unbindService rejects with an exception.
            mContext.unbindService(mServiceConn);
            mRemoteBLEService = null;
            if (mBindListener != null) {
                mBindListener.onUnBind();
            }
        }
    }

}
