/*
 * Embeds a camera preview and the ScanFrameView overlay, both inflated from one layout, and reads
 * the frame geometry and drawable ids from XML attributes. The camera opens only when the view is
 * attached and its preview surface exists, whichever of onAttachedToWindow or surfaceCreated comes
 * second. Opening it also creates the MainScanHandler, which reports decodes back through
 * onHandleDecode. That result becomes display text via ResultHandlerFactory and is passed to the
 * IDecodeCallBack. Detaching stops the handler, closes the camera and drops both, and the next
 * attach builds a new CameraManager.
 */
package com.selvetor.WBarcodeScan.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.selvetor.WBarcodeScan.R;
import com.selvetor.WBarcodeScan.callback.IDecodeCallBack;
import com.selvetor.WBarcodeScan.callback.IScanView;
import com.selvetor.WBarcodeScan.camera.CameraManager;
import com.selvetor.WBarcodeScan.decode.MainScanHandler;
import com.selvetor.WBarcodeScan.result.ResultHandler;
import com.selvetor.WBarcodeScan.result.ResultHandlerFactory;

import java.io.IOException;

/**
 * 自定义控件，集成在自己的应用中，注意声明的属性
 * <declare-styleable name="WBarcodeScanView">
 *     <attr name="scanframeleft" format="dimension"/>  <!-- 扫描框左边距-->
 *     <attr name="scanframetop" format="dimension"/>  <!-- 扫描框上边距-->
 *     <attr name="scanframesize" format="dimension"/>  <!-- 扫描框大小-->
 *     <attr name="scanframebackground" format="reference"/>  <!-- 扫描框背景-->
 *     <attr name="scanline" format="reference"/> <!-- 扫描框动画帧-->
 * </declare-styleable>
 *
 *
 * */

public class WBarcodeScanView  extends FrameLayout implements SurfaceHolder.Callback, IScanView {

    private static final String TAG = "WBarcodeScanView";

    /**
     * True between surfaceCreated and surfaceDestroyed. onAttachedToWindow uses it to choose
     * between opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private SurfaceView  mSurfaceView = null;
    private ScanFrameView  mScanFrameView = null;

    /**
     * Null from onDetachedFromWindow until the next onAttachedToWindow.
     */
    private CameraManager mCameraManager = null;
    private MainScanHandler mMainHandler = null;

    /**外部扫描完成后的数据出口*/
    private IDecodeCallBack ICallBack = null;

    /** 让外部可以直接设置扫描框位置和大小 */
    private int ScanFrameLeft = 0;
    private int ScanFrameTop = 0;
    private int ScanFrameSize = 0;
    /**
     * -1 means the attribute was absent, and initView then leaves that drawable unset.
     */
    private int ScanFrameBackgroundResId = -1;
    private int ScanLineResId = -1;

    public WBarcodeScanView(Context context) {
        this(context, null);
    }

    /**
     * Inflation must come before initView because its findViewById calls need the children.
     * initAttribute must also run first, since initView reads the resource ids it stores.
     */
    public WBarcodeScanView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_scan_view, this, true);
        initAttribute(attrs);
        initView();
    }

    private void initAttribute(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.WBarcodeScanView,0,0);
        // Each read falls back to -1 when the attribute is not given.
        ScanFrameLeft = a.getDimensionPixelSize(R.styleable.WBarcodeScanView_scanframeleft, -1);
        ScanFrameTop = a.getDimensionPixelSize(R.styleable.WBarcodeScanView_scanframetop, -1);
        ScanFrameSize = a.getDimensionPixelSize(R.styleable.WBarcodeScanView_scanframesize, -1);
        ScanFrameBackgroundResId  = a.getResourceId(R.styleable.WBarcodeScanView_scanframebackground, -1);
        ScanLineResId = a.getResourceId(R.styleable.WBarcodeScanView_scanline, -1);
        // The view has not been laid out yet, so getWidth() is still 0 here.
        Log.i(TAG, "initAttribute() " + ScanFrameSize + " w=" + getWidth());
    }

    private void initView() {
        hasSurface = false;
        mCameraManager = new CameraManager(getContext());
        mSurfaceView = (SurfaceView)findViewById(R.id.camera_surface_view);
        mScanFrameView = (ScanFrameView)findViewById(R.id.view_finder_view);

        // The overlay shares this manager, so it reads the same framing rect that the camera code
        // uses.
        mScanFrameView.setCameraManager(mCameraManager);
        if (ScanFrameBackgroundResId != -1) {
            mScanFrameView.setScanFrameBackGrounp(ScanFrameBackgroundResId);
        }

        if (ScanLineResId != -1) {
            mScanFrameView.setScanLineDrawable(ScanLineResId);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCameraManager == null) {
            // Released at detach; recreate it for this attach.
            mCameraManager = new CameraManager(getContext());
            mScanFrameView.setCameraManager(mCameraManager);
        }
        if (null != mSurfaceView) {
            if (hasSurface) {
                // The surface still exists, so surfaceCreated() won't be called; init the camera here.
                initCamera(mSurfaceView.getHolder());
            } else {
                // Install the callback and wait for surfaceCreated() to init the camera.
                mSurfaceView.getHolder().addCallback(this);
            }
        }


    }


    @Override
    protected void onDetachedFromWindow() {
        // The callback is kept while the surface still exists, so that surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }

        // The handler is stopped first, then the camera is closed. Both are nulled so that the
        // next attach and initCamera create fresh ones.
        if (mMainHandler != null) {
            mMainHandler.quitSynchronously();
            mMainHandler = null;
        }
        if (mCameraManager != null) {
            mCameraManager.closeDriver();
            mCameraManager = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 设置了左边距时，扫描框大小为宽度减去左右两侧边距
        if (ScanFrameLeft > 0) {
            // For example, a measured width of 1080 with a left margin of 90 gives a frame size of
            // 1080 - 180 = 900.
            ScanFrameSize =  getMeasuredWidth() - ScanFrameLeft * 2;
        }

        if (ScanFrameSize > 0) {
            // ScanFrameTop is passed as the first argument here. A size of 0 or less leaves the
            // manager's framing rect untouched.
            mCameraManager.setManualFramingRect(ScanFrameTop, ScanFrameSize);
        }
        Log.i(TAG, "onMeasure()  getMeasuredWidth=" + getMeasuredWidth() );
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // The isOpen check keeps the camera from being opened twice if both attach and
        // surfaceCreated reach this point.
        if (mCameraManager.isOpen()) {
            return;
        }
        try {
            // 打开摄像头
            mCameraManager.openDriver(surfaceHolder);
            // The handler is created only while none exists, so it is built once per camera
            // lifetime.
            if (mMainHandler == null) {
                mMainHandler = new MainScanHandler(this, null, null, null, mCameraManager);
            }
        } catch (IOException ioe) {
            // The failure is only logged. No handler is created, so restartScanAndDecode then does
            // nothing.
            Log.w(TAG, "initCamera() ERROR:" + ioe.getMessage());
        }
    }


    /********************* IScanView内部操作声明 *******************************/
    @Override
    public void drawViewfinder() {

    }

    @Override
    public void onHandleDecode(Result rawResult,  Bitmap barcode, float scaleFactor) {

        // The raw result is turned into display text. If no callback has been set, the result is
        // dropped.
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(getContext(), rawResult);
        if (null != ICallBack) {
            ICallBack.onHandleDecode(resultHandler.getDisplayContents().toString());
        }
    }

    @Override
    public void onResult(int resultCode, Intent intent) {
        //内部方法
    }

    @Override
    public Context getAppContext() {
        return getContext();
    }


    /********************************* SurfaceHolder.Callback 实现方法  start ***********************************/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guards against a second initCamera for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next attach wait for surfaceCreated instead of opening the
        // camera directly.
        hasSurface = false;
    }

    /********************************* SurfaceHolder.Callback 实现方法  end ***********************************/


    /********************************* 提供给外部使用的方法 ***********************************/
    public void openFlashLight(boolean open) {
        mCameraManager.setTorch(open);
    }

    public void setDecodeCallBack(IDecodeCallBack callBack) {
        ICallBack = callBack;
    }

    public void restartScanAndDecode(long delayMS) {
        if (mMainHandler != null) {
            // This is ignored until initCamera has created the handler.
            mMainHandler.sendEmptyMessageDelayed(MainScanHandler.RESTART_PREVIEW, delayMS);
        }
    }

    public void setFrameSize(int frameSize) {
        if (frameSize > 0) {
            ScanFrameSize = frameSize;
            // The size is passed for both arguments. A later onMeasure recomputes the size from
            // ScanFrameLeft when that margin is positive, and then passes ScanFrameTop as the
            // first argument.
            mCameraManager.setManualFramingRect(ScanFrameSize, ScanFrameSize);
        }
    }

}
