/*
 * Owns the one camera used for scanning. init creates the shared instance, openDriver opens the
 * camera and picks preview size and focus mode, and startPreview and stopPreview switch the
 * preview on and off. requestPreviewFrame and requestAutoFocus each deliver one result to a
 * Handler under the message code they are given. getFramingRect and buildLuminanceSource use the
 * same centred square, 5/8 of the short side, in screen and in preview pixels.
 */
package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：竖屏预览，按需取一帧预览数据交给解码线程。
 */
public final class CameraManager {

	/**
	 * Null until init runs, so get returns null before that.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point previewSize;
	private Rect framingRect;
	private boolean previewing;
	/**
	 * True when continuous-picture focus was chosen; autofocus requests and cancelAutoFocus are
	 * then skipped.
	 */
	private boolean continuousFocus;

	public static void init(Context context) {
		if (cameraManager == null) {
			// The application context is held, so the shared instance keeps no activity alive.
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开相机并把预览画到 holder 上
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null on a device without a back-facing camera.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = findPreviewSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				continuousFocus = true;
			} else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);
			// 竖屏显示
			camera.setDisplayOrientation(90);
			// Read back from the camera, and frames sent by requestPreviewFrame carry these
			// dimensions. The display rotation does not rotate the frame data, so the size stays
			// in the camera's orientation.
			Camera.Size actual = camera.getParameters().getPreviewSize();
			previewSize = new Point(actual.width, actual.height);
		}
	}

	/**
	 * 与屏幕（竖屏时交换宽高）比例最接近、且不超过屏幕像素数的预览尺寸
	 */
	private Camera.Size findPreviewSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
		int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
		float screenRatio = (float) screenLong / screenShort;
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		// E.g. on a 1080x1920 screen (ratio 1.78), 2560x1440 is skipped for having more pixels
		// than the screen. 1920x1080 and 1280x720 both differ by 0, and the tie goes to the wider
		// 1920x1080. If every size is too large, the first listed size is used.
		for (Camera.Size size : sizes) {
			if (size.width * size.height > screenLong * screenShort) {
				continue;
			}
			float diff = Math.abs((float) size.width / size.height - screenRatio);
			if (best == null || diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
				best = size;
				bestDiff = diff;
			}
		}
		return best != null ? best : sizes.get(0);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Drops a pending frame request, so no frame is delivered after the stop.
			camera.setOneShotPreviewCallback(null);
			if (!continuousFocus) {
				camera.cancelAutoFocus();
			}
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览：handler 收到 what，obj 为 byte[]，arg1/arg2 为预览宽高
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		// One frame per call: the decode loop must ask again for each further frame, and a call
		// made while not previewing is dropped.
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler != null && previewSize != null) {
						handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * 不支持连续对焦时对一次焦，结束后 handler 收到 what
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing && !continuousFocus) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (handler != null) {
							// Fires 1500 ms after focusing ends, whether it succeeded or not.
							// CaptureActivityHandler answers by asking again, so focusing repeats
							// while scanning runs.
							handler.sendEmptyMessageDelayed(what, 1500);
						}
					}
				});
			} catch (RuntimeException e) {
				// If autoFocus throws, the error is printed and no further focus message comes.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 屏幕上的取景框：居中的正方形，边长为屏幕短边的 5/8
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Cached after the first call; e.g. 1080x1920 gives side 675 and rect (202, 622, 877,
			// 1297).
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 取预览帧中间的正方形区域（与取景框对应；二维码与方向无关，不必旋转）
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		// E.g. a 1920x1080 frame gives a 675 square at (622, 202); the final false means no
		// horizontal flip.
		return new PlanarYUVLuminanceSource(data, width, height, left, top, side, side, false);
	}
}
