// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.CameraView), whose support-library builds
// Maven Central does not serve (its 2.x builds are AndroidX, with another API). A plain FrameLayout that
// drives the device's camera through android.hardware.Camera: start() opens the camera of the current
// facing and shows its preview in a SurfaceView, or reports a CameraException when the device has none;
// capturePicture() hands the JPEG bytes to onPictureTaken; in a VIDEO session startCapturingVideo()
// records with MediaRecorder (with sound only where RECORD_AUDIO is granted) and stopCapturingVideo()
// hands the file to onVideoTaken. Listeners are called on the main thread.
package com.otaliastudios.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraView extends FrameLayout {
    private static final String TAG = "CameraView";

    private final List<CameraListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView mPreview;
    private boolean mSurfaceReady;

    private Camera mCamera;
    private int mCameraId = -1;
    private Facing mFacing = Facing.BACK;
    private Flash mFlash = Flash.OFF;
    private SessionType mSessionType = SessionType.PICTURE;

    private MediaRecorder mRecorder;
    private File mVideoFile;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceReady = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceReady = false;
                if (mCamera != null) {
                    mCamera.stopPreview();
                }
            }
        });
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public boolean isStarted() {
        return mCamera != null;
    }

    /** Opens the camera of the current facing; onCameraOpened or onCameraError follows. */
    public void start() {
        if (mCamera != null) {
            return;
        }
        int id = findCamera(mFacing);
        if (id < 0) {
            CameraLogger.w(TAG, "start: no " + mFacing + " camera on this device");
            dispatchError(new CameraException("No " + mFacing + " camera on this device"));
            return;
        }
        try {
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            mCamera = null;
            dispatchError(new CameraException(e));
            return;
        }
        mCameraId = id;
        applyFlash();
        startPreview();
        CameraLogger.v(TAG, "start: opened camera " + id);
        final CameraOptions options = new CameraOptions();
        for (final CameraListener listener : mListeners) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraOpened(options);
                }
            });
        }
    }

    /** Ends a recording that is on and releases the camera; onCameraClosed follows. */
    public void stop() {
        if (mRecorder != null) {
            stopCapturingVideo();
        }
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mCameraId = -1;
        for (final CameraListener listener : mListeners) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraClosed();
                }
            });
        }
    }

    public void destroy() {
        stop();
        mListeners.clear();
    }

    public void setFlash(Flash flash) {
        mFlash = flash;
        applyFlash();
    }

    /** Switches between the back and the front camera, reopening it when started. */
    public Facing toggleFacing() {
        mFacing = mFacing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        if (mCamera != null) {
            stop();
            start();
        }
        return mFacing;
    }

    public void setSessionType(SessionType sessionType) {
        if (mRecorder != null && sessionType != SessionType.VIDEO) {
            stopCapturingVideo();
        }
        mSessionType = sessionType;
    }

    public SessionType getSessionType() {
        return mSessionType;
    }

    /** The size of the pictures that the open camera takes; null while it is not started. */
    public Size getPictureSize() {
        if (mCamera == null) {
            return null;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null || parameters.getPictureSize() == null) {
            return null;
        }
        return new Size(parameters.getPictureSize().width, parameters.getPictureSize().height);
    }

    /** Takes a picture with the open camera; its JPEG bytes go to onPictureTaken. */
    public void capturePicture() {
        if (mCamera == null || mRecorder != null) {
            CameraLogger.w(TAG, "capturePicture: camera not started or recording");
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                startPreview();
                for (final CameraListener listener : mListeners) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPictureTaken(data);
                        }
                    });
                }
            }
        });
    }

    /** Records into video.mp4 in the app's files folder. */
    public void startCapturingVideo() {
        startCapturingVideo(new File(getContext().getFilesDir(), "video.mp4"));
    }

    /** Records into file; only in a VIDEO session with the camera started. */
    public void startCapturingVideo(File file) {
        if (mSessionType != SessionType.VIDEO) {
            throw new IllegalStateException("Can't record video while session type is " + mSessionType);
        }
        if (mCamera == null || mRecorder != null) {
            CameraLogger.w(TAG, "startCapturingVideo: camera not started or already recording");
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        boolean audio = getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        mCamera.unlock();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setCamera(mCamera);
            if (audio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (audio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(file.getAbsolutePath());
            if (mSurfaceReady) {
                recorder.setPreviewDisplay(mPreview.getHolder().getSurface());
            }
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            mCamera.lock();
            throw new CameraException(e);
        }
        mRecorder = recorder;
        mVideoFile = file;
    }

    /** Ends the recording; its file goes to onVideoTaken. */
    public void stopCapturingVideo() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            CameraLogger.w(TAG, "stopCapturingVideo: " + e);
        }
        mRecorder.release();
        mRecorder = null;
        if (mCamera != null) {
            mCamera.lock();
        }
        final File video = mVideoFile;
        mVideoFile = null;
        for (final CameraListener listener : mListeners) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoTaken(video);
                }
            });
        }
    }

    private static int findCamera(Facing facing) {
        int wanted = facing == Facing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return -1;
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            dispatchError(new CameraException(e));
        }
    }

    private void applyFlash() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        String mode = mFlash == Flash.ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    private void dispatchError(final CameraException exception) {
        for (final CameraListener listener : mListeners) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraError(exception);
                }
            });
        }
    }
}
