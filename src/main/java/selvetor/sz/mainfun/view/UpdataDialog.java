/*
 * Shows a download-progress dialog for an APK, fetches the file on a background thread, and opens
 * the package installer when the stream ends. The caller builds the dialog and calls
 * UpdataProgressBarDialog to inflate the layout and open the window. It then calls show to attach
 * that layout, and downloadApk to start fetching. The download runnable writes progress and length
 * into fields and posts message codes to myHandler, which updates the bar and text and starts
 * installation on the thread that created the dialog. The cancel button sets interceptFlag, which
 * the download loop checks after each chunk it writes.
 */
package selvetor.sz.mainfun.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import selvetor.sz.mainfun.R;

/**
 * Custom upgrade prompt dialog box 自定义的更新提示框
 */
public class UpdataDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Message code posted after every read so the handler refreshes the bar from the progress
     * field.
     */
    private static final int DOWN_UPDATE = 1;

    /**
     * Message code posted once a read returns no bytes; the handler then opens the installer.
     */
    private static final int DOWN_OVER = 2;

    private Context mContext;

    private View view;

    private ProgressBar progressBar;
    private TextView progress_percent;
    private TextView progress_number;
    /**
     * 取消更新
     **/
    private Button up_bt;

    private String apkUrl;
    /** 保存文件的 存放的地址 **/
    private String savePath;
    /** 保存文件的 名字 **/
    private String saveFileName;

    /**
     * Set by the cancel button; the download loop stops after its current write once it sees true.
     */
    private boolean interceptFlag = false;

    /**
     * Whole percent of length received so far, written by the download thread and read by the
     * handler.
     */
    private int progress;
    /** 更新的数据的总长度 **/
    private int length;
    private Thread downLoadThread;

    /**
     * 下载的线程
     */
    private Runnable mdownApkRunnable = () -> {
        try {
            URL url = new URL(apkUrl);
            Logger.d(apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // getContentLength gives the byte count from the response header, or -1 when the
            // server sends none.
            length = conn.getContentLength();
            InputStream ins = conn.getInputStream();
            // savePath is only a directory, created with its parents if missing; the APK itself is
            // written to the full path held in saveFileName.
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String apkFile = saveFileName;
            File ApkFile = new File(apkFile);
            FileOutputStream fos = new FileOutputStream(ApkFile);
            int count = 0;
            byte[] buf = new byte[1024];
            do {
                int numRead = ins.read(buf);
                count += numRead;
                // Integer percent from the bytes read so far; for example 512000 of 1024000 bytes
                // gives 50.
                progress = (int) (((float) count / length) * 100);
                // An update goes out before the end-of-stream check, so the final read also
                // triggers one refresh.
                this.myHandler.sendEmptyMessage(DOWN_UPDATE);
                // read returns -1 at end of stream; the loop then posts DOWN_OVER and leaves
                // without writing.
                if (numRead <= 0) {
                    this.myHandler.sendEmptyMessage(DOWN_OVER);
                    break;
                }
                fos.write(buf, 0, numRead);
            } while (!interceptFlag);// 点击取消就停止下载.

            fos.close();
            ins.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    };

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the dialog, normally the UI thread, which is why the download thread reaches the
     * views only through messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Shows one point above the computed percent, so 50 appears as 51%; once that
                    // shown value reaches 100 the dialog closes.
                    progressBar.setProgress(progress + 1);
                    progress_percent.setText((progress + 1) + "%");
                    // Integer division drops the remainder, so 5767168 bytes shows as 5MB.
                    progress_number.setText(length / 1024 / 1024 + "MB");
                    if (progress + 1 >= 100) {
                        dismiss();
                    }
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    public UpdataDialog(Context context, String apkUrl, String savePath, String saveFileName) {
        super(context);
        this.mContext = context;
        this.apkUrl = apkUrl;
        this.savePath = savePath;
        this.saveFileName = saveFileName;
        initView(context);

    }

    private void initView(Context context) {
        mContext = context;
    }

    /**
     * Must run before show, since it is the only place view and its children are set; super.show
     * here opens the window without going through the override below.
     */
    public UpdataDialog UpdataProgressBarDialog() {
        view = LayoutInflater.from(mContext).inflate(R.layout.updata_progress_dialog, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_up);
        progress_percent = (TextView) view.findViewById(R.id.progress_percent);
        progress_number = (TextView) view.findViewById(R.id.progress_number);
        up_bt = (Button) view.findViewById(R.id.up_bt);
        up_bt.setOnClickListener(this);
        super.show();
        return this;
    }

    @Override
    public void show() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Attaches the layout inflated in UpdataProgressBarDialog; this override never calls
        // super.show, so the window must already be open.
        setContentView(view);
    }

    /**
     * 启动下载
     */
    public void downloadApk() {
        // Each call starts another thread running the same runnable, writing to the same file and
        // fields.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 下载完成后启动安装包
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        // Needed because mContext may not be an Activity, and starting an activity from any other
        // context requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * 取消点击下载
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_bt) {
            // Only stops the download loop; the partly written file stays at saveFileName.
            interceptFlag = true;
            dismiss();
        }
    }
}
