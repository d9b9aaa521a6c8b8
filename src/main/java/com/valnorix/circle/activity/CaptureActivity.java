package com.valnorix.circle.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valnorix.circle.R;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.CustomToast;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This activity opens the camera and scans barcodes. It draws a viewfinder
 * to help the user place the barcode correctly, and handles the decoded
 * result in handleDecode().
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Tracks the preview surface's lifetime. It is set in surfaceCreated and cleared in
	 * surfaceDestroyed, and it lets onResume know whether it can open the camera at once.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in every onResume and passed unchanged to the CaptureActivityHandler
	 * constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean isResumed;

	/**
	 * The action extra defaults to 1. When the caller is the web screen and passes noneType (0),
	 * handleDecode stops right after broadcasting the result.
	 */
	public static final int WEBCALL_ACTION_TYPE_DEFAULT = 1;
	private String source;
	private final int noneType = 0;
	/**
	 * Compared with the "source" extra, so a caller must pass this exact fully qualified name to
	 * get the broadcast path.
	 */
	private final String webActivityName = "com.valnorix.circle.activity.WebActivity";
	private int action = WEBCALL_ACTION_TYPE_DEFAULT;

    /**
     * Created once per activity and attached to the beep player in initBeepSound.
     */
    private final MediaPlayer.OnCompletionListener beepListener =
            new PlaybackCompletionListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);

		// When the extras are missing, source is null and action falls back to 1, so decoded text
		// is always routed locally.
		readIntent();

		// CameraManager must be initialised before any CameraManager.get() call in startCamera or
		// onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	private void readIntent() {
		Intent intent = getIntent();
		source = intent.getStringExtra("source");
		action = intent.getIntExtra("action", WEBCALL_ACTION_TYPE_DEFAULT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			startCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are required for camera preview on old Android versions. Newer
			// ones ignore the setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// The beep plays only in normal ringer mode, not in silent or vibrate mode. initBeepSound
		// creates the player at most once.
		playBeep = true;
		AudioManager audioService =
				(AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();

		isResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped before the camera driver closes. Nulling it lets
		// startCamera build a fresh handler on the next resume.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Shuts down the inactivity timer before the base class unregisters its receiver and
		// EventBus subscription.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
     *
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            The decoded image, not used here.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSound();

		String resultString = rawResult.getText();
		// When launched from the web screen, the text is broadcast back and the activity finishes.
		// Unless action is 0, the same text is also routed below.
		if (webActivityName.equals(source)) {
			Intent intent = new Intent("com.valnorix.circle.action.scanner_result");
			intent.putExtra("scanner_result", resultString);
			sendBroadcast(intent);
			finish();

			if (action == noneType) {
				finish();
				return;
			}
		}

		if (TextUtils.isEmpty(resultString)) {
			CustomToast
					.makeToast(this, "Scan failed!", 2000)
					.show();
		} else {
			// 扫描读取到的Url
			String url = resultString;
			if (url.contains("gotoUrl=")) {
				int startIndex = url.indexOf("gotoUrl=") + "gotoUrl=".length();
				String gotoUrl = url.substring(startIndex);
				if (!TextUtils.isEmpty(gotoUrl)) {
					try {
						url = URLDecoder.decode(gotoUrl);
					} catch (IllegalArgumentException e) {
						// keep the scanned text as it is
					}
				}
			}

			// The custom scheme is checked first. Only http and https reach the web branch, and
			// everything else becomes displayable text.
			if (url.startsWith("valnorix://")) {
				UrlRouter.parseProtocol(url, this);
			} else if (url.startsWith("http://")
					|| url.startsWith("https://")) {
				// Either result of this pattern test opens WebActivity with the URL under "uri"
				// and finishes.
				Pattern p =
						Pattern.compile("(?<=http://|\\.)m.*?\\.(com|cn|net|org|biz|info|cc|tv)",
								Pattern.CASE_INSENSITIVE);
				if (p.matcher(url).find()) {
					Intent intent = new Intent();
					intent.setClass(this, WebActivity.class);
					intent.putExtra("uri", url);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, WebActivity.class);
					intent.putExtra("uri", url);
					startActivity(intent);
					finish();
				}
			} else {
				// htmlEncode escapes characters such as < and &, so the scanned text is displayed
				// literally rather than parsed as markup.
				String content = "<html><body><font size=14>" + TextUtils.htmlEncode(url)
						+ "</font></body></html>";
				Intent intent = new Intent();
				intent.setClass(this, WebActivity.class);
				intent.putExtra("urlcontent", content);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 * 
	 * @param surfaceHolder
	 *            The surface object which the camera will draw preview frames
	 *            into.
	 */
	private void startCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler =
					new CaptureActivityHandler(this, decodeFormats,
							characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Null before the camera has opened and after onPause, so callers must check for null.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * The player uses the music stream at one-tenth volume, and the volume keys are pointed at
	 * that stream. A load failure leaves mediaPlayer null, so playBeepSound stays silent.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// play on the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file =
					getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSound() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

}
