/*
 * Shows a camera preview on a SurfaceView and decodes QR codes from it one frame at a time, then
 * returns the first text found and closes. The camera opens only when the surface exists and the
 * activity is resumed. onResume and surfaceCreated both call startCamera, which returns early
 * until hasSurface is true and while camera is non-null, so whichever of the two runs second opens
 * the camera. Frames arrive through one-shot callbacks, so each failed decode asks for exactly one
 * more frame. onPause and surfaceDestroyed both release the camera, and a refused permission
 * closes the screen.
 */
package com.android.consumer.controls.view.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;

/**
 * @Description:扫描二维码。Reads QR codes from the camera preview and hands the text back with
 * result code 666666 under "inviteCode". Extra "page" is "1" when the register screen asks for an
 * invite code.
 */
public class CaptureActivity extends ConsumerBaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	public static final int RESULT_SCAN = 666666;
	/**
	 * Read in initIntent; only whether it equals "1" matters here, and that picks the hint text.
	 */
	private String page;
	private SurfaceHolder holder;
	/**
	 * True from surfaceCreated until surfaceDestroyed; startCamera will not open the camera while
	 * it is false, because setPreviewDisplay needs a live surface.
	 */
	private boolean hasSurface;
	/**
	 * Non-null only while the camera is open; startCamera uses it to avoid opening twice, and
	 * stopCamera sets it back to null after release.
	 */
	private Camera camera;
	/**
	 * One reader serves every frame; decode resets it after each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected String getActivityTitle() {
		return "扫一扫";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_capture;
	}

	@Override
	protected void initIntent() {
		page = getIntent().getStringExtra("page");
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		TextViewUtil.setText(this, R.id.txt_capture_hint, "1".equals(page) ? "将邀请码二维码放入框内，即可自动扫描" : "将二维码放入框内，即可自动扫描");
		holder = ((SurfaceView) findViewById(R.id.surface_capture)).getHolder();
		// Without this callback hasSurface would never become true, and the camera would never
		// open.
		holder.addCallback(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch the surface usually does not exist yet, so this call returns early and
		// surfaceCreated opens the camera instead.
		startCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released before super.onPause so it is not held while the activity is in
		// the background.
		stopCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		stopCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array counts as a refusal, and so does any result other than
		// granted; both close the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCamera();
		} else {
			ToastUtil.show(this, "没有相机权限，无法扫描");
			finish();
		}
	}

	private void startCamera() {
		if (camera != null || !hasSurface) {
			return;
		}
		// Below Android 6.0 the permission is granted at install time. On newer versions the
		// answer comes back through onRequestPermissionsResult, which calls startCamera again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			return;
		}
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Turns only the on-screen preview for portrait; the bytes passed to onPreviewFrame
			// keep the sensor layout.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Registered after startPreview. Each registration delivers a single frame, and
			// onPreviewFrame registers again after a failed decode.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened but then failed, for example in setPreviewDisplay, so
			// that a later startCamera can try again.
			stopCamera();
			ToastUtil.show(this, "无法打开相机");
		}
	}

	private void stopCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// camera is null once stopCamera has run, so a frame that arrives after release is dropped
		// rather than decoded.
		if (camera == null || data == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			// Try the next frame.
			camera.setOneShotPreviewCallback(this);
		} else {
			Intent intent = new Intent();
			intent.putExtra("inviteCode", text);
			// Callers must compare the result code with RESULT_SCAN, not RESULT_OK, to pick up the
			// text.
			setResult(RESULT_SCAN, intent);
			finish();
		}
	}

	/**
	 * The QR code text in a YUV preview frame, or null when the frame holds none.
	 */
	String decode(byte[] data, int width, int height) {
		try {
			// Uses the full frame as the crop. The first width × height bytes of a YUV frame are
			// its luminance plane, which is all the reader uses; false means no horizontal flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} finally {
			// Runs on every path, so state from one frame never carries into the next.
			reader.reset();
		}
	}
}
