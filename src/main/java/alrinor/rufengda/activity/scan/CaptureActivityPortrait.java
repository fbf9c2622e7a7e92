/*
 * Scans a barcode from the camera preview in portrait. onResume opens the camera, and the preview
 * starts only once both the camera and the surface exist, whichever of onResume and surfaceCreated
 * comes last. Every preview frame goes to onPreviewFrame, which tries the frame as delivered and
 * then rotated a quarter turn; the first decoded text ends the activity with RESULT_OK. Both
 * onPause and a successful decode release the camera, and the null check in releaseCamera makes
 * the second call harmless.
 */
package alrinor.rufengda.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import alrinor.rufengda.R;

/**
 * 竖屏扫码：从相机预览帧中解出条码，以"result"返回。
 */
public class CaptureActivityPortrait extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 相机在这里打开并设好预览回调；预览画面等surface建好后再开始
		try {
			camera = Camera.open();
			// Turns only the on-screen preview; the frame bytes still arrive in the sensor's
			// orientation, hence the rotated retry.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			// If the camera cannot be opened, the activity closes without a result.
			finish();
			return;
		}
		startPreview();
	}

	private void startPreview() {
		// Called from both onResume and surfaceCreated; whichever runs first finds the other half
		// missing and does nothing.
		if (camera != null && surfaceHolder != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (IOException e) {
				finish();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that a later onResume does not bind the preview to a destroyed surface.
		surfaceHolder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			// 竖屏时条码在画面里是横躺的，Y平面顺时针转90度再试
			text = decode(rotate(data, size.width, size.height), size.height, size.width);
		}
		if (text != null) {
			releaseCamera();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		}
	}

	private String decode(byte[] y, int width, int height) {
		try {
			// Reads only the first width*height bytes, which are the luminance plane at the start
			// of the preview frame.
			return reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false)))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Resets the reader after every attempt, whether it hit or missed.
			reader.reset();
		}
	}

	private static byte[] rotate(byte[] data, int width, int height) {
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel (x, y) goes to row x, column height-1-y of a buffer that is height wide;
				// with width 4 and height 2, source index 7, which is pixel (3,1), lands at
				// 3*2+2-1-1 = 6.
				rotated[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		return rotated;
	}

	private void releaseCamera() {
		if (camera != null) {
			// Clears the callback first so that no frame arrives after the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}
}
