/*
 * Shows a screen offering a ring firmware update, using the old and new version strings, download
 * URL and MAC passed in the extras that getStartIntent builds. Tapping update asks FastBleUtils
 * whether the device with that MAC is connected. If it is, UpdateActivity starts with the original
 * MAC and mode 1. If not, a dialog asks whether to reset the ring: confirm starts UpdateActivity
 * with Utils.newMac(mac) and mode 2, and cancel only closes. Every path closes this screen.
 */
package com.example.handringlibrary.db.view.ota

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.handringlibrary.R
import com.selvetor.sz.common.base.BaseActivity
import com.selvetor.sz.common.utils.FastBleUtils
import com.selvetor.sz.common.utils.Utils
import com.selvetor.sz.common.view.AlertDialog

/**
 *  desc : 查询到新版本
 */

class FindNewVersionActivity : BaseActivity() {
    /**
     * Extras are read lazily on first access, so they come from the intent this activity was
     * started with; a missing string extra gives null.
     */
    private val mOldVersion by lazy { intent.getStringExtra(OLD_VERSION) }
    private val mNewVersion by lazy { intent.getStringExtra(NEW_VERSION) }
    private val mDownloadUrl by lazy { intent.getStringExtra(DOWNLOAD_URL) }
    private val mMac by lazy { intent.getStringExtra(MAC) }
    private val battery by lazy { intent.getIntExtra(BATTERY,0) }
    /**
     * Kept in a field so each button listener can dismiss the same dialog it belongs to.
     */
    private var mAlertDialog: AlertDialog? = null

    override fun processMessage(msg: Message?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_new_version)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.find_new_version)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        val tvOldVersion = findViewById<TextView>(R.id.tv_oldVersion)
        tvOldVersion.text = mOldVersion
        val tvNewVersion = findViewById<TextView>(R.id.tv_newVersion)
        tvNewVersion.text = mNewVersion
        val tvUpdate = findViewById<TextView>(R.id.tv_update)
        tvUpdate.setOnClickListener {
            //1、判断手环是否在线，手环在线，升级；  第一层
            var isOnLine = FastBleUtils.create().isConnected(mMac)
            // The connection state is checked on each tap, not cached, so it reflects the device
            // at that moment.
            if (isOnLine) {
                //手环在线直接升级
                UpdateActivity.startAct(this, mDownloadUrl, mMac, 1)
                // Finishing after the launch removes this screen from the back stack.
                finish()
                return@setOnClickListener
            } else {
                mAlertDialog = AlertDialog(this).builder().setMsg("是否重置手环？")
                    .setPositiveButton(getString(R.string.confirm), View.OnClickListener {
                        mAlertDialog?.dissmiss()
                        //重置手环
                        UpdateActivity.startAct(this, mDownloadUrl, Utils.newMac(mMac), 2)
                        finish()
                    })
                    .setNegativeButton(getString(R.string.str_cancel), View.OnClickListener {
                        mAlertDialog?.dissmiss()
                        //取消升级
                        finish()
                    })
                mAlertDialog?.show()
            }
        }
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun onClick(view: View?) {

    }

    companion object {
        private const val OLD_VERSION = "oldVersion"
        private const val NEW_VERSION = "newVersion"
        private const val DOWNLOAD_URL = "downloadUrl"
        private const val MAC = "MAC"
        private const val BATTERY = "Battery"

        fun getStartIntent(
            context: Context, oldVersion: String, newVersion: String,
            downloadUrl: String,mac:String,battery:Int
        ): Intent {
            // The extra keys are the same constants the lazy fields read, so both sides must
            // change together.
            return Intent(context, FindNewVersionActivity::class.java).putExtra(
                OLD_VERSION,
                oldVersion
            ).putExtra(NEW_VERSION, newVersion).putExtra(DOWNLOAD_URL, downloadUrl).putExtra(MAC,mac).putExtra(BATTERY,battery)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request code 32 is passed on as this screen's own RESULT_OK before it
        // closes; any other result leaves it open.
        if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
