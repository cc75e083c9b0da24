// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.CameraListener): the callbacks of a
// CameraView, all called on the main thread; each does nothing until overridden.
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    public void onCameraClosed() {
    }

    public void onCameraError(CameraException exception) {
    }

    /** The JPEG bytes of a picture taken by CameraView.capturePicture(). */
    public void onPictureTaken(byte[] jpeg) {
    }

    /** The file of a recording ended by CameraView.stopCapturingVideo(). */
    public void onVideoTaken(File video) {
    }
}
