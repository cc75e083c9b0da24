// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.Facing): which camera a CameraView uses.
package com.otaliastudios.cameraview;

public enum Facing {
    BACK,
    FRONT
}
