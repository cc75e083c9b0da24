// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.Flash): the flash mode of a CameraView.
package com.otaliastudios.cameraview;

/**
 * Only OFF and ON here; the library's Flash also has AUTO and TORCH.
 */
public enum Flash {
    OFF,
    ON
}
