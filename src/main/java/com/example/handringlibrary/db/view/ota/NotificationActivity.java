/*
 * Launched from a notification, it rebuilds a back stack of HandRingSettingActivity under
 * UpdateActivity when it is alone in its task, passing along its own extras. It never stays on
 * screen.
 */
package com.example.handringlibrary.db.view.ota;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.handringlibrary.db.view.HandRingSettingActivity;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Here we have to check if current activity is root activity of the task. */
        if (isTaskRoot()) {
            // startActivities launches the array in order, so UpdateActivity ends up on top and
            // back leads to the settings screen.
            final Intent parentIntent = new Intent(this, HandRingSettingActivity.class);
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Intent childIntent = new Intent(this, UpdateActivity.class);
            // Forwards whatever extras this intent arrived with to UpdateActivity.
            childIntent.putExtras(getIntent().getExtras());
            /** Start parent activity and child activity. */
            startActivities(new Intent[]{parentIntent, childIntent});
        }
        /**
         * Call finish() in any case.
         */
        finish();
    }
}
