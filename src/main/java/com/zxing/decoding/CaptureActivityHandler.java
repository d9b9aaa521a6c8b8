/*
 * Runs the scan loop across two threads. This handler, on the thread that creates it, asks
 * CameraManager for a frame, and the decode thread's handler tries to decode it. A failure asks
 * for the next frame, while a success goes to the activity once. Auto focus runs as a parallel
 * loop through AUTO_FOCUS messages. The camera must be open before construction, because
 * startPreview and the frame and focus requests do nothing without one.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valnorix.circle.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码流程：在主线程上收结果，在解码线程里逐帧解码，解不出来就再取一帧。
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * DECODE and QUIT go to decodeHandler; the rest come back to this handler.
	 */
	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;
	static final int AUTO_FOCUS = 4;
	static final int QUIT = 5;

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	/**
	 * Once false, all messages here are ignored, which ends both loops.
	 */
	private boolean running;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		final MultiFormatReader reader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// With no formats given, QR and common 1D formats are tried.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
					BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
		} else {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					// arg1 and arg2 are the preview width and height set by requestPreviewFrame.
					decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == QUIT) {
					getLooper().quit();
				}
			}
		};

		running = true;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		Result result = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					CameraManager.get().buildLuminanceSource(data, width, height)));
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			// 这一帧没有码
		} finally {
			// Reset after every frame, so no state from decodeWithState carries into the next one.
			reader.reset();
		}
		if (result != null) {
			obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			sendEmptyMessage(DECODE_FAILED);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		switch (msg.what) {
		case AUTO_FOCUS:
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			break;
		case DECODE_SUCCEEDED:
			// Cleared before handing over, so a result is delivered once and no new frame is
			// requested.
			running = false;
			activity.handleDecode((Result) msg.obj, null);
			break;
		case DECODE_FAILED:
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		default:
			break;
		}
	}

	private void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		activity.drawViewfinder();
	}

	/**
	 * 停止预览和解码线程，等解码线程退出（最多 0.5 秒）
	 */
	public void quitSynchronously() {
		// Cleared first, so messages that arrive during shutdown are ignored. After the join of up
		// to 500 ms, queued results and focus messages are removed.
		running = false;
		CameraManager.get().stopPreview();
		decodeHandler.sendEmptyMessage(QUIT);
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			// 继续退出
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}
}
