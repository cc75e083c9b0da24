/*
 * Gives the Nordic DFU base service the notification target it asks a subclass for; the firmware
 * transfer itself is inherited from DfuBaseService.
 */
package com.example.handringlibrary.db.view.ota;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The service that sends the ring its new firmware (started by UpdateActivity through
 * DfuServiceInitiator); its notification opens NotificationActivity, which brings back the update
 * screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
