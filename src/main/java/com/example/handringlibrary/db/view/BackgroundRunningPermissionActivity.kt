/*
 * Screen that sends the user to system settings so the app can keep running in the background. The
 * title bar's back action finishes it. One button hands off to SettingUtils.enterWhiteListSetting,
 * and the other opens this app's application-details settings page.
 */
package com.example.handringlibrary.db.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.example.handringlibrary.R
import com.example.handringlibrary.db.utils.SettingUtils
import com.example.handringlibrary.db.view.baseLike.LikeBaseActivity
import com.selvetor.sz.common.view.TitleBarView

class BackgroundRunningPermissionActivity : LikeBaseActivity() {
    companion object {
        /**
         * Callers launch this screen with the returned explicit intent, which carries no extras.
         */
        fun getStartIntent(context: Context) =
            Intent(context, BackgroundRunningPermissionActivity::class.java)
    }

    override fun layoutId(): Int = R.layout.activity_background_running_permssion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TitleBarView>(R.id.titleBar).setBackClick(object : TitleBarView.OnBackCLickListener {
            override fun OnBackClick(v: View) {
                finish()
            }
        })
        findViewById<Button>(R.id.btn_openAutoStartPerm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SettingUtils.enterWhiteListSetting(this@BackgroundRunningPermissionActivity)
            }
        })
        findViewById<Button>(R.id.btn_openPowerPerm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mIntent = Intent()
                mIntent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A Uri with the "package" scheme and this app's package name selects which app's
                // details page the settings action opens.
                mIntent.data = Uri.fromParts("package", packageName, null)
                startActivity(mIntent)
            }
        })
    }
}
