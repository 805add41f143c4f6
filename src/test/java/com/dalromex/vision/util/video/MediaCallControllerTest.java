/*
 * Registers two cameras with ShadowCamera and drives MediaCallController through surfaceCreated,
 * stop and surfaceDestroyed on one SurfaceView holder, reading which camera id was opened last.
 * The first surface opens the front camera. Each stop followed by a new surface opens the other
 * camera. Destroying and recreating the surface keeps the camera already chosen.
 */
package com.dalromex.vision.util.video;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** The camera of a video call: the front one first, the other one each time the user switches. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MediaCallControllerTest {

    @Test
    public void switchingAlternatesTheCamerasAndANewSurfaceKeepsTheChosenOne() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The back camera is id 0 and the front camera id 1, so opening id 1 first means the front
        // camera was chosen.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        MediaCallController camera = new MediaCallController(RuntimeEnvironment.getApplication());
        SurfaceHolder surface = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();

        camera.surfaceCreated(surface);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // switch camera (VideoContent.refresh) opens it again on its surface
        camera.stop();
        camera.surfaceCreated(surface);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        camera.stop();
        camera.surfaceCreated(surface);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Trace: the camera is on 1, so stop and a new surface open 0; a destroyed and recreated
        // surface then opens 0 again rather than switching.
        camera.stop();
        camera.surfaceCreated(surface);
        camera.surfaceDestroyed(surface);
        camera.surfaceCreated(surface);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
