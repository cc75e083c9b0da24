/*
 * Runs a portrait-locked camera screen that takes photos or records video, from on-screen buttons
 * or from bus events matched to the device address passed in the launching intent. Taps and events
 * both lead to capturePhoto or captureVideo. The camera library then calls onPictureTaken or
 * onVideoTaken, which update the thumbnail; photos are also written to disk off the UI thread and
 * their paths added to result_list. mCapturingVideo holds the chosen mode, the video toggle's
 * checked state holds whether recording is on, and a one-second Timer posts through the Handler to
 * show elapsed recording time.
 */
package com.selvetor.camera.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.Size;
import com.selvetor.camera.R;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 人像相机
 */
public class CameraTakingActivity extends BaseActivity {


    /**
     * Last photo written by WriteToFileTask; it gates the thumbnail tap in picture mode and, on
     * destroy, is the one file sent for a media scan.
     */
    private File Image_result;
    private Button btn_switch_lens;
    private CameraView camera;

    private Button btn_taking_photo;
    private ToggleButton btn_taking_video;
    private CheckBox cb_flash_photo;
    /**
     * Paths of each photo saved in this session, in save order, handed whole to the picture
     * viewer.
     */
    private ArrayList<String> result_list;
    private TextView tv_cancel_photo;
    private ImageView camera_image;
    private Button tv_taking_photo, tv_taking_video;
    private static final String TAG = "CameraTakingActivity";
    /**
     * True while video mode is selected, not only while recording; whether recording is running is
     * the checked state of btn_taking_video.
     */
    private boolean mCapturingVideo = false;
    private File video_path = null;
    private Size mCaptureNativeSize;
    private final String[] permission = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * False between starting and stopping a recording, which makes toggleCamera refuse to switch
     * lenses.
     */
    private boolean isSwitchVideo = true;
    private Timer timer = null;
    /**
     * Ticks counted by the recording timer, one per second, set back to zero when the timer is
     * cancelled.
     */
    private long Time_Count = 0;
    /**
     * Message code the timer task posts and the handler checks.
     */
    private static final int TIME_COUNT = 100;
    /**
     * Address of the device whose notifications may trigger capture, read from the intent in
     * initView.
     */
    private String deviceMac = "";

    private TextView camera_timer;

    /**
     * Sets the layout, registers for bus events, locks portrait and keeps the screen on, all
     * before super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_taking);
        EventBus.getDefault().register(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 不锁屏
        getWindow().setFormat(PixelFormat.UNKNOWN);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Created only once, so paths already collected survive a repeated initView call.
        if (result_list == null) {
            result_list = new ArrayList<String>();
        }
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so callers must pass a
        // deviceMac string extra.
        deviceMac = extras.getString("deviceMac");

        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);

        camera = (CameraView) findViewById(R.id.camera);
        camera_timer = (TextView) findViewById(R.id.camera_timer);

        tv_taking_photo = (Button) findViewById(R.id.tv_taking_photo);
        tv_taking_video = (Button) findViewById(R.id.tv_taking_video);
        btn_taking_photo = (Button) findViewById(R.id.btn_taking_photo);
        btn_taking_video = (ToggleButton) findViewById(R.id.btn_taking_video);

        cb_flash_photo = (CheckBox) findViewById(R.id.cb_flash_photo);
        btn_switch_lens = (Button) findViewById(R.id.btn_switch_lens);
        tv_cancel_photo = (TextView) findViewById(R.id.tv_cancel_photo);
        camera_image = (ImageView) findViewById(R.id.camera_image);

        // Every clickable control shares the one onClick dispatcher, which branches on view id.
        btn_taking_photo.setOnClickListener(this);
        btn_taking_video.setOnClickListener(this);
        cb_flash_photo.setOnClickListener(this);
        btn_switch_lens.setOnClickListener(this);
        tv_cancel_photo.setOnClickListener(this);
        camera_image.setOnClickListener(this);
        tv_taking_photo.setOnClickListener(this);
        tv_taking_video.setOnClickListener(this);
        initListener();
    }

    private void initListener() {

        camera.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
            }

            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(byte[] picture) {
                // The same bytes feed two independent paths: a downscaled thumbnail and a
                // background write to disk.
                setCameraImage(picture);
                saveMyBitmap(picture);
            }

            @Override
            public void onVideoTaken(File video) {
                super.onVideoTaken(video);

                try {
                    // Remembered so a thumbnail tap in video mode can play this file.
                    video_path = video;
                    // The thumbnail is set only when a frame could be extracted; getVideoThumbnail
                    // returns null on failure instead of throwing.
                    if (getVideoThumbnail(video.getPath()) != null) {
                        camera_image.setImageBitmap(getVideoThumbnail(video.getPath()));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                }
            }
        });
    }

    private void setCameraImage(byte[] picture) {
        // Scales the image to fit within 1000 by 1000 pixels; the bitmap arrives through the
        // callback.
        CameraUtils.decodeBitmap(picture, 1000, 1000, new CameraUtils.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                camera_image.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera starts here only when authorizeRuntimePermission returns true; otherwise
        // onRequestPermissionsResult starts it once permissions are granted.
        if (authorizeRuntimePermission()) {
            camera.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview while the activity is paused; onResume starts it again.
        camera.stop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_taking_photo) {
            if (!authorizeRuntimePermission()) {
                return;
            }
            // captureVideo returns at once unless the camera session type is VIDEO.
            if (!btn_taking_video.isChecked()) {
                btn_taking_video.setChecked(false);

                captureVideo(false);

            }
            capturePhoto();
        } else if (id == R.id.cb_flash_photo) {
            // The checkbox has already changed when onClick runs: checked turns flash ON,
            // unchecked turns it OFF.
            if (cb_flash_photo.isChecked()) {
                camera.setFlash(Flash.ON);
            } else {
                camera.setFlash(Flash.OFF);
            }
        } else if (id == R.id.btn_switch_lens) {
            toggleCamera();
        } else if (id == R.id.camera_image) {
            // In picture mode a tap opens the viewer on the saved photos; in video mode it plays
            // the last recorded file. Each does nothing until something has been captured.
            if (!mCapturingVideo) {
                if (Image_result != null) {
                    openAlbum(Image_result);
                }

            } else {
                if (video_path != null) {
                    onVideo(video_path);
                }
            }
        } else if (id == R.id.btn_taking_video) {

            //验证录音权限是否被占用
            if (Build.MANUFACTURER.equals("vivo") && btn_taking_video.isChecked() && !DetectionPermissions()) {
                // Reached on vivo devices when the toggle has just been checked and the microphone
                // test fails; DetectionPermissions has already called finish, so no recording
                // starts.
                return;
            }

            // The toggle has already flipped when onClick runs, so unchecked means stop recording
            // and checked means start.
            if (!btn_taking_video.isChecked()) {
                if (authorizeRuntimePermission()) {
                    btn_taking_video.setChecked(false);
                    captureVideo(false);
                }
            } else {
                if (authorizeRuntimePermission()) {
                    btn_taking_video.setChecked(true);
                    captureVideo(true);
                }
            }

        } else if (id == R.id.tv_taking_photo) {

            // Picture mode: switches the session, highlights this label, and shows the photo
            // shutter in place of the video toggle.
            camera.setSessionType(SessionType.PICTURE);
            mCapturingVideo = false;
            tv_taking_photo.setTextColor(getResources().getColor(R.color.ecbd00_color));
            tv_taking_video.setTextColor(getResources().getColor(R.color.secondary_color_ffffff));
            btn_taking_video.setVisibility(View.GONE);
            btn_taking_photo.setVisibility(View.VISIBLE);

        } else if (id == R.id.tv_taking_video) {

            // Video mode mirrors the picture branch; recording itself waits for the toggle or a
            // remote event.
            camera.setSessionType(SessionType.VIDEO);
            mCapturingVideo = true;
            tv_taking_photo.setTextColor(getResources().getColor(R.color.secondary_color_ffffff));
            tv_taking_video.setTextColor(getResources().getColor(R.color.ecbd00_color));
            btn_taking_video.setVisibility(View.VISIBLE);
            btn_taking_photo.setVisibility(View.GONE);

        } else if (id == R.id.tv_cancel_photo) {
            finish();
        }
    }

    /**
     * 验证是Vivo机型时，使用录音权限是否被占用
     */
    private boolean DetectionPermissions() {

        // Tests whether the microphone works by opening a 44100 Hz mono 16-bit AudioRecord,
        // starting it and reading one buffer. Returns true only if recording starts and the read
        // yields at least one sample. On any failure it releases the recorder, calls finish and
        // returns false, so a false result also closes this screen.
        int audioSource = MediaRecorder.AudioSource.DEFAULT;
        // 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
        int sampleRateInHz = 44100;
        // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // 缓冲区字节大小
        int bufferSizeInBytes = android.media.AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);


        // The recorder's own buffer is one hundred times the minimum; the read below asks for
        // bufferSizeInBytes 16-bit samples, twice that many bytes, well within it.
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes * 100);

        short[] buffer = new short[bufferSizeInBytes];
        try {
            // startRecording throws if the recorder did not initialize; that case is handled like
            // any other failure.
            audioRecord.startRecording();
        } catch (Exception e) {
            audioRecord.release();
            audioRecord = null;
            finish();
            return false;
        }
        int r = audioRecord.getRecordingState();
        // A recorder that did not enter the recording state is treated as a microphone already in
        // use.
        if (r != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            finish();
            Log.d("CheckAudioPermission", "录音机被占用");
            return false;
        } else {
            int bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
            // A zero or negative read, which AudioRecord uses for errors, counts as failure.
            if (bufferReadResult <= 0) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                finish();
                Log.d("CheckAudioPermission", "录音的结果为空");
                return false;
            }
        }

        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        return true;
    }

    @Override
    @Subscribe
    public void onEventMainThread(ViewEvent event) {

        // Acts only on event code 2030 from the device whose address equals deviceMac, with colons
        // turned into hyphens on both sides so "aa:bb" and "aa-bb" match, and only when the first
        // data byte is 1. It then takes a photo in picture mode or flips recording on or off in
        // video mode.
        if (event.getEvent() == 2030) {
            NotifyDataBean notifyData = (NotifyDataBean) event.getData();
            byte[] bytes = notifyData.getData();
            if (deviceMac.replaceAll(":", "-").equals(notifyData.getBleDevice().getMac().replaceAll(":", "-"))) {
                if (bytes[0] == 1) {
                    //验证录音权限是否被占用
                    if (Build.MANUFACTURER.equals("vivo") && !(mCapturingVideo && btn_taking_video.isChecked()) && !DetectionPermissions()) {
                        // On vivo the microphone test runs unless this event would stop a running
                        // recording; a failed test has already finished the activity.
                        return;
                    }
                    if (authorizeRuntimePermission()) {
                        if (!mCapturingVideo) {
                            capturePhoto();
                        } else {
                            // Same start/stop toggling as the on-screen button, with the toggle's
                            // checked state kept in step.
                            if (btn_taking_video.isChecked()) {
                                btn_taking_video.setChecked(false);
                                captureVideo(false);
                            } else {
                                btn_taking_video.setChecked(true);
                                captureVideo(true);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Refused while recording in video mode; otherwise flips between front and back cameras, and
     * neither facing needs extra work.
     */
    private void toggleCamera() {
        if (mCapturingVideo && !isSwitchVideo) {
            message(getString(R.string.error_video), false);
            return;
        }

        switch (camera.toggleFacing()) {
            case BACK:
                break;

            case FRONT:
                break;
        }
    }

    private void message(String content, boolean important) {
        Toast.makeText(this, content, important ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    //获取到视频，播放视频
    private void onVideo(File path) {
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtra("video", Uri.fromFile(path));
        startActivity(intent);
    }

    /**
     * The picture size is read before capture; the bytes come back through onPictureTaken.
     */
    private void capturePhoto() {
        mCaptureNativeSize = camera.getPictureSize();
        camera.capturePicture();
    }

    /**
     * is true starts recording and false stops it; it returns at once outside a VIDEO session. The
     * branches differ only in that a non-null getVideoPath goes to startCapturingVideo, while null
     * uses the library's own output file. Any exception shows the permissions message and finishes
     * the activity.
     */
    private void captureVideo(boolean is) {
        if (camera.getSessionType() != SessionType.VIDEO) {
            return;
        }

        //获取视频路径

        try {

            if (getVideoPath() != null) {
                if (is) {
                    // Cleared before recording starts, so toggleCamera blocks lens changes until
                    // the stop branch sets it back.
                    isSwitchVideo = false;
                    message(getString(R.string.start_video), true);
                    camera.startCapturingVideo(getVideoPath());
                    startVideoTime(false);
                } else {
                    isSwitchVideo = true;
                    message(getString(R.string.end_video), true);
                    camera.stopCapturingVideo();
                    startVideoTime(true);
                }
            } else {
                if (is) {
                    isSwitchVideo = false;
                    message(getString(R.string.start_video), true);
                    camera.startCapturingVideo();
                    startVideoTime(false);
                } else {
                    isSwitchVideo = true;
                    message(getString(R.string.end_video), true);
                    camera.stopCapturingVideo();
                    startVideoTime(true);
                }
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, e.toString());
            Toast.makeText(CameraTakingActivity.this, getString(R.string.str_no_permissions_tip), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            Toast.makeText(CameraTakingActivity.this, getString(R.string.str_no_permissions_tip), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * is true stops the clock and blanks the label; false starts a new one-second timer. The font
     * asset is loaded on every call.
     */
    private void startVideoTime(boolean is) {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/IMPACT.TTF");
        camera_timer.setTypeface(face);
        if (is) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                // The count resets only when a timer exists, as in onStop.
                Time_Count = 0;
            }
            updateSimulatorTime(0);
        } else {
            startCount();
        }
    }

    /**
     * 拍摄时间
     */
    private void startCount() {
        // A daemon timer, so it does not keep the process alive; its thread only posts messages
        // and never touches views.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = TIME_COUNT;
                handler.sendMessage(message);
            }
        };
        // The first tick fires at once, so the label shows one second right away, then two a
        // second later, and so on.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there, where setting text is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_COUNT) {
                Time_Count++;
                // Converts the count to milliseconds: after three ticks, 3 * 1000 = 3000 is passed
                // to the formatter.
                long time = Time_Count * 1000;
                updateSimulatorTime(time);
            }
        }
    };

    private void updateSimulatorTime(long currentTime) {
        // Zero clears the label instead of showing a zero time.
        if (currentTime == 0) {
            camera_timer.setText("");
        } else {
            String formatedTimeHMS = TimeUtils.getFormatedTimeHMS(currentTime, "ms");
            camera_timer.setText("" + formatedTimeHMS);
        }

    }

    /**
     * Builds the configured video file, or returns null when building it throws, as File(String,
     * String) does with a null name; captureVideo then lets the library choose the file.
     */
    private File getVideoPath() {

        try {

            return new File(Config.VIDEOPATH, Config.VIDEONAME);

        } catch (NullPointerException e) {
            Logger.e(TAG, e.toString());
            return null;
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            return null;
        }

    }


    /**
     * 保存图片到指定路劲
     *
     * @param data
     */
    public void saveMyBitmap(byte[] data) {

        // Photos go to Pictures/Selvetor, created on first use; if it cannot be created the photo
        // is dropped with only a log line.
        File _dir = getDir();
        if (!_dir.exists()) {
            if (!_dir.mkdirs()) {
                Log.d(TAG, "Can't create directory to save image.");
                return;
            }
        }

        // The name is Picture_ plus a 14-digit local time stamp to the second, then .jpg.
        String mImageName = "Picture_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        String filename = _dir.getPath() + File.separator + mImageName;

        // The write runs off the UI thread; the zero coordinates are passed on unchanged.
        new WriteToFileTask(data, filename, 0, 0).execute();

    }

    /**
     * Writes the JPEG bytes to picturePath in the background, then, on the UI thread, records that
     * path for the viewer.
     */
    public class WriteToFileTask extends AsyncTask<Void, Void, Boolean> {

        private byte[] data;
        private String picturePath = "";
        private String errorMsg = "";
        double lat = 0, lon = 0;

        public WriteToFileTask(byte[] data, String picturePath, double lat, double lon) {
            super();
            this.data = data;
            this.picturePath = picturePath;
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception while opening or writing returns false with its message kept in
            // errorMsg, and onPostExecute then records nothing.
            File pictureFile = new File(picturePath);

            try {
                FileOutputStream purge = new FileOutputStream(pictureFile);
                purge.write(data);
                purge.close();
                MarkGeoTagImage(this.picturePath, this.lat, this.lon);
            } catch (Exception e) {
                Log.d(TAG,
                        "File" + picturePath + "not saved: " + e.getMessage());
                errorMsg = e.getMessage();
                return false;
            }
            return true;
        }


        public void MarkGeoTagImage(String directoryPath, double latitud, double lontitud) {
        }


        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                try {

                    // Recorded only after a successful write.
                    Image_result = new File(picturePath);

                    // On Samsung devices the thumbnail is replaced with a full decode of the saved
                    // file.
                    if ("samsung".equals(Build.MANUFACTURER)) {

                        //判断设备是否是三星
                        showSamsung(picturePath);
                    }
                    result_list.add(picturePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Decodes the file at full size into the thumbnail, doing nothing if the file is absent.
     */
    private void showSamsung(String bitmap_path) {

        File file = new File(bitmap_path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(bitmap_path);
            camera_image.setImageBitmap(bitmap);
        }
    }

    /**
     * Public Pictures directory plus Selvetor; it may not exist yet, which saveMyBitmap handles.
     */
    public File getDir() {
        File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // 这里定义的目录为：Pictures/Selvetor
        return new File(sdDir, "Selvetor");

    }

    /**
     * Returns the camera and external storage read and write permissions.
     */
    @Override
    protected String[] getRuntimePermissions() {
        return permission;
    }

    public void openAlbum(File imagePath) {
        // The viewer receives the whole result_list under this extra key.
        Intent intent = new Intent(this, PicViewerActivity.class);
        intent.putStringArrayListExtra("com.selvetor.bluetooth.camera", result_list);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns a representative frame of the video, or null if the file cannot be read; the
     * retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            b = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException e) {
                e.printStackTrace();
            }
        }

        return b;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // valid is the AND of all grant results, so one denial makes it false; an empty result
        // array leaves it true.
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        // Starts the camera only if it is not running; a camera already started falls into the
        // else branch, which shows the permissions message and finishes.
        if (valid && !camera.isStarted()) {
            camera.start();

            // Reapplies video mode so the session matches the mode chosen before permissions were
            // granted.
            if (mCapturingVideo) {
                camera.setSessionType(SessionType.VIDEO);
            }
        } else {
            Toast.makeText(CameraTakingActivity.this, getString(R.string.str_no_permissions_tip), Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the recording clock when the activity leaves the screen; the label keeps its last
        // text.
        if (timer != null) {
            Time_Count = 0;
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first, so no bus events reach the activity during the scan request and
        // camera teardown.
        EventBus.getDefault().unregister(this);
        if (Image_result != null) {
            // Only the most recent photo is sent to the media scanner.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Image_result)));
        }

        // Final teardown of the camera view, after onPause has already stopped it.
        camera.destroy();
    }

}
