/*
 * Runs a full-screen photo screen on the android.hardware.Camera API. It opens one camera at a
 * time, sizes the preview to the screen width, focuses where the user taps or on the centre after
 * the device moves, cycles flash modes, switches between front and back cameras and takes a
 * picture. openCamera sets camera, cameraId and cameraParameters, and releaseCamera clears them.
 * The focus, flash and capture paths all edit the shared cameraParameters and push them back with
 * setParameters. The flags focusEnabled, captureEnabled and switchingCamera block re-entry, while
 * delayed or failed work is posted to handler4 as numbered messages. saveBitmap turns captured
 * JPEG bytes into a centred square JPEG file, and the album button either closes the screen or
 * returns a gallery path as the result.
 */
package com.valnorix.circle.photo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for accelerometer events, button clicks and touches on the preview
 * surface, so this one instance is registered with the sensor manager, the buttons and the
 * SurfaceView.
 */
public class CameraActivity extends BaseActivity implements SensorEventListener, OnClickListener, OnTouchListener
{
    public static final String TAG = "CameraActivity";
    /**
     * Request code for the PhotoActivity pick started by the album button; onActivityResult
     * handles only results that carry this code.
     */
    public static final int REQUEST_TAKE_GALLARY = 102;

    /**
     * Read from the "isFromPhoto" extra; when true the album button finishes this screen instead
     * of opening a new PhotoActivity.
     */
    private boolean fromPhoto = false;

    private View captureButton;
    private View cancelButton;
    private View switchButton;
    private View flashButton;
    ImageView albumButton;

    private TextView flashModeText;

    AbsoluteLayout focusLayout;
    View focusIndicator;
    View topLayout;
    View bottomLayout;
    View topShade;
    CustomTextView bottomShade;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Degrees last passed to Camera.setDisplayOrientation; updatePreviewMatrix reuses them to
     * build the focus matrix.
     */
    private int cameraOrientation;

    /**
     * -1 means no camera is open; releaseCamera resets it so that openCamera's same-id guard does
     * not block reopening.
     */
    private int cameraId = -1;
    Camera camera;

    private Parameters cameraParameters;
    /**
     * The current flash mode. Only setFlashMode changes it, and only once the parameters report
     * the requested mode; toggleFlashMode derives the next mode from it.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /**
     * Inverse of the driver-to-view matrix, so it maps view pixels into the camera's -1000..1000
     * area coordinates; rebuilt on every openCamera.
     */
    private Matrix focusMatrix;

    // Device models on which the flash is switched off by default
    private static final List<String> noFlashModels;
    /**
     * A model matches in onCreate when the lower-cased entry contains the lower-cased Build.MODEL;
     * a match forces flash off whatever the saved preference is.
     */
    static
    {
        noFlashModels = new ArrayList<String>();
        noFlashModels.add("U707T");
    }

    /**
     * Starts as 50 dp and is converted to pixels in onCreate, e.g. 150 px at a density of 3.0. It
     * is the side of both the tap square and the centre refocus square.
     */
    private int focusAreaSize = 50;
    int focusIndicatorSize = 50;

    /**
     * Filled from the "path" extra in onCreate.
     */
    String path = "";

    View mainView;

    /**
     * Completion callback for camera.autoFocus; it reopens focusing after focusAt has closed it by
     * clearing focusEnabled.
     */
    private class FocusCallback implements AutoFocusCallback
    {
        private boolean playSound;

        public FocusCallback(boolean playSound)
        {
            this.playSound = playSound;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            // Set before success is checked, so a failed focus still lets the next tap or movement
            // start a new one.
            focusEnabled = true;
            if (success)
            {
                if (playSound)
                {
                    try
                    {
                        // On platforms without MediaActionSound the lookup throws
                        // ClassNotFoundException, which the catch absorbs, so focusing completes
                        // without a sound.
                        if (Class.forName("android.media.MediaActionSound") != null)
                        {
                            new MediaActionSound().play(MediaActionSound.FOCUS_COMPLETE);
                        }
                    }
                    catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Cleared by focusAt and by a capture, set again by FocusCallback; while false, taps and
     * movement start no new focus.
     */
    boolean focusEnabled = true;
    /**
     * Cleared when a picture is taken so that a second press cannot start another takePicture.
     */
    private boolean captureEnabled = true;
    /**
     * Set at the start of openCamera; while true, both openCamera and the switch button return
     * without doing anything.
     */
    boolean switchingCamera = false;
    public static final int ORIENTATION_HYSTERESIS = 5;
    /**
     * Last snapped device angle in degrees, or ORIENTATION_UNKNOWN; at capture time it feeds the
     * JPEG rotation.
     */
    private int deviceOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    private class OrientationListener extends OrientationEventListener
    {
        public OrientationListener(Context context, int rate)
        {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation)
        {
            LogUtil.logWarn(TAG, "onOrientationChanged : " + orientation);
            // Without an open camera the raw angle is stored unsnapped. snapOrientation may
            // therefore later receive an old value that is not a multiple of 90, and it must round
            // that value.
            if (orientation == ORIENTATION_UNKNOWN || cameraId == -1 || camera == null || cameraParameters == null)
            {
                deviceOrientation = orientation;
                return;
            }
            else
            {
                deviceOrientation = snapOrientation(orientation, deviceOrientation);
            }
        }

        /*
         * use current setting and current orientation angle to snap the orientation.
         */
        private int snapOrientation(int orientation, int old) {

            boolean isChanged = true; // unclear previous status, always changed.
            if (old != OrientationEventListener.ORIENTATION_UNKNOWN) {
                int diff = Math.abs(orientation - old);
                // A change counts only when the shortest angular distance is at least 50 degrees.
                // Old 10 and new 350 give diff 340 and a minimum of 20, so no change; old 90 and
                // new 150 give 60, which is a change.
                isChanged = Math.min(diff, 360 - diff) >= 50;
            }

            if (isChanged) {
                // Rounds to the nearest right angle: 150 becomes (195 / 90) * 90 = 180, and 350
                // becomes 360 % 360 = 0.
                orientation = ((orientation + 45) / 90 * 90) % 360;
            } else if (old % 90 != 0) { // snap old orientation to the nearest right angle
                // Example: old 100 gives floor 90 and ceil 180; since 80 >= 10, the result is 90.
                // Ties also go to floor.
                int floor = old / 90 * 90;
                int ceil = floor + 90;
                orientation = (Math.abs(ceil - old) >= Math.abs(floor - old)) ? floor : ceil;
            } else {
                orientation = old;
            }
            return orientation;
        }
    }

    private OrientationListener orientationListener;
    /**
     * Message codes used in this class: 0 is removed before a new indicator animation, 1 carries a
     * Rect for a delayed centre refocus, and 3 carries an exception thrown while opening the
     * camera.
     */
    Handler handler4 = new CameraHandler(this);

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * The previous accelerometer reading. sensorReady false means there is no baseline yet.
     */
    private float lastX, lastY, lastZ;
    private boolean sensorReady;

    /**
     * Cancels autofocus and stops the preview before releasing, then nulls camera and resets
     * cameraId, so later calls see no camera and openCamera accepts any id again.
     */
    final void releaseCamera()
    {
        if (camera != null)
        {
            camera.cancelAutoFocus();
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }

    private void initSurfaceView()
    {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // This touch listener drives tap-to-focus through onTouch.
        surfaceView.setOnTouchListener(this);
        surfaceHolder = surfaceView.getHolder();
        // Push-buffer type is the deprecated setting that older platforms need for a camera
        // preview surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        surfaceView.setFocusable(true);
        surfaceView.setBackgroundColor(40);
        surfaceHolder.addCallback(new CameraSurfaceCallback(this));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Converts the dp defaults to pixels for this display's density.
        focusAreaSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, focusAreaSize, getResources().getDisplayMetrics());

        focusIndicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, focusIndicatorSize, getResources().getDisplayMetrics());

        fromPhoto = getIntent().getBooleanExtra("isFromPhoto", false);
        path = getIntent().getStringExtra("path");

        mainView = findViewById(R.id.main_view);

        captureButton = findViewById(R.id.button_capture);
        switchButton = findViewById(R.id.button_swich);
        switchButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        flashButton = findViewById(R.id.button_flash);
        flashButton.setOnClickListener(this);
        albumButton = (ImageView) findViewById(R.id.button_album);
        albumButton.setOnClickListener(this);

        topLayout = findViewById(R.id.top_lay);
        bottomLayout = findViewById(R.id.bottom_lay);
        topShade = findViewById(R.id.top_shade);
        bottomShade = (CustomTextView) findViewById(R.id.bottom_shade);

        focusLayout = (AbsoluteLayout) findViewById(R.id.focus_lay);
        focusIndicator = findViewById(R.id.focus_indicator);
        flashModeText = (TextView) findViewById(R.id.flash_mode);
        flashModeText.setOnClickListener(this);

        switchButton.setOnClickListener(this);
        // Switching needs both facings, so the button is hidden unless a front and a back camera
        // both exist.
        if (!hasFrontCamera() || !hasBackCamera())
        {
            switchButton.setVisibility(View.GONE);
        }

        // Both listeners are created here but registered only in onResume and removed in onPause.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationListener(CameraActivity.this, SensorManager.SENSOR_DELAY_NORMAL);

        // The saved flash choice is applied first so that the model list below can override it.
        flashMode = AppPrefs.getAutoFlash(this);
        for(String model : noFlashModels)
        {
            if(model.toLowerCase(Locale.US).indexOf(Build.MODEL.toLowerCase(Locale.US)) >= 0)
            {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            }
        }
        initSurfaceView();
        startBackgroundLoad();
    }

    /**
     * Picks a size for a w by h portrait screen, comparing each size's short side to w and its
     * long/short ratio to h/w. The first pass skips sizes whose short side is more than 100 px
     * below w. Among exact ratio matches it takes one whose short side equals w, else the closest.
     * If nothing matches the ratio, the second pass takes the size whose short side is nearest w.
     */
    @SuppressWarnings("deprecation")
    private Size chooseOptimalSize(List<Size> sizes, int w, int h)
    {
        Size optimalSize = null;

        float screenRatio = (float) h / w;

        if (optimalSize == null)
        {
            int minRatioSub = -1;
            for (Camera.Size size : sizes)
            {
                int width = Math.min(size.width, size.height);
                int height = Math.max(size.width, size.height);
                float ratio = (float) height / width;

                // skip sizes much smaller than the target width
                if (width < w)
                {
                    // Example with w 1080: a 1280x720 size has a short side of 720, 360 below the
                    // target, so it is skipped; 1000 would be kept.
                    if (w - width > 100)
                    {
                        continue;
                    }
                }

                // Exact float equality works for equal fractions because both sides are divided
                // the same way. With a 1080x1920 screen, 1920x1080 and 3840x2160 both compare
                // equal, and a 1920x1080 size breaks the loop at once.
                if (ratio == screenRatio)
                {
                    if (width - w == 0)
                    {
                        optimalSize = size;
                        break;
                    }
                    else if (minRatioSub == -1 || Math.abs(width - w) < minRatioSub)
                    {
                        optimalSize = size;
                        minRatioSub = Math.abs(width - w);
                    }
                }
            }
        }

        //if can't find the same ratio , then find the nearSize
        if (optimalSize == null)
        {
            // Reached only when no size has the screen's exact ratio; ratio is then ignored.
            int minRatioSub = -1;
            for (Camera.Size size : sizes)
            {
                int width = Math.min(size.width, size.height);

                if (minRatioSub == -1 || Math.abs(width - w) < minRatioSub)
                {
                    optimalSize = size;
                    minRatioSub = Math.abs(width - w);
                }
            }
        }
        return optimalSize;

    }

    /**
     * Picture and preview are both chosen against the screen dimensions in UrlConfig, so they
     * follow the same rule.
     */
    private void setPictureSize()
    {
        List<Size> supportedPictureSizes = cameraParameters.getSupportedPictureSizes();
        for(Size s : supportedPictureSizes)
            LogUtil.logWarn(TAG, "supportedPictureSizes---- : " + s.width + " : " + s.height);

        Size size = chooseOptimalSize(supportedPictureSizes, UrlConfig.screenWidth, UrlConfig.screenHeight);
        cameraParameters.setPictureSize(size.width, size.height);
    }

    private void setPreviewSize()
    {
        List<Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
        for(Size s : supportedPreviewSizes)
            LogUtil.logWarn(TAG, "supportedPreviewSizes++++ : " + s.width + " : " + s.height);
        Size size = chooseOptimalSize(supportedPreviewSizes, UrlConfig.screenWidth, UrlConfig.screenHeight);
        cameraParameters.setPreviewSize(size.width, size.height);
    }

    /**
     * Each of these setters changes the parameter only when the device lists that mode; a null or
     * empty list leaves the driver's default.
     */
    private void setAutoFocusMode(Camera.Parameters params)
    {
        List<String> modes = params.getSupportedFocusModes();
        if (modes == null || modes.isEmpty())
        {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
        {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    private void setAutoWhiteBalance(Camera.Parameters params)
    {
        List<String> modes = params.getSupportedWhiteBalance();
        if (modes == null || modes.isEmpty())
        {
            return;
        }
        if (modes.contains(Camera.Parameters.WHITE_BALANCE_AUTO))
        {
            params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
    }

    /**
     * Shows the flash controls only when FLASH_MODE_ON is supported and applies value only when it
     * is listed. The label and flashMode change only if the parameters then report value.
     * flush_camera pushes the change to the camera at once.
     */
    private void setFlashMode(Camera.Parameters params, String value, boolean flush_camera)
    {
        boolean supported = false;
        List<String> values = params.getSupportedFlashModes();
        if (values == null || values.isEmpty())
        {
            // no support
            flashButton.setVisibility(View.INVISIBLE);
            flashModeText.setVisibility(View.INVISIBLE);
        }
        else
        {
            if (values.contains(Camera.Parameters.FLASH_MODE_ON))
            {
                flashButton.setVisibility(View.VISIBLE);
                flashModeText.setVisibility(View.VISIBLE);
            }
            else
            {
                flashButton.setVisibility(View.INVISIBLE);
                flashModeText.setVisibility(View.INVISIBLE);
            }
            for (String mode : values)
            {
                if (value.equals(mode))
                {
                    supported = true;
                    break;
                }
            }
        }
        if (supported)
        {
            params.setFlashMode(value);
        }
        // If value was unsupported and the current mode differs, nothing below runs, so flashMode
        // and the label keep their old state.
        if (params.getFlashMode() != null)
        {
            if (params.getFlashMode().equals(value))
            {
                if(Camera.Parameters.FLASH_MODE_AUTO.equals(value)){
                    flashModeText.setText(R.string.camera_flash_auto);
                }else if(Camera.Parameters.FLASH_MODE_OFF.equals(value)){
                    flashModeText.setText(R.string.camera_flash_off);
                }else if(Camera.Parameters.FLASH_MODE_ON.equals(value)){
                    flashModeText.setText(R.string.camera_flash_on);
                }
                flashMode = value;
                if (flush_camera)
                {
                    camera.setParameters(params);
                }
            }
        }
    }

    /**
     * Returns the requested mode even when setFlashMode did not apply it, and onClick saves that
     * return value. A flashMode outside the three known values restarts the cycle at auto.
     */
    private String toggleFlashMode()
    {
        // cycles auto -> on -> off -> auto
        String mode = Camera.Parameters.FLASH_MODE_AUTO;
        if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode))
            mode = Camera.Parameters.FLASH_MODE_ON;
        else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode))
            mode = Camera.Parameters.FLASH_MODE_OFF;
        else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode))
            mode = Camera.Parameters.FLASH_MODE_AUTO;

        setFlashMode(cameraParameters, mode, true);
        return mode;
    }

    private void setAutoSceneMode(Camera.Parameters params)
    {
        List<String> modes = params.getSupportedSceneModes();
        if (modes == null || modes.isEmpty())
        {
            return;
        }
        if (modes.contains(Camera.Parameters.SCENE_MODE_AUTO))
        {
            params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }
    }

    /**
     * Configures the camera in a fixed order: open, read parameters, JPEG at quality 100, zoom,
     * then scene, focus, white balance and flash, then preview and picture sizes, surface size,
     * display orientation and focus matrix. A single setParameters and setPreviewDisplay follow,
     * and the preview starts on a new thread.
     */
    void openCamera(int id)
    {
        // Reopening the id already held, or opening during a switch, returns at once.
        if (id == cameraId || switchingCamera)
        {
            return;
        }
        try
        {
            switchingCamera = true;
            camera = Camera.open(id);
            cameraId = id;
            cameraParameters = camera.getParameters();
            cameraParameters.setPictureFormat(PixelFormat.JPEG);
            cameraParameters.setJpegQuality(100);

            // 判断是否要设置焦距
            if (cameraParameters.isZoomSupported())
            {
                int z = 1;
                int max = cameraParameters.getMaxZoom();
                // Zoom becomes 1, or the maximum if that is lower.
                z = Math.min(z, max);
                cameraParameters.setZoom(z);
            }

            setAutoSceneMode(cameraParameters);
            setAutoFocusMode(cameraParameters);
            setAutoWhiteBalance(cameraParameters);
            // flush_camera is false because the single setParameters call further down applies
            // every setting together.
            setFlashMode(cameraParameters, flashMode, false);
            setPreviewSize();
            setPictureSize();

            // 按照PreviewSize来拉伸到surfaceSize
            Size sizePre = cameraParameters.getPreviewSize();
            LogUtil.logWarn(TAG, "previewSize : " + sizePre.width + "-" + sizePre.height);
            LogUtil.logWarn(TAG, "picSize : " + cameraParameters.getPictureSize().width + "-" + cameraParameters.getPictureSize().height);

            int width = Math.min(sizePre.width, sizePre.height);
            int height = Math.max(sizePre.width, sizePre.height);
            int width2 = UrlConfig.screenWidth;
            // Keeps the preview's aspect at full screen width, multiplying before dividing.
            // Example: a 1280x720 preview on a 1080-wide screen gives 1280 * 1080 / 720 = 1920, so
            // the surface becomes 1080x1920.
            int height2 = height * width2 / width;
            LogUtil.logWarn(TAG, "surfaceSize : " + width2 + "-" + height2);

            setSurfaceSize(width2, height2);
            setDisplayOrientation(id);

            // Must come after setDisplayOrientation, which sets cameraOrientation.
            updatePreviewMatrix(cameraOrientation, width2, height2, isFrontCamera());

            camera.setParameters(cameraParameters);
            camera.setPreviewDisplay(surfaceHolder);

            new Thread(new StartPreviewRunnable(this)).start();
        }
        catch (Exception e)
        {
            // report the failure to the handler
            handler4.sendMessage(handler4.obtainMessage(3, e));
        }
    }

    private void updatePreviewMatrix(int orientation, int width, int height, boolean mirror)
    {
        // need mirror for front camera.
        Matrix matrix = new Matrix();
        focusMatrix = new Matrix();
        prepareMatrix(matrix, mirror, orientation, width, height);
        matrix.invert(focusMatrix);
    }

    private void setSurfaceSize(int w, int h)
    {
        surfaceView.getLayoutParams().width = w;
        surfaceView.getLayoutParams().height = h;
        surfaceView.requestLayout();
    }

    /**
     * Combines the screen rotation with the sensor's mounting angle. A back camera mounted at 90
     * with rotation 0 gives 90. A front camera mounted at 270 gives 270, and the mirror step turns
     * that into 360 - 270 = 90.
     */
    private void setDisplayOrientation(int id)
    {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        int result;
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
        {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        }
        else
        {
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        cameraOrientation = result;
        camera.setDisplayOrientation(result);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        switch (event.sensor.getType())
        {
            case Sensor.TYPE_ACCELEROMETER:
                handleSensorEvent(event);
                break;

            default:
                break;
        }
    }

    /**
     * Compares the open id with the first front-facing id; openCamera uses the result for the
     * focus matrix and saveBitmap for mirroring.
     */
    private boolean isFrontCamera()
    {
        return cameraId == findCameraId(CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * A change greater than 1 on any axis, in the accelerometer's m/s² units, counts as movement.
     * Each such reading cancels the pending message 1 and posts a new one 1000 ms later. The
     * centre refocus therefore arrives only after a second with no movement.
     */
    private void handleSensorEvent(SensorEvent event)
    {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // The first reading after onResume only sets the baseline.
        if (!sensorReady)
        {
            lastX = x;
            lastY = y;
            lastZ = z;
            sensorReady = true;
            return;
        }

        float deltaX = Math.abs(lastX - x);
        float deltaY = Math.abs(lastY - y);
        float deltaZ = Math.abs(lastZ - z);

        // device moved: refocus on the centre of the preview after a delay
        if (focusEnabled && (deltaX > 1 || deltaY > 1 || deltaZ > 1))
        {
            // Centre of the surface; e.g. a 1080x1920 surface with a 150 px area gives Rect(465,
            // 885, 615, 1035).
            int width2 = surfaceView.getWidth() >> 1;
            int height2 = surfaceView.getHeight() >> 1;
            Rect rect = new Rect(width2 - focusAreaSize / 2, height2 - focusAreaSize / 2, width2 + focusAreaSize / 2, height2 + focusAreaSize / 2);
            handler4.removeMessages(1);
            handler4.sendMessageDelayed(handler4.obtainMessage(1, rect), 1000);
        }

        lastX = x;
        lastY = y;
        lastZ = z;
    }

    public boolean hasBackCamera()
    {
        return findCameraId(CameraInfo.CAMERA_FACING_BACK) != -1;
    }

    public boolean hasFrontCamera()
    {
        return findCameraId(CameraInfo.CAMERA_FACING_FRONT) != -1;
    }

    /**
     * Returns the lowest index whose facing matches, or -1, querying CameraInfo again on every
     * call.
     */
    final int findCameraId(int facing)
    {
        int cameraCount = Camera.getNumberOfCameras();
        CameraInfo info = new CameraInfo();
        for (int i = 0; i < cameraCount; i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(this);
        }
        if (orientationListener != null)
        {
            orientationListener.disable();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Cleared so the first reading after resuming becomes a fresh baseline instead of being
        // compared with one taken before the pause.
        sensorReady = false;
        // Re-attaches the capture listener that a capture removes.
        captureButton.setOnClickListener(this);
        if (sensorManager != null)
        {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (orientationListener != null && orientationListener.canDetectOrientation())
        {
            orientationListener.enable();
        }
    }

    /**
     * Hands the captured bytes to a new thread so the work on them runs off the UI thread.
     */
    void savePicture(final byte[] data)
    {
        new Thread(new SavePictureRunnable(this, data)).start();
    }

    private ShutterCallback shutterCallback = new CameraShutterCallback(this);

    /**
     * Sets the JPEG rotation from the snapped device angle, falling back to 90 when the angle is
     * unknown. A back camera at 90 with the device at 90 gives 180. A front camera at 270 with the
     * device at 90 gives (270 - 90 + 360) % 360 = 180. Any exception shows a toast and closes the
     * activity.
     */
    @SuppressLint("NewApi")
    private void setPictureRotation(Camera.Parameters params, int cid, int orientation)
    {
        try
        {
            // Set JPEG orientation.
            int rotation = 90;
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN)
            {
                CameraInfo info = new CameraInfo();
                Camera.getCameraInfo(cid, info);
                if (info.facing == CameraInfo.CAMERA_FACING_FRONT)
                {
                    rotation = (info.orientation - orientation + 360) % 360;
                }
                else
                { // back-facing camera
                    rotation = (info.orientation + orientation) % 360;
                }
            }
            params.setRotation(rotation);
        }
        catch (Exception e)
        {
            CustomToast.makeToast(this, "打开相机失败,请检查是否开了启相机权限", 2000).show();
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_capture:
                // The two flags and the removed listener block repeated presses until onResume
                // re-attaches the listener; focusing stays off while the capture runs.
                if (captureEnabled && camera != null)
                {
                    captureEnabled = false;
                    focusEnabled = false;
                    captureButton.setOnClickListener(null);
                    showValnorixDialog();
                    // The rotation is written and pushed just before takePicture, so it matches
                    // the device angle at the moment of the press.
                    setPictureRotation(cameraParameters, cameraId, deviceOrientation);
                    camera.setParameters(cameraParameters);
                    // No raw callback is given; the JPEG bytes go to CameraPictureCallback.
                    camera.takePicture(shutterCallback, null, new CameraPictureCallback(this));
                }
                break;
            case R.id.button_swich:
                if (switchingCamera)
                {
                    return;
                }
                // id stays -1 if the open camera matches neither facing.
                int id = -1;
                if (cameraId == findCameraId(CameraInfo.CAMERA_FACING_BACK))
                {
                    id = findCameraId(CameraInfo.CAMERA_FACING_FRONT);
                }
                else if (cameraId == findCameraId(CameraInfo.CAMERA_FACING_FRONT))
                {
                    id = findCameraId(CameraInfo.CAMERA_FACING_BACK);
                }
                // Releases first so the device is free before the other camera opens. This also
                // resets cameraId, so an id of -1 equals it and openCamera returns without opening
                // anything.
                releaseCamera();
                openCamera(id);
                break;
            case R.id.button_flash:
            case R.id.flash_mode:
                // The returned mode is saved, so the next onCreate starts from it.
                AppPrefs.setAutoFlash(CameraActivity.this, toggleFlashMode());
                break;

            case R.id.button_cancel:
                finish();
                break;
            case R.id.button_album:
                if (fromPhoto)
                {
                    finish();
                }
                else
                {
                    // Opens the picker for a single image; its answer comes back through
                    // onActivityResult.
                    Intent intent = new Intent(CameraActivity.this, PhotoActivity.class);
                    intent.putExtra("multipleChoice", false);
                    intent.putExtra("maxCount", 1);
                    intent.putExtra("isFromCamera", true);
                    startActivityForResult(intent, REQUEST_TAKE_GALLARY);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds the matrix that maps camera driver coordinates to view coordinates.
     *
     * @param matrix        matrix to prepare
     * @param mirror        camera is front facing
     * @param displayOrient display orientation of the camera
     * @param viewWidth     preview view width
     * @param viewHeight    preview view height
     */
    public static void prepareMatrix(Matrix matrix, // out
                                     boolean mirror, int displayOrient, int viewWidth, int viewHeight)
    {
        // Need mirror for front camera.
        matrix.setScale(mirror ? -1 : 1, 1);
        // This is the value for android.hardware.Camera.setDisplayOrientation.
        matrix.postRotate(displayOrient);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        // Example without mirror, orientation 90, view 1080x1920: driver (0, 0) lands at the view
        // centre (540, 960). Driver (1000, 0) rotates to (0, 1000), scales to (0, 960) and lands
        // at (540, 1920).
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * Positions the indicator exactly on rect through its AbsoluteLayout params and plays a 250 ms
     * shrink from twice its size about its centre. Any queued message 0 is removed first.
     */
    private void showFocusIndicator(Rect rect)
    {
        // Show the focus indicator
        focusIndicator.clearAnimation();
        handler4.removeMessages(0);

        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) focusIndicator.getLayoutParams();
        params.x = rect.left;
        params.y = rect.top;
        params.width = rect.width();
        params.height = rect.height();
        focusIndicator.requestLayout();

        Animation animation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(250);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new FocusAnimationListener(this));

        focusIndicator.setVisibility(View.VISIBLE);
        focusIndicator.startAnimation(animation);
    }

    @SuppressLint("NewApi")
    void focusAt(Rect touchRect, boolean playSound)
    {

        LogUtil.logWarn(TAG, "touchRect : " + touchRect.toShortString());
        if (camera == null || !focusEnabled)
        {
            return;
        }
        focusEnabled = false;
        handler4.removeMessages(1);
        showFocusIndicator(touchRect);
        if (Build.VERSION.SDK_INT >= 14)
        {
            // With the matrix from the prepareMatrix example, the square (465, 885, 615, 1035)
            // maps to about (-78.1, -138.9, 78.1, 138.9), which the int casts truncate to (-78,
            // -138, 78, 138).
            RectF focusArea = new RectF(touchRect);
            focusMatrix.mapRect(focusArea);
            LogUtil.logWarn(TAG, "focusArea : " + focusArea.toShortString() + "    mCameraOrientation=" + cameraOrientation);
            List<Camera.Area> focusList = new ArrayList<Camera.Area>();
            Camera.Area area = new Camera.Area(new Rect((int) focusArea.left, (int) focusArea.top, (int) focusArea.right, (int) focusArea.bottom), 1000);
            focusList.add(area);
            // Areas are set only when the device reports at least one slot; setParameters runs in
            // either case.
            if (cameraParameters.getMaxNumFocusAreas() > 0)
            {
                cameraParameters.setFocusAreas(focusList);
            }
            if (cameraParameters.getMaxNumMeteringAreas() > 0)
            {
                cameraParameters.setMeteringAreas(focusList);
            }
        }
        camera.setParameters(cameraParameters);
        try
        {
            // autoFocus can throw; the failure is only logged.
            camera.autoFocus(new FocusCallback(playSound));
        }
        catch (Exception ex)
        {
            LogUtil.logWarn(TAG, "autoFocus failed...");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            float x = event.getX();
            float y = event.getY();
            Rect touchRect;
            Rect previewRect = new Rect(0, topLayout.getHeight(), mainView.getWidth(), mainView.getHeight() - bottomLayout.getHeight());
            if (focusEnabled && (y >= previewRect.top && y <= previewRect.bottom))
            {
                // Clamps the square into the band: a tap at x 20 with a 150 px area gives l = -55,
                // which is raised to 0; near the right edge l is lowered to right - 150.
                int l = (int) (x - focusAreaSize / 2f);
                l = Math.max(previewRect.left, l);
                l = Math.min(previewRect.right - focusAreaSize, l);
                int t = (int) (y - focusAreaSize / 2f);
                t = Math.max(previewRect.top, t);
                t = Math.min(previewRect.bottom - focusAreaSize, t);
                touchRect = new Rect(l, t, l + focusAreaSize, t + focusAreaSize);
                focusAt(touchRect, true);
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Rotates by the EXIF angle read from the JPEG bytes, mirrors front-camera shots and keeps the
     * centred square of the decoded image. Any existing file at path is deleted first, and the
     * method returns what ImageUtils.saveBitmapAs returns.
     */
    String saveBitmap(byte[] data, String path)
    {
        Bitmap result = null;
        int rotation = ImageUtils.readExifRotation(data);
        File file = new File(path);
        if (file.exists())
            file.delete();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preRotate(rotation, width / 2f, height / 2f);
        // isFrontCamera reads cameraId at call time, so the mirroring follows whichever camera is
        // open when this runs.
        if (isFrontCamera())
        {
            matrix.postScale(-1, 1);
        }
        // crop the centred square
        if (height > width)
        {
            // Portrait source example: 3000x4000 gives offset (4000 - 3000) >> 1 = 500, so rows
            // 500 to 3499 form the 3000x3000 square.
            int offset = (height - width) >> 1;
            result = Bitmap.createBitmap(bitmap, 0, offset, width, width, matrix, true);
        }
        else
        {
            int offset = (width - height) >> 1;
            result = Bitmap.createBitmap(bitmap, offset, 0, height, height, matrix, true);
        }
        bitmap.recycle();
        return ImageUtils.saveBitmapAs(path, result, Bitmap.CompressFormat.JPEG, true);
    }

    private void startBackgroundLoad()
    {
        new Thread(new LoadLastImageRunnable(this)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick with this request code. The first selected path is copied
        // into the same intent under "path" and returned, while an empty selection returns
        // RESULT_CANCELED; the activity finishes in both cases.
        if (RESULT_OK == resultCode && REQUEST_TAKE_GALLARY == requestCode)
        {
            String[] paths = data.getStringArrayExtra("selectpath");
            if (paths != null && paths.length > 0)
            {
                data.putExtra("path", paths[0]);
                setResult(RESULT_OK, data);
            }
            else
            {
                setResult(RESULT_CANCELED);
            }
            finish();

        }
    }

}
