/*
 * Drives AudioRecordActivity and inspects its recorder field, an AudioRecorder, directly. The
 * start helper builds the activity with a save path. The tests then click stop, send and cancel,
 * and check the recorder's state, sample length and file, and the result handed back. Recording
 * time is faked by moving recorder.startTime back, since stop() derives sampleLength from the time
 * elapsed since then.
 */
package com.dalromex.vision.features.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.dalromex.vision.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A voice message: recording starts at once, stop offers send, and send hands the recorded file
 * back; cancel drops the recording and hands nothing back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    /**
     * Marks external storage as mounted, then builds and sets up the activity from an intent
     * giving a duration limit of 30 and the file path.
     */
    private ActivityController<AudioRecordActivity> start(String path) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class)
                .putExtra("durationLimit", 30).putExtra("fileSavePath", path);
        return Robolectric.buildActivity(AudioRecordActivity.class, intent).setup();
    }

    @Test
    public void aRecordedMessageIsHandedBackWhenSent() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1042.3gp").getPath();
        AudioRecordActivity recorder = start(path).get();
        // State 1 is recording, so recording has begun during setup, and send stays hidden until
        // stop.
        assertEquals(1, recorder.recorder.state);
        assertEquals(View.GONE, recorder.findViewById(R.id.btn_send).getVisibility());

        // stop() computes sampleLength as (now - startTime) / 1000. Moving the start 3000 ms back
        // therefore yields at least 3 without waiting.
        recorder.recorder.startTime -= 3000; // three seconds recorded
        recorder.findViewById(R.id.btn_stop).performClick();
        assertEquals(0, recorder.recorder.state);
        assertTrue(recorder.recorder.sampleLength >= 3);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.btn_send).getVisibility());
        recorder.findViewById(R.id.btn_send).performClick();

        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The path handed back under "path" must equal the given one, which already ends in .3gp,
        // so no extension may be added to it.
        assertEquals(path, shadowOf(recorder).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aCancelledRecordingIsDroppedAndNothingHandedBack() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1043.3gp");
        AudioRecordActivity cancelled = start(file.getPath()).get();
        // The file is created by hand, so its absence afterwards shows that cancel removed it, as
        // AudioRecorder.delete does, besides clearing sampleFile.
        file.createNewFile();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(cancelled.recorder.sampleFile);
        assertFalse(file.exists());
    }

    @Test
    public void aRecordedMessageOutlivesTurningTheScreen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1044.3gp");
        ActivityController<AudioRecordActivity> controller = start(file.getPath());
        controller.get().recorder.startTime -= 3000;
        controller.get().findViewById(R.id.btn_stop).performClick();
        // restoreState takes a sample back only if its file exists and its saved length is above
        // 0. Creating the file and recording 3 seconds meets both conditions, so the recreated
        // screen keeps the sample.
        file.createNewFile();

        AudioRecordActivity turned = controller.recreate().get();
        assertEquals(0, turned.recorder.state);
        assertTrue(turned.recorder.sampleLength >= 3);
        turned.findViewById(R.id.btn_send).performClick();
        assertEquals(file.getPath(), shadowOf(turned).getResultIntent().getStringExtra("path"));
    }
}
