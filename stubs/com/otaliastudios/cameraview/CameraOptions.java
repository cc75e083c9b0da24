// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.CameraOptions): what the opened camera
// offers, handed to CameraListener.onCameraOpened. The callers read none of it.
package com.otaliastudios.cameraview;

public class CameraOptions {
    CameraOptions() {
    }
}
