/*
 * Opens the camera when the preview surface is created and passes each preview frame to a ZXing QR
 * reader. On the first frame that decodes, it stops the frame callback, plays a beep, answers
 * QrscanPlugin.cbContext with the text and finishes. The camera and the preview size are shared
 * between the surface callbacks and onPreviewFrame, and size is read once, before the preview
 * starts. Destroying the surface releases the camera and nulls the field, so after that the torch
 * button does nothing.
 */
package com.elrenex.plugin.qrscan;

import java.io.IOException;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvaria.moxicare.R;

/** Shows the camera; the first QR code found in its frames answers QrscanPlugin.cbContext. */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private Camera.Size size;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		findViewById(R.id.imgBtnFlash).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (camera == null) {
					return;
				}
				Camera.Parameters parameters = camera.getParameters();
				// Toggles the flash: torch turns off, and any other mode, null included, turns
				// into torch.
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
						? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
			}
		});
		findViewById(R.id.imgBtnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			size = camera.getParameters().getPreviewSize();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			// If the preview display cannot be set, the activity closes without answering
			// cbContext.
			finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		String text;
		try {
			// The first width*height bytes are read as the luminance plane of the full frame, with
			// no crop and no mirroring. This fits the camera's default frame layout, where
			// luminance comes first.
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			// No code in this frame: try the next
			return;
		}
		// Clearing the callback before answering keeps later frames that show the same code from
		// calling success a second time.
		camera.setPreviewCallback(null);
		MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
		// The player releases itself once the beep ends, so the sound can outlive finish().
		beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		beep.start();
		QrscanPlugin.cbContext.success(text);
		finish();
	}
}
