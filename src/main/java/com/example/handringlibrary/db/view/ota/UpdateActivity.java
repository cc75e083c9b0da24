/*
 * Downloads a firmware zip from the intent's URL to a fixed file in the app's files directory,
 * then uploads it to the device through the Nordic DFU library's DfuService, showing progress in a
 * donut widget. initData reads the extras and asks for storage permissions. Granting them starts
 * the download, and denying them closes the screen. A finished download sets mDownloaded and
 * starts the DFU. The progress listener registered in onCreate drives the UI until success, when a
 * countdown closes the screen, or failure, when a close button appears. A device-connected event
 * or the retry button can start the DFU again. Back is disabled for the whole screen.
 */
package com.example.handringlibrary.db.view.ota;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.handringlibrary.R;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class UpdateActivity extends BaseActivity {
    public static final String TAG = "UpdateActivity";

    public static final String URL = "url";
    public static final String MAC = "mac";
    public static final String TYPE = "type";//升级类型，1 时使用 Utils.newMac 转换后的地址
    private String mMac;
    private String mUrl;
    private DonutProgress mProgress;
    private Button mBtnClose;
    private Button mUpdate_again;
    private TextView mTvTitle;
    private TextView mTvSub0;
    private TextView mTvSub1;
    private ImageView mIvIcon;
    private TextView tv_percentage;
    private int mType;
    private TextView tv_timeCount;
    /**
     * Fixed target for the zip; every download overwrites the same file, and every DFU start reads
     * from it.
     */
    private String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        path = new File(getFilesDir(), "selvetor/bleota.zip").getAbsolutePath();
        setContentView(R.layout.activity_update_progress);
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so callbacks reach only this activity
        // instance while it exists.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
    }

    /**
     * Back does nothing, so the user cannot leave mid-update; the close button and the success
     * countdown are the exits.
     */
    @Override
    public void onBackPressed() {
        // 让返回无效
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is reported as not handled.
        return false;
    }

    @Override
    public void initView() {
        mProgress = (DonutProgress) findViewById(R.id.circleProgress);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSub0 = (TextView) findViewById(R.id.v0_sub);
        mTvSub1 = (TextView) findViewById(R.id.v0_sub1);
        mIvIcon = (ImageView) findViewById(R.id.v0_icon_arrow);
        mBtnClose = (Button) findViewById(R.id.btn_close);
        mUpdate_again = (Button) findViewById(R.id.update_again);
        tv_percentage = (TextView) findViewById(R.id.tv_percentage);
        tv_timeCount = (TextView) findViewById(R.id.tv_timeCount);

        mUpdate_again.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }


    @Override
    public void initData() {
        mUrl = getIntent().getStringExtra(URL);
        mMac = getIntent().getStringExtra(MAC);
        // Defaults to -1 when missing, so retries use the raw address unless the caller passed
        // exactly 1.
        mType = getIntent().getIntExtra(TYPE, -1);
        // The download begins only when both storage permissions are granted; a denial finishes
        // the activity without trying.
        requestRuntimePermission(
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        startDownZip();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        finish();
                    }
                });
    }

    private void startDownZip() {
        File file = new File(path);
        // Removes any zip left from an earlier run before the new download writes to the same
        // path.
        if (file.exists()) {
            file.delete();
        }

        // Initialises FileDownloader before getImpl is used to create the task.
        FileDownloader.setup(this);

        FileDownloader.getImpl().create(mUrl)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Recorded so that a later device-connected event can start the DFU if it
                        // is not already running.
                        mDownloaded = true;
                        // Always uses the unconverted address; only the retry button chooses the
                        // converted one for type 1.
                        updateOta();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Logger.d(TAG, "download error:" + e);
                        // A download failure shows the failure title and icon plus the close
                        // button.
                        mTvTitle.setText(R.string.shou_huan_sheng_ji_shi_bai);
                        mIvIcon.setImageResource(R.drawable.bbsj_sj_sb);
                        mBtnClose.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }


                }).start();
    }

    /**
     * Starts the DFU against mMac as given. mDfuRunning is set first, so a connection event
     * arriving meanwhile does not start a second upload.
     */
    private void updateOta() {

        //带虚拟按键的ZNSH OTA
        mDfuRunning = true;
        final DfuServiceInitiator starter = new DfuServiceInitiator(mMac)
                .setDeviceName("ZNSH")
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(12)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setZip(path);// this stage will upload new image.
        // Runs the upload in DfuService; progress and errors come back through
        // mDfuProgressListener.
        starter.start(this, DfuService.class);
    }

    /**
     * Same DFU setup, but the target address is first converted with Utils.newMac; used for type 1
     * retries.
     */
    private void updateOta(String mac) {

        //带虚拟按键的ZNSH OTA
        mDfuRunning = true;
        final DfuServiceInitiator starter = new DfuServiceInitiator(Utils.newMac(mac))
                .setDeviceName("ZNSH")
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(12)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setZip(path);// this stage will upload new image.
        starter.start(this, DfuService.class);
    }

    private boolean mResumed;
    private boolean mDfuCompleted;
    private String mDfuError;
    /**
     * Set only when the download completes; onEventReceive needs it before restarting the DFU.
     */
    private boolean mDownloaded;
    /**
     * True from a DFU start until an abort or error; blocks duplicate starts from connection
     * events.
     */
    private boolean mDfuRunning;

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mDfuCompleted && mDfuError != null) {
            if (mDfuCompleted || mDfuError != null) {
                final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // DFU notification id
                nm.cancel(283);
                mDfuCompleted = false;
                mDfuError = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes to the base handler, and that reaches the no-op onBackPressed;
        // every other key is reported unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
    }

    /**
     * 是否已更新进度
     */
    private boolean isProgresschanged;
    /**
     * 接收升级错误次数
     */
    private int errorCount = 0;

    /**
     * Most callbacks only log. Progress updates the UI, and abort and error clear mDfuRunning.
     * errorCount and isProgresschanged are shared with onClick.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Logger.d(TAG, "onDeviceConnecting ");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Logger.d(TAG, "onDfuProcessStarting ");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Logger.d(TAG, "onEnablingDfuMode ");
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Logger.d(TAG, "onFirmwareValidating ");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Logger.d(TAG, "onDeviceDisconnecting ");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Logger.d(TAG, "onDfuCompleted ");
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Logger.d(TAG, "onDfuAborted ");
            // Clearing this lets the next device-connected event start the upload again.
            mDfuRunning = false;
        }

        @Override
        @SuppressLint("CheckResult")
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            Logger.d(TAG, deviceAddress + "  升级进度：" + percent + "%");
            tv_percentage.setText(percent + "%");
            tv_percentage.setVisibility(View.VISIBLE);
            mUpdate_again.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
            // Any progress resets the count, so only errors in a row before progress resumes add
            // up.
            errorCount = 0;
            // Never reset once true. It lets later errors show the failure screen and lets the
            // retry button start the DFU again.
            isProgresschanged = true;
            mProgress.setProgress(percent);
            // At 100 the success flag is stored, the completed UI is shown, and a countdown closes
            // the screen.
            if (percent == 100) {
                SharedPreferencesUtils.putBoolean("bracelet_updata_succeed", true);
                mTvTitle.setText(R.string.shou_huan_sheng_ji_wan_cheng);
                mIvIcon.setImageResource(R.drawable.bbsj_sj_cg);
                tv_timeCount.setVisibility(View.VISIBLE);
                // Emits 0, 1, 2 at 0 s, 1 s and 2 s, shown as 3, 2, 1. It completes after the last
                // value, so finish runs about two seconds in.
                Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                tv_timeCount.setText(3 - aLong + "");
                            }
                        })
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                finish();
                            }
                        })
                        .subscribe();
            } else {
                mTvTitle.setText(getString(R.string.shou_huan_sheng_ji_zhong));
                mTvSub0.setText(getString(R.string.qing_wu_tui_chu_ci_jie_mian));
                mTvSub1.setText(getString(R.string.bing_bao_chi_shou_huan_yi_zhi_chu_yv_lian_jie_zhuang_tai));
                mIvIcon.setImageResource(R.drawable.opa_update_arrow);
            }
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Logger.d(TAG, "onError error:" + error + "errorType:" + errorType + "message:" + message);
            mDfuRunning = false;
            // Before any progress, errors stay silent until the sixth one: errorCount is checked
            // before the increment, so it reads 5 on the sixth call. After any progress, every
            // error shows the failure screen.
            if (errorCount >= 5 || isProgresschanged) {
                // The failure screen appears 3000 ms after the error; if progress arrives first,
                // it still overwrites the progress UI.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvTitle.setText(R.string.shou_huan_sheng_ji_shi_bai);
                        mTvSub0.setText(R.string.check_bracelet_conn_state);
                        mTvSub1.setText("");
                        mIvIcon.setImageResource(R.drawable.bbsj_sj_sb);
                        mBtnClose.setVisibility(View.VISIBLE);
                        mUpdate_again.setVisibility(View.GONE);
                        tv_percentage.setVisibility(View.GONE);
                    }
                }, 3000);
            }
            errorCount++;
        }
    };

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            finish();
        } else if (v.getId() == R.id.update_again) {
            // The DFU is restarted only if progress was seen earlier; type 1 uses the converted
            // address. The in-progress UI below is shown either way.
            if (isProgresschanged) {
                if (mType == 1) {
                    updateOta(mMac);
                } else {
                    updateOta();
                }
            }
            mTvTitle.setText(getString(R.string.shou_huan_sheng_ji_zhong));
            mTvSub0.setText(getString(R.string.qing_wu_tui_chu_ci_jie_mian));
            mTvSub1.setText(getString(R.string.bing_bao_chi_shou_huan_yi_zhi_chu_yv_lian_jie_zhuang_tai));
            mIvIcon.setImageResource(R.drawable.opa_update_arrow);
            mUpdate_again.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventReceive(ViewEvent viewEvent) {
        super.onEventReceive(viewEvent);
        // 2028: device connected, 2027: device disconnected
        if (viewEvent.getEvent() == 2028) {
            Logger.d(TAG, " device_conn_success");
            // Starts the upload on reconnect only when the zip is on disk and no DFU is in flight;
            // it uses the unconverted address whatever the type.
            if (mDownloaded && !mDfuRunning) {
                updateOta();
            }
        } else if (viewEvent.getEvent() == 2027) {
            Logger.d(TAG, " device_dis_conn_success");
        }
    }

    /**
     * Builds the intent with the three extras that initData reads, then starts this activity from
     * the given context.
     */
    public static void startAct(Context context, String url, String mac, int type) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(MAC, mac);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }
}
