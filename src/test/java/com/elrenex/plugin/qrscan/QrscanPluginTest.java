/*
 * Runs a scan end to end under Robolectric. The test grants the camera permission, starts the
 * CaptureActivity the plugin launches, and opens its camera by hand. It then feeds one blank frame
 * and one frame painted with a QR code, and checks that only the second frame answers and that the
 * activity finishes.
 */
package com.elrenex.plugin.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvaria.moxicare.AppTest;
import com.lanvaria.moxicare.R;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public class QrscanPluginTest extends AppTest {
	@Test
	public void answersTheTextOfACodeInTheCameraFrames() throws Exception {
		// Gives every data source an empty media info, so the MediaPlayer that CaptureActivity
		// creates for its beep can be set up under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The scan waits for the camera permission
		BlockingQueue<PluginResult> results = Executors.newSingleThreadExecutor().submit(() -> exec("Qrscan", "scan", "[]")).get(9, TimeUnit.SECONDS);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Clearing the list first makes getNextStartedActivity return the activity started in
		// answer to the permission.
		shadowOf(activity).clearNextStartedActivities();
		// Replays the permission answer under the request code the plugin asked with. The
		// permission and grant arrays are passed as null.
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, null, null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
		// The first registered callback is the CaptureActivity itself. Calling surfaceCreated
		// opens the camera and starts its preview callback.
		holder.getCallbacks().iterator().next().surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// The flash starts in a mode other than torch, so one click must switch it to torch.
		capture.findViewById(R.id.imgBtnFlash).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

		Camera.Size size = camera.getParameters().getPreviewSize();
		// Luminance takes width*height bytes and chroma half as many again; for example, 640×480
		// gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		shadowOf(camera).invokePreviewCallback(frame);
		// An all-zero frame holds no code, so the decode fails, onPreviewFrame returns early, and
		// the queue stays empty.
		assertNull(results.poll());
		BitMatrix code = new QRCodeWriter().encode("order 42", BarcodeFormat.QR_CODE, size.width, size.height);
		for (int i = 0; i < size.width * size.height; i++) {
			// Index i is pixel (i % width, i / width), row by row, as the luminance source reads
			// it; with width 640, i = 641 is (1, 1). Dark modules become 0 and light ones become
			// 255. The chroma bytes stay zero.
			frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals("order 42", results.poll().getStrMessage());
		assertTrue(capture.isFinishing());
	}
}
