// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.CameraException): a camera that could not
// be opened or used, handed to CameraListener.onCameraError.
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
    CameraException(String message) {
        super(message);
    }

    CameraException(Throwable cause) {
        super(cause);
    }
}
