/*
 * Drives the zxing scanner screen without a real camera and checks the two screens that start it
 * for a result. scan builds CaptureActivity from the caller's Intent, fires the surface callbacks,
 * reads the activity's private camera field and feeds it one synthetic preview frame holding a QR
 * code of the given text. Each test then hands the scanner's result code and Intent back to its
 * caller through receiveResult. setUp restarts the test server and grants the camera permission
 * before any activity is built.
 */
package com.android.consumer.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.activity.RegisterActivity;
import com.android.consumer.activity.ShopDetailActivity;
import com.android.consumer.controls.view.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Before
	public void setUp() throws Exception {
		TestServer.restart();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/** Opens the scanner with the Intent the caller started, and shows the camera a QR code of the text. */
	private static CaptureActivity scan(Intent intent, String text) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.surface_capture);
		// Robolectric's fake holder only records callbacks, so each one is told here that the
		// surface exists; the camera field is read only after these calls, and a null field would
		// fail at getParameters.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		// camera is a private field of CaptureActivity, so it is reached by reflection with
		// setAccessible; renaming that field makes this lookup throw NoSuchFieldException.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// an NV21 frame: luminance first, the code in the middle of a white picture, then the chroma
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Filling with 255 makes every luminance byte white. For a 640x480 preview the frame is
		// 460800 bytes, the first 307200 of them luminance.
		Arrays.fill(frame, (byte) 255);
		// The code takes three quarters of the shorter side and is centred: for 640x480, side is
		// 360, left 140 and top 60.
		int side = Math.min(size.width, size.height) * 3 / 4;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		int left = (size.width - side) / 2, top = (size.height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					// Only the luminance plane is written, row top + y of width bytes and column
					// left + x, so dark modules become 0 on the white field.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// Delivers the frame to the preview callback the activity set on the camera; the result
		// checks below rely on this single frame being decoded.
		shadowOf(camera).invokePreviewCallback(frame);
		return capture;
	}

	@Test
	public void registerScreenGetsTheScannedInviteCode() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.iv_ic_scaning).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
		CaptureActivity capture = scan(asked.intent, "U80001");
		// The asserted result code is passed to RegisterActivity unchanged, together with the
		// scanner's result Intent.
		assertEquals(666666, shadowOf(capture).getResultCode());
		shadowOf(register).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("U80001", ((EditText) register.findViewById(R.id.edt_invite)).getText().toString());
	}

	@Test
	public void homeScanOpensTheShopOfTheCode() throws Exception {
		// commit writes synchronously, so MainActivity already sees the city and position type
		// when it is built on the index tab.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("cityCode", "131").putString("positionType", "1").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "index");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		main.findViewById(R.id.img_scanning).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		CaptureActivity capture = scan(asked.intent, "M10101");
		shadowOf(main).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

		Intent shopIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shopIntent.getComponent().getClassName());
		assertEquals("M10101", shopIntent.getStringExtra("InviteCode"));
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, shopIntent).setup().get();
		TestServer.idleUntil(() -> "老北京火锅".equals(TestServer.text(shop, R.id.txt_name)));
	}
}
