// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.SessionType): whether a CameraView takes
// pictures or records video.
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE,
    VIDEO
}
