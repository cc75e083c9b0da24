/*
 * Shows a pair of shoe firmware version strings from the launching intent and gates an update
 * button on BLE connection and battery level. The MAC, download URL and battery all come from
 * intent extras, which getStartIntent writes and the lazy properties read back. A click checks the
 * connection again. If connected, it opens UpdateShoesActivity with the stored MAC and mode 1.
 * Otherwise it asks for confirmation and opens it with Utils.newMac(mMac) and mode 2. This screen
 * closes as soon as the next one starts.
 */
package com.selvetor.sz.thermostatshoes.ota

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selvetor.sz.common.base.BaseActivity
import com.selvetor.sz.common.utils.FastBleUtils
import com.selvetor.sz.common.utils.Utils
import com.selvetor.sz.common.view.AlertDialog
import com.selvetor.sz.thermostatshoes.R

class ShoesNewVersionActivity : BaseActivity(){

    var mAlertDialog: AlertDialog?=null
    /**
     * The lazy extras are read on first access, which falls in onCreate after the intent is set.
     * Each is null when its extra was not supplied.
     */
    private val mOldVersion:String? by lazy { intent.getStringExtra(OLD_VERSION) }
    private val mNewVersion:String? by lazy { intent.getStringExtra(NEW_VERSION) }
    public val mDownloadUrl:String? by lazy { intent.getStringExtra(DOWNLOAD_URL) }
    public val mMac:String? by lazy { intent.getStringExtra(MAC) }
    /**
     * A missing Battery extra defaults to 0, which takes the under-60 branch and disables the
     * update button.
     */
    private val battery:Int by lazy { intent.getIntExtra(BATTERY,0) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shoes_new_version)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text=getString(R.string.find_new_version)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        var tvShoesOldVersion= findViewById<TextView>(R.id.tv_shoes_oldVersion)
        tvShoesOldVersion.text=mOldVersion
        var tvShoesNewVersion= findViewById<TextView>(R.id.tv_shoes_newVersion)
        tvShoesNewVersion.text=mNewVersion
        var tvShoesUpdate= findViewById<TextView>(R.id.tv_shoes_update)
        tvShoesUpdate.setOnClickListener {
            // The connection can change after onCreate, so it is checked again on each click
            // rather than relying on the enabled state.
            if(FastBleUtils.create().isConnected(mMac)){
                UpdateShoesActivity.startAct(this,mDownloadUrl,mMac,1)
                finish()
            } else {
                // The dialog is kept in a field so both button handlers can dismiss the same
                // instance before finishing.
                mAlertDialog = AlertDialog(this).builder().setMsg("是否重置发热鞋？").setPositiveButton(
                        getString(R.string.confirm)
                ) {
                    mAlertDialog?.dissmiss()
                    // This path passes the MAC transformed by Utils.newMac, not the stored one,
                    // together with mode 2.
                    UpdateShoesActivity.startAct(this,mDownloadUrl, Utils.newMac(mMac),2)
                    finish()
                }
                        .setNegativeButton(
                                getString(R.string.str_cancel)
                        ) {
                            mAlertDialog?.dissmiss()
                            finish()
                        }
                mAlertDialog?.show()
            }

        }

        // Connection is tested before battery, so a disconnected device shows the no-connection
        // tip whatever its battery. When connected, battery 59 disables the button with the update
        // hint, and 60 enables it.
        if(!FastBleUtils.create().isConnected(mMac)){
            tvShoesUpdate.isEnabled=false
            tvShoesUpdate.setTextColor(resources.getColor(R.color.secondary_color_666666))
            var tvShoesUpdateTip= findViewById<TextView>(R.id.tv_shoes_update_tip)
            tvShoesUpdateTip.text=getString(R.string.heated_shoes_no_connect_update)
        } else if( battery < 60){
            tvShoesUpdate.isEnabled = false
            tvShoesUpdate.setTextColor(resources.getColor(R.color.secondary_color_666666))
            var tvShoesUpdateTip = findViewById<TextView>(R.id.tv_shoes_update_tip)
            tvShoesUpdateTip.text=getString(R.string.heated_shoes_update_hint)
        } else {
            tvShoesUpdate.isEnabled = true
            tvShoesUpdate.setTextColor(resources.getColor(R.color.main_color))
            var tvShoesUpdateTip = findViewById<TextView>(R.id.tv_shoes_update_tip)
            // Clearing the tip on the enabled path means no stale warning text remains from the
            // layout.
            tvShoesUpdateTip.text=""
        }

    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun processMessage(message: Message?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 32 with RESULT_OK is forwarded: it passes OK to this screen's caller
        // and closes.
        if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    override fun onClick(v: View?) {

    }

    companion object {
        private const val OLD_VERSION="oldVersion"
        private const val NEW_VERSION="newVersion"
        private const val DOWNLOAD_URL="downloadUrl"
        private const val MAC="MAC"
        private const val BATTERY="Battery"

        /**
         * The extras are written under the same private keys the lazy properties read, so callers
         * must build the intent here for those reads to find values.
         */
        fun getStartIntent(
                context: Context, oldVersion: String, newVersion: String, downloadUrl: String, mac:String,battery:Int
        ): Intent {
            return Intent(context, ShoesNewVersionActivity::class.java)
                    .putExtra(OLD_VERSION, oldVersion)
                    .putExtra(NEW_VERSION, newVersion)
                    .putExtra(DOWNLOAD_URL, downloadUrl)
                    .putExtra(MAC, mac)
                .putExtra(BATTERY, battery)
        }

    }
}
