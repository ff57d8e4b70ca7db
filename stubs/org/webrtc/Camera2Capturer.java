// Stands in for WebRTC's org.webrtc.Camera2Capturer: a camera capturer that opens no camera and
// delivers no frames.
package org.webrtc;

import android.content.Context;

public class Camera2Capturer implements CameraVideoCapturer {
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
