/*
 * Downloads a firmware file from the URL passed in the launch intent into external storage, then
 * streams the whole file over BLE to the shoe whose MAC was passed in, showing progress and a
 * success or failure screen. Control runs from initData, which asks for storage permission, to
 * startDownZip, whose completion callback calls updateOta to read the file and send it through
 * FastBleUtils. The mDownloaded and mSending flags are shared between the download callback, the
 * send callbacks and the connection event handler, so a reconnect can restart sending once the
 * file exists. A successful send stores a preference flag and finishes the screen after a short
 * countdown.
 */
package com.selvetor.sz.thermostatshoes.ota;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.MLog;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ble.Constant;
import com.selvetor.sz.thermostatshoes.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UpdateShoesActivity extends BaseActivity {
    public static final String TAG = UpdateShoesActivity.class.getSimpleName();

    /**
     * Intent extra keys written by startAct and read back in initData; both sides must use these
     * same constants.
     */
    public static final String MAC = "mac";
    public static final String URL = "url";
    public static final String TYPE = "type";
    private String mMac;

    private DonutProgress mProgress;
    private TextView mTvTitle, mTvSub0, mTvSub1;
    private ImageView mIvIcon;
    private Button mBtnClose;
    private boolean mResumed;
    private boolean mDfuCompleted;

    private String mDfuError;
    private TextView tv_percentage;
    private Button mUpdate_again;
    private int mType;
    private TextView tv_timeCount;
    private String mUrl;
    /**
     * Set once the download completes and never cleared in this class, so a later connection event
     * can resend without downloading again.
     */
    private boolean mDownloaded;
    /**
     * Set to true when a send starts and cleared only on write failure, so after a successful send
     * the connection event handler will not start another one.
     */
    private boolean mSending;

    /**
     * Replaced in initData by a name taken from the URL, so this initial value is only used if
     * initData never runs.
     */
    private String path = Environment.getExternalStorageDirectory()
            + "/selvetor/SFW-0290000_V0.1.1.bin";

    /**
     * Returns the whole file as one array, or null on any IOException. A missing file has length
     * 0, so a zero-length array is built, then the FileInputStream constructor throws and null is
     * returned. An existing empty file yields a zero-length array rather than null, and updateOta
     * sends it. Close errors are printed and swallowed so they never replace the result.
     */
    private static byte[] readBytesFromFile(String filePath) {
        FileInputStream fileInputStream = null;
        byte[] bytesArray = null;
        try {
            File file = new File(filePath);
            bytesArray = new byte[(int) file.length()];

            //read file into bytes[]
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytesArray);
        } catch (IOException e) {
            Log.d(TAG, "readBytesFromFile:" + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The string concatenation logs the array's identity rather than its contents, plus its
        // length.
        Log.d(TAG, "bytesArray:" + bytesArray + ",length:" + bytesArray.length);
        return bytesArray;
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set on the shared BleManager singleton, so this packet split size applies to every later
        // fastble write in the app, not just this screen.
        BleManager.getInstance().setSplitWriteNum(800);
        setContentView(R.layout.activity_update_shoes);
        super.onCreate(savedInstanceState);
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
        mMac = this.getIntent().getStringExtra(MAC);
        mType = this.getIntent().getIntExtra(TYPE, -1);
        int i = mUrl.lastIndexOf("/");
        path = Environment.getExternalStorageDirectory()
                + "/selvetor/" + mUrl.substring(i + 1);
        // Storage permission is required because both the download target and the later read use
        // external storage. Denial closes the screen, since nothing else can proceed.
        requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                startDownZip();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                finish();
            }
        });

    }

    /**
     * Any earlier file at the same path is deleted first, so a completed download always reflects
     * the current URL rather than a leftover copy.
     */
    private void startDownZip() {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(mUrl)
                .setPath(path).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The flag must be set before updateOta so that a connection event arriving during
                // the send sees the file as ready.
                mDownloaded = true;
                updateOta();
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                showUpdateFail();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    private void showUpdateFail() {
        mTvTitle.setText(getString(R.string.smart_heating_shoes_update_fail));
        mIvIcon.setImageResource(R.drawable.ota_fail);
        tv_percentage.setVisibility(View.GONE);
        mProgress.setVisibility(View.INVISIBLE);
        mBtnClose.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false both for a missing file and when the check throws.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Reads the downloaded file and hands it to FastBleUtils for the shoe at mMac. Write callbacks
     * report current and total, which drive the progress UI. Callers are the download completion,
     * the retry button and the connection event.
     */
    private void updateOta() {
        // Logged for diagnosis only; the null check on the read result is what actually stops the
        // send.
        Log.d(TAG, "文件是否存在:" + fileIsExists(path));
        byte[] data = readBytesFromFile(path);
        if (data == null) {
            showUpdateFail();
            return;
        }
        Glide.with(this).asGif().load(R.drawable.ota_animtion).into(mIvIcon);
        mSending = true;
        FastBleUtils.create().getSensorInstance().sendShoes(mMac, data, new FastBleUtils.OnBleShoesWriteListener() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.i(TAG, "发送成功: onWriteSuccess:" + path + "\n,current:"
                        + current + ",total:" + total);
                // Integer percentage, e.g. current 3 of total 8 gives 300 / 8 = 37. current
                // reaching total is the only success condition.
                int progress = current * 100 / total;
                mProgress.setProgress(progress);
                tv_percentage.setText(progress + "%");
                tv_percentage.setVisibility(View.VISIBLE);
                mBtnClose.setVisibility(View.GONE);
                mUpdate_again.setVisibility(View.GONE);
                if (current == total) {
                    //成功
                    SharedPreferencesUtils.putBoolean("bracelet_updata_succeed", true);
                    mTvTitle.setText(getString(R.string.smart_heating_shoes_update_success));
                    mIvIcon.setImageResource(R.drawable.ota_success);
                    tv_percentage.setVisibility(View.GONE);
                    mProgress.setVisibility(View.INVISIBLE);
                    tv_timeCount.setVisibility(View.VISIBLE);
                    // Emits 0, 1 and 2 at one-second spacing, starting at once. The text therefore
                    // shows 3, 2, 1, and the activity finishes when the stream completes after the
                    // third value, about two seconds in.
                    Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // 3 - aLong is computed as a number first, and only then
                                    // turned into a string by the + "".
                                    tv_timeCount.setText(3 - aLong + "");
                                }
                            }).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            UpdateShoesActivity.this.finish();
                        }
                    }).subscribe();

                } else {
                    //update
                    mTvTitle.setText(getString(R.string.smart_heating_shoes_update));
                    mTvSub0.setText(getString(R.string.qing_wu_tui_chu_ci_jie_mian));
                    mTvSub1.setText(getString(R.string.keep_smart_heating_shoes_connect));
                }
            }

            @Override
            public void onWriteFailure() {
                Log.i(TAG, "发送失败: onWriteSuccess:" + path);
                // Clearing the flag lets the next connection event or the retry button start a
                // fresh send of the same file.
                mSending = false;
                mTvTitle.setText(getString(R.string.smart_heating_shoes_update_fail));
                mTvSub1.setText("");
                mIvIcon.setImageResource(R.drawable.ota_fail);
                tv_percentage.setVisibility(View.GONE);
                mTvSub0.setText(getString(R.string.check_bracelet_conn_state));
                mProgress.setVisibility(View.INVISIBLE);
                mBtnClose.setVisibility(View.VISIBLE);
                mUpdate_again.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // An error is cleared only when a completed flag is also set; either field alone is left
        // as it is.
        if (mDfuCompleted) {
            if (mDfuError != null) {
                mDfuCompleted = false;
                mDfuError = null;
            }
        }
    }

    /**
     * Writes data to the characteristic whose service and characteristic UUIDs come from
     * Constant's DFU getters. A null device returns without calling the listener at all. fastble
     * reports each split packet to onWriteSuccess, so the listener may be told of success more
     * than once for one call.
     */
    public void write(BleDevice mBleDevice, final byte[] data, final OnBleWriteListener onBleWriteListener) {
        if (mBleDevice == null) return;
        BleManager.getInstance().write(mBleDevice, Constant.INSTANCE.getDfuServiceUuid(), Constant.INSTANCE.getDfuUuid(), data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        Logger.w(TAG, "write onWriteSuccess:" + Arrays.toString(justWrite) +
                                " mac:" + mBleDevice.getMac());
                        // Unlike the Logger line above, this records the full data passed in, not
                        // only the packet just written.
                        MLog.INSTANCE.writeToBracelet("write onWriteSuccess:"
                                + "  " + Arrays.toString(data) + "\n mac: "
                                + " " + mBleDevice.getMac());
                        if (onBleWriteListener != null)
                            onBleWriteListener.onWriteSuccess();

                    }

                    @Override
                    @SuppressLint("CheckResult")
                    public void onWriteFailure(final BleException exception) {
                        Logger.e(TAG, "write onWriteFailure:" + exception.getDescription() +
                                " mac:" + mBleDevice.getMac());

                        if (onBleWriteListener != null)
                            onBleWriteListener.onWriteFailure();
                    }
                });
    }

    public interface OnBleWriteListener {
        void onWriteSuccess();

        void onWriteFailure();
    }

    /**
     * Turns dash-separated addresses into colon form, e.g. "AA-BB-CC" becomes "AA:BB:CC".
     */
    public String formatMac(final String mac) {
        return mac.replaceAll("-", ":");
    }

    /**
     * Back presses have no effect. Within this class the screen closes only through the close
     * button, a denied permission or the countdown after success.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches the default handling; every other key is reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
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
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close){
            finish();
        }else if (v.getId() == R.id.update_again){
            // Resends the already downloaded file without downloading it again, then switches the
            // text back to the in-progress messages.
            updateOta();
            mTvTitle.setText(getString(R.string.smart_heating_shoes_update));
            mTvSub0.setText(getString(R.string.qing_wu_tui_chu_ci_jie_mian));
            mTvSub1.setText(getString(R.string.keep_smart_heating_shoes_connect));
            mUpdate_again.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        // Event 2028 is logged as a device connection. It restarts the send only when the file is
        // ready and no send has been started or left running since the last failure.
        if (event.getEvent() == 2028) {
            //设备连接成功

            Logger.d(TAG, " device_conn_success");
            if (mDownloaded && !mSending) {
                updateOta();
            }
        }else if (event.getEvent() == 2027){
            Logger.d(TAG, " device_dis_conn_success");

        }
    }

    /**
     * Builds the launch intent with the same extra keys initData reads. The URL must contain the
     * file name after its last slash, because that name becomes the local path.
     */
    public static  void startAct(Context context , String url , String macAddress , int deviceType){
        Intent intent = new Intent(context , UpdateShoesActivity.class);
        intent.putExtra(URL , url);
        intent.putExtra(MAC, macAddress);
        intent.putExtra(TYPE, deviceType);
        context.startActivity(intent);
    }
}
