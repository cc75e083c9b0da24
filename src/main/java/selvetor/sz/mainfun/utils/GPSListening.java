/*
 * Registers a receiver for location-provider changes in the constructor. On each change it reads
 * whether the GPS provider is enabled and passes that to the callback. onDestroy must be called to
 * unregister the receiver.
 */
package selvetor.sz.mainfun.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * 监听 GPS 开关：定位开关变化时把 GPS 是否打开告诉 GPSInterface
 */
public class GPSListening {

    private final Context mContext;
    private final GPSInterface mGpsInterface;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                // Any provider change triggers this, so the callback may get the same GPS state
                // twice, for example when only the network provider was switched.
                mGpsInterface.gpsSwitchState(isGpsOpen());
            }
        }
    };

    public GPSListening(Context context, GPSInterface gpsInterface) {
        this.mContext = context;
        this.mGpsInterface = gpsInterface;
        mContext.registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    private boolean isGpsOpen() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Nulling the receiver makes a second onDestroy do nothing; unregistering the same
            // receiver twice would throw IllegalArgumentException.
            mReceiver = null;
        }
    }
}
