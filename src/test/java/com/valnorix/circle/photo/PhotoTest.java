/*
 * Drives the app's photo screens end to end under Robolectric: the gallery picker, preview, crop,
 * camera, filter editor and the grid of chosen photos. Each test starts a host screen, then walks
 * the chain of screens it starts for a result. openStarted records each opened screen's request
 * code in the shared requests map, and returnResult later consumes that code to deliver the result
 * back, so every screen is opened through openStarted before it is returned. MediaProvider stands
 * in for the device's image index, backed by real JPEG files written to the shadowed external
 * storage. The GL filter renderer is driven by hand, since no GL thread runs.
 */
package com.valnorix.circle.photo;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelio.GLRenderer;
import com.fentelio.filter.MLSAmaroFilter;
import com.fentelio.filter.MLSFilter;
import com.fentelio.gl.QuadTexture;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.TestDevice;
import com.valnorix.circle.activity.UploadActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.photo.activity.CameraActivity;
import com.valnorix.circle.photo.activity.ImageFilterActivity;
import com.valnorix.circle.photo.activity.PhotoActivity;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.photo.activity.PhotoCropActivity;
import com.valnorix.circle.photo.activity.PreviewActivity;
import com.valnorix.circle.photo.activity.TakePhotoActicity;
import com.valnorix.circle.photo.adapter.PreviewAdapter;
import com.valnorix.circle.photo.model.ImageEffectTransferModel;
import com.valnorix.circle.photo.views.PhotoChooseView;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Photos: gallery picker, preview, crop, camera, filter editor and the chosen-photos grid. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * Supplies the shared open/settle helpers, a fake server reached by uploads, and the logged-in
     * state that logIn sets up.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * A fresh provider per test; each add call writes a file and appends one index row, so the
     * rows start empty every test.
     */
    private MediaProvider media;
    /** The request code each opened screen was started with, for handing its result back. */
    private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();

    @Before
    public void setUp() {
        // Registering under the "media" authority makes the app's MediaStore queries reach this
        // provider instead of returning nothing.
        media = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
        // a device with its storage mounted; the app made its photo folder when it first ran
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without this folder the crop and camera screens would have nowhere to write the files
        // the tests read back.
        new File(ImageUtils.photoDir).mkdirs();
    }

    @Test
    public void galleryPickHandsTheChosenPathsOn() throws Exception {
        // Modified times 300, 200 and 100 make the descending sort put a, b and c at grid
        // positions 1, 2 and 3, after the camera tile at 0.
        String a = media.add("Camera", 1, "a.jpg", 40, 30, 300);
        String b = media.add("Camera", 1, "b.jpg", 40, 30, 200);
        media.add("Camera", 1, "c.jpg", 40, 30, 100);
        TakePhotoActicity host = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), TakePhotoActicity.class)
                .putExtra("isFromList", TakePhotoActicity.NORMAL_GOODS_LIST));

        PhotoActivity picker = openPicker(host);
        GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
        assertEquals(4, grid.getAdapter().getCount()); // the camera tile, then the newest first
        // Tapping b before a means the forwarded array keeps tap order, {b, a}, not grid order.
        tap(grid, 2);
        tap(grid, 1);
        picker.findViewById(R.id.photo_ok).performClick();

        // The picker finishes on OK; the host reacts to its result by starting the release screen
        // with the chosen paths.
        returnResult(picker, host);
        Intent forwarded = shadowOf(host).getNextStartedActivity();
        assertEquals(CircleGoodsReleaseActivity.class.getName(), forwarded.getComponent().getClassName());
        assertArrayEquals(new String[] {b, a}, forwarded.getStringArrayExtra("selectpath"));
    }

    @Test
    public void previewSelectsDeletesWithConfirmAndViews() throws Exception {
        String a = media.add("Camera", 1, "a.jpg", 40, 30, 300);
        String b = media.add("Camera", 1, "b.jpg", 40, 30, 200);
        // select: the picker's preview unchecks the page shown and OK hands on the rest
        TakePhotoActicity host = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), TakePhotoActicity.class)
                .putExtra("isFromList", TakePhotoActicity.NORMAL_GOODS_LIST));
        PhotoActivity picker = openPicker(host);
        // Positions 1 and 2 are a and b, since a is newer.
        tap((GridView) picker.findViewById(R.id.photo_gridview), 1);
        tap((GridView) picker.findViewById(R.id.photo_gridview), 2);
        picker.findViewById(R.id.photo_preview).performClick();
        PreviewActivity preview = openStarted(picker, PreviewActivity.class);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.check_box).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.btn_delete).getVisibility());
        // The preview opens on the first chosen photo, a, so unchecking it leaves one, and OK
        // hands on only b.
        preview.findViewById(R.id.check_box).performClick();
        assertEquals("1", ((TextView) preview.findViewById(R.id.photo_count)).getText().toString());
        preview.findViewById(R.id.btn_ok).performClick();
        returnResult(preview, picker);
        returnResult(picker, host);
        assertArrayEquals(new String[] {b}, shadowOf(host).getNextStartedActivity().getStringArrayExtra("selectpath"));

        // delete: a chosen photo's preview deletes it once confirmed, and the screen keeps the rest
        CircleGoodsReleaseActivity release = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), CircleGoodsReleaseActivity.class)
                .putExtra("selectpath", new String[] {a, b}).putExtra("multipleChoice", true));
        PhotoChooseView chosen = (PhotoChooseView) release.findViewById(R.id.circle_goods_picchoose);
        // Cell 0 is a; the preview opens on page 1 of 2 in a mode that offers delete rather than a
        // check box.
        tap(chosen, 0);
        preview = openStarted(release, PreviewActivity.class);
        assertEquals(View.GONE, preview.findViewById(R.id.check_box).getVisibility());
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        preview.findViewById(R.id.btn_delete).performClick();
        // Confirming removes a from the preview's pages, so the title drops to 1/1, and back hands
        // the shortened list to the release screen.
        answer("删除该张图片么?", true);
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        preview.findViewById(R.id.back_btn).performClick();
        returnResult(preview, release);
        assertEquals(Arrays.asList(b), chosen.getAdapter().getPaths());

        // view only: a preview that shows pages and nothing to change
        release.preView(0, items(a, b), "r", PreviewActivity.MODE_PRE);
        preview = openStarted(release, PreviewActivity.class);
        assertEquals(View.GONE, preview.findViewById(R.id.check_box).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.btn_filter).getVisibility());
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void previewLeftWithBackKeepsItsChoiceWhenThePickerComesBack() throws Exception {
        media.add("Camera", 1, "a.jpg", 40, 30, 300);
        String b = media.add("Camera", 1, "b.jpg", 40, 30, 200);
        TakePhotoActicity host = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), TakePhotoActicity.class)
                .putExtra("isFromList", TakePhotoActicity.NORMAL_GOODS_LIST));
        PhotoActivity picker = openPicker(host);
        tap((GridView) picker.findViewById(R.id.photo_gridview), 1);
        tap((GridView) picker.findViewById(R.id.photo_gridview), 2);
        picker.findViewById(R.id.photo_preview).performClick();
        // Pausing the picker before the preview opens matches what the platform does when a new
        // screen covers it, so the picker's pause/resume handling is exercised.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(picker);
        PreviewActivity preview = openStarted(picker, PreviewActivity.class);
        preview.findViewById(R.id.check_box).performClick();
        // Back from the preview still returns its unchecked state, so the picker's OK afterwards
        // carries only b.
        preview.findViewById(R.id.back_btn).performClick(); // back keeps the picker open
        returnResult(preview, picker);
        // The resume must not close the picker, and its own result intent must reflect the choice
        // made in the preview.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(picker);
        assertFalse(picker.isFinishing());
        picker.findViewById(R.id.photo_ok).performClick();
        assertArrayEquals(new String[] {b}, shadowOf(picker).getResultIntent().getStringArrayExtra("selectpath"));
    }

    @Test
    public void singlePickIsCroppedToTheBandAndSavedAsANewFile() throws Exception {
        String wide = media.add("Camera", 1, "wide.jpg", 60, 40, 100);
        // With MAX 1 and no SOURCE extra the upload screen asks where the photo comes from, which
        // choose answers.
        UploadActivity upload = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra(UploadActivity.MAX, 1));
        choose(R.string.text_chooce_from_album);
        PhotoActivity picker = openPicker(upload);
        assertEquals(View.GONE, picker.findViewById(R.id.photo_control).getVisibility()); // single choice
        // In single choice one tap ends the picker at once, so there is no OK click before
        // returning its result.
        tap((GridView) picker.findViewById(R.id.photo_gridview), 1);
        returnResult(picker, upload);

        PhotoCropActivity crop = openStarted(upload, PhotoCropActivity.class);
        assertEquals(wide, crop.getIntent().getData().getPath());
        View cropButton = crop.findViewById(R.id.button_crop);
        // Up to ten settles while the crop screen decodes the picture; clicking earlier would hit
        // a button with no listener.
        for (int i = 0; i < 10 && !cropButton.hasOnClickListeners(); i++) TestBackend.settle(); // enabled once the image shows
        cropButton.performClick();
        returnResult(crop, upload);

        // the square band over the 60x40 picture holds its middle 40x40 (less the one pixel the crop leaves off)
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("path");
        BufferedImage saved = ImageIO.read(new File(cropped));
        assertEquals(39, saved.getWidth());
        assertEquals(39, saved.getHeight());
        Intent filter = shadowOf(upload).getNextStartedActivity();
        assertEquals(ImageFilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(cropped, filter.getData().getPath());
    }

    @Test
    public void cropBandFollowsTheHeightScaleTheScreenAsksFor() throws Exception {
        media.add("Camera", 1, "wide.jpg", 60, 40, 100);
        UploadActivity upload = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra(UploadActivity.MAX, 1).putExtra(UploadActivity.SOURCE, UploadActivity.SOURCE_PHOTO));
        // A scale of 0.5 makes the band 40 wide and 20 high over the 60x40 picture; less the one
        // pixel the crop leaves off, the file comes out 39x19.
        upload.setHeightCropScale(0.5f); // a band half as high as wide, as the shop cover asks
        PhotoActivity picker = openPicker(upload);
        tap((GridView) picker.findViewById(R.id.photo_gridview), 1);
        returnResult(picker, upload);
        PhotoCropActivity crop = openStarted(upload, PhotoCropActivity.class);
        View cropButton = crop.findViewById(R.id.button_crop);
        for (int i = 0; i < 10 && !cropButton.hasOnClickListeners(); i++) TestBackend.settle();
        cropButton.performClick();
        returnResult(crop, upload);

        BufferedImage saved = ImageIO.read(new File(shadowOf(crop).getResultIntent().getStringExtra("path")));
        assertEquals(39, saved.getWidth());
        assertEquals(19, saved.getHeight());
    }

    @Test
    public void cameraPictureIsSavedSquareAndBecomesTheChosenPhoto() throws Exception {
        UploadActivity upload = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra(UploadActivity.SOURCE, UploadActivity.SOURCE_CAMERA));
        // The 60x40 JPEG carries a 90-degree EXIF turn, which the camera screen applies along with
        // the square crop.
        String path = takePicture(upload, jpeg(60, 40, ExifInterface.ORIENTATION_ROTATE_90));

        // the centred square of the 60x40 picture (its EXIF turn goes into the same Matrix; Robolectric's
        // legacy bitmaps keep no pixels through a Matrix, so the size is what shows here)
        BufferedImage saved = ImageIO.read(new File(path));
        assertEquals(40, saved.getWidth());
        assertEquals(40, saved.getHeight());
        Intent filter = shadowOf(upload).getNextStartedActivity();
        assertEquals(ImageFilterActivity.class.getName(), filter.getComponent().getClassName());
        // Comparing through new File normalises the path, so a trailing or doubled separator does
        // not fail the match.
        assertEquals(new File(path).getPath(), filter.getData().getPath());
    }

    @Test
    public void chosenFilterIsSavedAndTheCallerGetsTheSavedFile() throws Exception {
        // The upload at the end of this test needs a logged-in user.
        backend.logIn();
        UploadActivity upload = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra(UploadActivity.SOURCE, UploadActivity.SOURCE_CAMERA));
        takePicture(upload, jpeg(60, 40, ExifInterface.ORIENTATION_NORMAL));

        ImageFilterActivity editor = openStarted(upload, ImageFilterActivity.class);
        // The renderer is driven by hand; see firstFrame.
        GLRenderer renderer = firstFrame(editor);
        GridView filters = (GridView) editor.findViewById(R.id.imagefilter_selector);
        // The selector lists one cell per name in the filter_name resource array.
        assertEquals(editor.getResources().getStringArray(R.array.filter_name).length, filters.getAdapter().getCount());
        tap(filters, 1);
        // A frame is drawn after the tap so the newly chosen filter is in place when getFilter is
        // read.
        renderer.onDrawFrame(null);
        assertEquals(MLSAmaroFilter.class, renderer.getFilter().getClass());
        editor.findViewById(R.id.imagefilter_btn_finish).performClick();
        returnResult(editor, upload);

        ImageEffectTransferModel edit = shadowOf(editor).getResultIntent().getParcelableExtra(ImageFilterActivity.IMAGEEFFECT_TRANSFER_MODEL);
        File saved = new File(edit.resultUri.getPath());
        // The saved file goes into a folder under the public Pictures directory, with the filter's
        // class name kept in the edit record.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FenteLio"), saved.getParentFile());
        assertEquals("com.fentelio.filter.MLSAmaroFilter", edit.filterItem.className);
        BufferedImage image = ImageIO.read(saved);
        assertEquals(40, image.getWidth());
        // the caller keeps the edit under the saved file, takes that file as the chosen photo and uploads it
        assertEquals(edit.resultUri, PhotoChooseActicity.effectHashMap.get(saved.getPath()).resultUri);
        // Up to twenty settles while the upload runs in the background and the upload screen
        // finishes.
        for (int i = 0; i < 20 && !upload.isFinishing(); i++) TestBackend.settle();
        Intent uploaded = null;
        // The last success broadcast wins if several were sent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.valnorix.circle.action.upload.success".equals(sent.getAction())) uploaded = sent;
        }
        assertNotNull("uploaded", uploaded);
        // The broadcast's response holds the server's JSON, whose first picture id fetches the
        // stored bytes back from the fake server.
        JSONObject response = (JSONObject) JSONValue.parse(uploaded.getStringExtra("response"));
        String pictureId = (String) ((JSONObject) ((JSONArray) response.get("pictures")).get(0)).get("picture_id");
        assertEquals(40, ImageIO.read(new ByteArrayInputStream(backend.server.picture(pictureId))).getWidth());
    }

    @Test
    public void filtersUploadTheirMapsOncePerProgram() throws Exception {
        // maps load on the first frame only, and again after a new program (a new surface, or the
        // off-screen save)
        List<Integer> firstFrame = new ArrayList<Integer>();
        // Iterates the class names in the filter_class resource order, so the expected list below
        // follows that order.
        for (String name : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.filter_class)) {
            // The base MLSFilter is built with no arguments; every other entry needs a Context
            // constructor, found by reflection.
            MLSFilter filter = name.equals(MLSFilter.class.getName()) ? new MLSFilter()
                    : (MLSFilter) Class.forName(name).getConstructor(Context.class).newInstance(RuntimeEnvironment.getApplication());
            QuadTexture frame = new QuadTexture();
            filter.initFilter();
            int first = texturesMadeDrawing(filter, frame);
            // Zero over two more frames means maps are uploaded once and then reused.
            assertEquals(name, 0, texturesMadeDrawing(filter, frame) + texturesMadeDrawing(filter, frame));
            // Re-initialising stands for a new GL program, after which the first frame must upload
            // the same number of maps again.
            filter.initFilter();
            assertEquals(name, first, texturesMadeDrawing(filter, frame));
            firstFrame.add(first);
        }
        // One count per entry of filter_class, in that order; a zero is a filter that uploads no
        // maps on its first frame.
        assertEquals(Arrays.asList(0, 3, 1, 5, 1, 2, 1, 0, 1, 2, 5, 2, 2, 2), firstFrame);
    }

    /** Texture names generated while the filter draws one frame. */
    private static int texturesMadeDrawing(MLSFilter filter, QuadTexture frame) {
        // Brackets the draw with two single-name requests. It assumes names are handed out one
        // after another: if before is 5 and the draw makes 3 (6, 7, 8), the second request gets 9,
        // and 9 - 5 - 1 = 3.
        int[] name = new int[1];
        GLES20.glGenTextures(1, name, 0);
        int before = name[0];
        filter.onDraw(frame);
        GLES20.glGenTextures(1, name, 0);
        return name[0] - before - 1;
    }

    @Test
    public void chosenPhotosGridAddsDeletesAndReordersByDrag() throws Exception {
        String a = media.add("Camera", 1, "a.jpg", 40, 30, 300);
        String b = media.add("Camera", 1, "b.jpg", 40, 30, 200);
        String c = media.add("Camera", 1, "c.jpg", 40, 30, 100);
        CircleGoodsReleaseActivity release = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), CircleGoodsReleaseActivity.class)
                .putExtra("selectpath", new String[] {a, b, c}).putExtra("multipleChoice", true));
        PhotoChooseView chosen = (PhotoChooseView) release.findViewById(R.id.circle_goods_picchoose);
        // Three photos plus the add tile, which always sits last.
        assertEquals(4, chosen.getAdapter().getCount()); // the photos and the add tile

        // Child 1 is b; its delete button removes it straight away, with no confirm box.
        chosen.getChildAt(1).findViewById(R.id.ibtn_delete).performClick();
        assertEquals(Arrays.asList(a, c), chosen.getAdapter().getPaths());

        // Lets the grid lay out again after the delete, so the child views the drag measures are
        // in their new places.
        TestBackend.settle();
        // Dragging cell 0 (a) over cell 1 (c) swaps them.
        drag(chosen, 0, 1);
        assertEquals(Arrays.asList(c, a), chosen.getAdapter().getPaths());

        // With two photos left, cell 2 is the add tile.
        tap(chosen, 2); // the add tile opens the picker with the photos chosen so far
        PhotoActivity picker = openPicker(release);
        assertEquals(Arrays.asList(c, a), picker.getIntent().getStringArrayListExtra("selectPaths"));
        // Grid position 2 is b (a at 300 is 1, b at 200 is 2); the picker's result is appended
        // after the photos already chosen.
        tap((GridView) picker.findViewById(R.id.photo_gridview), 2);
        picker.findViewById(R.id.photo_ok).performClick();
        returnResult(picker, release);
        assertEquals(Arrays.asList(c, a, b), chosen.getAdapter().getPaths());
    }

    @Test
    public void albumListSwitchesThePickerToAnotherAlbum() throws Exception {
        media.add("Camera", 1, "new.jpg", 40, 30, 300);
        String shot = media.add("Screenshots", 2, "shot.jpg", 40, 30, 100);
        TakePhotoActicity host = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), TakePhotoActicity.class)
                .putExtra("isFromList", TakePhotoActicity.NORMAL_GOODS_LIST));
        PhotoActivity picker = openPicker(host);
        TextView title = (TextView) picker.findViewById(R.id.title);
        // The title names the first album in the grouped query, which is the one holding the
        // newest photo once rows are sorted descending.
        assertEquals("Camera", title.getText().toString()); // the album with the newest photo

        title.performClick();
        // The album list is shown after a delay or animation, so a second of main-looper time
        // passes before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView albums = (ListView) picker.findViewById(R.id.album_list);
        assertEquals(View.VISIBLE, albums.getVisibility());
        // One row per album through the provider's "group by" handling: Camera and Screenshots.
        assertEquals(2, albums.getAdapter().getCount());
        tap(albums, 1);
        TestBackend.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Screenshots", title.getText().toString());
        // Picking an album hides the list layout again and reloads the grid with only that
        // bucket's rows.
        assertEquals(View.GONE, picker.findViewById(R.id.photo_list_layout).getVisibility());
        GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
        // The camera tile plus the one screenshot.
        assertEquals(2, grid.getAdapter().getCount());
        tap(grid, 1);
        picker.findViewById(R.id.photo_ok).performClick();
        returnResult(picker, host);
        assertArrayEquals(new String[] {shot}, shadowOf(host).getNextStartedActivity().getStringArrayExtra("selectpath"));
    }

    @Test
    public void pickerKeepsToTheMaximumAndSkipsPhotosWhoseFileIsGone() throws Exception {
        String a = media.add("Camera", 1, "a.jpg", 40, 30, 400);
        String b = media.add("Camera", 1, "b.jpg", 40, 30, 300);
        media.add("Camera", 1, "c.jpg", 40, 30, 200);
        String gone = media.add("Camera", 1, "gone.jpg", 40, 30, 100);
        // The index row stays, so the grid still shows a cell whose file no longer exists.
        new File(gone).delete(); // deleted, but the media index still lists it
        UploadActivity upload = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra(UploadActivity.MAX, 2).putExtra(UploadActivity.SOURCE, UploadActivity.SOURCE_PHOTO));
        PhotoActivity picker = openPicker(upload);
        GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);

        // Position 4 is the vanished file; the tap only shows a message and selects nothing, so
        // the preview button stays hidden.
        tap(grid, 4);
        assertTrue(shows(picker.getString(R.string.photo_file_delete)));
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.photo_preview).getVisibility());
        tap(grid, 1);
        tap(grid, 2);
        // A third pick is refused at MAX 2 with the limit message, and the count stays 2.
        tap(grid, 3);
        assertTrue(shows(String.format(picker.getString(R.string.photo_choose_limit), 2)));
        assertEquals("2", ((TextView) picker.findViewById(R.id.photo_count)).getText().toString());
        picker.findViewById(R.id.photo_ok).performClick();
        assertTrue(picker.isFinishing());
        assertArrayEquals(new String[] {a, b}, shadowOf(picker).getResultIntent().getStringArrayExtra("selectpath"));
    }

    @Test
    public void editorWithTheOriginalFilterHandsBackThePictureUnsaved() throws Exception {
        String a = media.add("Camera", 1, "a.jpg", 40, 30, 300);
        TakePhotoActicity host = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), TakePhotoActicity.class)
                .putExtra("isFromList", TakePhotoActicity.NORMAL_GOODS_LIST));
        PhotoActivity picker = openPicker(host);
        tap((GridView) picker.findViewById(R.id.photo_gridview), 1);
        picker.findViewById(R.id.photo_preview).performClick();
        PreviewActivity preview = openStarted(picker, PreviewActivity.class);
        // The filter button opens the editor on the preview's current page, a.
        preview.findViewById(R.id.btn_filter).performClick();
        ImageFilterActivity editor = openStarted(preview, ImageFilterActivity.class);
        // No filter is tapped, so the editor keeps its first, unfiltered entry.
        firstFrame(editor);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FenteLio");
        editor.findViewById(R.id.imagefilter_btn_finish).performClick();
        returnResult(editor, preview);

        ImageEffectTransferModel edit = shadowOf(editor).getResultIntent().getParcelableExtra(ImageFilterActivity.IMAGEEFFECT_TRANSFER_MODEL);
        assertEquals(Uri.fromFile(new File(a)), edit.resultUri);
        // With no filter applied nothing is written to the pictures folder; the folder may not
        // even exist.
        assertTrue(!pictures.exists() || pictures.list().length == 0);
        preview.findViewById(R.id.btn_ok).performClick();
        returnResult(preview, picker);
        returnResult(picker, host);
        // The edit record's URI points at a's own file, so the host receives a's path unchanged.
        assertArrayEquals(new String[] {a}, shadowOf(host).getNextStartedActivity().getStringArrayExtra("selectpath"));
    }

    @Test
    public void flashButtonCyclesOnFromTheModeSavedLastTime() throws Exception {
        // the mode the camera saved in an earlier run, as read back from the settings file
        AppPrefs.setAutoFlash(RuntimeEnvironment.getApplication(), new String("on"));
        UploadActivity upload = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra(UploadActivity.SOURCE, UploadActivity.SOURCE_CAMERA));
        CameraActivity camera = openCamera(upload);
        TextView mode = (TextView) camera.findViewById(R.id.flash_mode);
        // The saved mode shows on open, and each press moves on → off → auto, saving the new mode
        // each time.
        assertEquals(camera.getString(R.string.camera_flash_on), mode.getText().toString());
        camera.findViewById(R.id.button_flash).performClick();
        assertEquals(camera.getString(R.string.camera_flash_off), mode.getText().toString());
        camera.findViewById(R.id.button_flash).performClick();
        assertEquals(camera.getString(R.string.camera_flash_auto), mode.getText().toString());
        assertEquals("auto", AppPrefs.getAutoFlash(camera));
    }

    // ---- helpers ----

    /** Opens the screen the caller started for a result, built from the caller's own intent. */
    private <T extends Activity> T openStarted(Activity caller, Class<T> screen) throws Exception {
        // Takes the oldest start not yet consumed; asserting its component catches a screen that
        // started something else first.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(screen.getSimpleName() + " started", next);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        // The opened screen is built from the caller's exact intent, extras included.
        T opened = TestBackend.open(next.intent);
        // Kept so returnResult can send the same request code back; an Activity opened any other
        // way has no entry, and the null would fail when unboxed.
        requests.put(opened, next.requestCode);
        return opened;
    }

    /** Hands the finished screen's result to the screen that started it, as the platform does. */
    private void returnResult(Activity finished, Activity caller) throws Exception {
        // Up to twenty settles for screens that finish after background work, such as saving a
        // file.
        for (int i = 0; i < 20 && !finished.isFinishing(); i++) TestBackend.settle();
        assertTrue(finished.getClass().getSimpleName() + " finished", finished.isFinishing());
        // Removing the entry means each screen's result can be handed back only once.
        shadowOf(caller).callOnActivityResult(requests.remove(finished), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Lets the caller finish whatever its result handler starts, such as the next screen.
        TestBackend.settle();
    }

    /** Opens the picker the host started and lets its albums load. */
    private PhotoActivity openPicker(Activity host) throws Exception {
        PhotoActivity picker = openStarted(host, PhotoActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
        // The grid gets its adapter only after the albums query completes, which can take several
        // settles.
        for (int i = 0; i < 10 && grid.getAdapter() == null; i++) TestBackend.settle();
        assertNotNull("albums loaded", grid.getAdapter());
        return picker;
    }

    /** Taps the list or grid cell at the position. */
    private static void tap(AbsListView grid, int position) {
        // getChildAt counts from the first visible cell, so the position is shifted by it; the
        // position doubles as the item id.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    /** Picks the row with the given text in the photo source dialog (take a photo / from the album). */
    private static void choose(int text) throws Exception {
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        // The dialog's custom content holds the list of sources as its first child.
        ListView rows = (ListView) ((ViewGroup) box.findViewById(R.id.custom_layout_container)).getChildAt(0);
        String label = RuntimeEnvironment.getApplication().getString(text);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Clicks each row whose item equals the label; a passed-in null view is enough for the
            // dialog's listener.
            if (label.equals(rows.getAdapter().getItem(i))) rows.performItemClick(null, i, i);
        }
        // Picking a source must dismiss the dialog.
        assertTrue(!box.isShowing());
        TestBackend.settle();
    }

    /** Answers the message box on screen, which must ask the question, with its confirm or cancel button. */
    private static void answer(String question, boolean confirm) throws Exception {
        MessageBoxDialog box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        // Trimmed because the message text may carry surrounding whitespace.
        assertEquals(question, ((TextView) box.findViewById(R.id.message_text)).getText().toString().trim());
        ViewGroup buttons = (ViewGroup) box.findViewById(R.id.btn_container);
        // The confirm and cancel labels, chosen by confirm.
        String label = confirm ? "确定" : "取消";
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // contentEquals lets the CharSequence from getText match without conversion.
            if (label.contentEquals(((TextView) buttons.getChildAt(i)).getText())) buttons.getChildAt(i).performClick();
        }
        TestBackend.settle();
    }

    /** Preview items for the paths, as the screens build them. */
    private static ArrayList<PreviewAdapter.PreviewItem> items(String... paths) {
        ArrayList<PreviewAdapter.PreviewItem> items = new ArrayList<PreviewAdapter.PreviewItem>();
        for (String path : paths) {
            PreviewAdapter.PreviewItem item = new PreviewAdapter.PreviewItem();
            item.path = path;
            items.add(item);
        }
        return items;
    }

    /** Long-presses a grid cell until the drag starts, moves it over another cell and lets go. */
    private static void drag(GridView grid, int from, int to) throws Exception {
        View source = grid.getChildAt(from);
        View target = grid.getChildAt(to);
        // Touches start at the centre of the cell being dragged.
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout with the finger down makes the grid start the drag.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        float tx = target.getLeft() + target.getWidth() / 2f;
        float ty = target.getTop() + target.getHeight() / 2f;
        // The move and the release carry event times after that idle, over the centre of the
        // target cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_MOVE, tx, ty, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, tx, ty, 0));
        TestBackend.settle();
    }

    /** Opens the camera screen the host started, with one back camera, and brings its preview surface up. */
    private CameraActivity openCamera(Activity host) throws Exception {
        // Registered before the camera screen opens, so the screen finds one back-facing camera at
        // index 0 turned 90 degrees.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraActivity camera = openStarted(host, CameraActivity.class);
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.surfaceView);
        // No real surface is created, so every registered callback is called by hand in the order
        // the platform uses: created, then changed to 320x470.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder()); // the camera opens
            callback.surfaceChanged(preview.getHolder(), PixelFormat.RGBX_8888, 320, 470);
        }
        TestBackend.settle();
        return camera;
    }

    /** Takes a picture with the camera screen the host started, the camera handing over the given JPEG; returns its path. */
    private String takePicture(Activity host, byte[] jpeg) throws Exception {
        // Static and read when the camera fires, so it must be set before the capture click.
        TestDevice.JpegCamera.jpeg = jpeg;
        CameraActivity camera = openCamera(host);
        // The upload screen tells the camera where to save through the "path" extra; the test
        // reads the file back from there.
        String path = camera.getIntent().getStringExtra("path");
        camera.findViewById(R.id.button_capture).performClick();
        returnResult(camera, host);
        // The camera must report exactly the path it was given as its one chosen photo.
        assertArrayEquals(new String[] {path}, shadowOf(camera).getResultIntent().getStringArrayExtra("selectpath"));
        return path;
    }

    /** A JPEG of the given size whose EXIF says how the camera held it. */
    private static byte[] jpeg(int width, int height, int orientation) throws Exception {
        // A temp file is used because ExifInterface edits tags in a file on disk.
        File file = File.createTempFile("shot", ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation tag is written as a decimal string, which is how ExifInterface stores
        // it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The editor's GL renderer. No GL thread runs here (the preview surface never comes up and
     * EGL10 has no implementation), so the test calls the renderer as that thread would; the
     * GLES20 calls inside do nothing.
     */
    private static GLSurfaceView.Renderer renderer(ImageFilterActivity editor) {
        // The GLSurfaceView is the first child of the editor's image container.
        GLSurfaceView view = (GLSurfaceView) ((ViewGroup) editor.findViewById(R.id.imagefilter_image)).getChildAt(0);
        // GLSurfaceView keeps its renderer in a private field with no getter, so reflection reads
        // it.
        return ReflectionHelpers.getField(view, "mRenderer");
    }

    /** Plays the GL thread until the editor's picture is uploaded and its first frame drawn; returns the renderer. */
    private static GLRenderer firstFrame(ImageFilterActivity editor) throws Exception {
        GLRenderer renderer = (GLRenderer) renderer(editor);
        // Surface created and then sized, in the order the GL thread would call them, before any
        // frame is drawn.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 320);
        View loading = editor.findViewById(R.id.imagefilter_loading);
        // Each round settles the background decode, then draws; the loading view hides once the
        // picture is uploaded and a frame drawn, with ten rounds at most.
        for (int i = 0; i < 10 && loading.getVisibility() == View.VISIBLE; i++) {
            TestBackend.settle();
            renderer.onDrawFrame(null);
        }
        assertEquals(View.GONE, loading.getVisibility());
        return renderer;
    }

    /**
     * The device's MediaStore for the tests: image rows over files on the external storage. It
     * answers the selections the app sends (a bucket, one row per album through the appended
     * "group by", or everything), newest first.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each row holds these columns in this order; query looks up projection names here to pick
         * values.
         */
        private static final String[] COLUMNS = {"_id", "_data", "_display_name", "bucket_id",
                "bucket_display_name", "date_modified", "date_added", "latitude", "longitude"};
        /**
         * Rows in insertion order; a row's position plus one is its _id.
         */
        private final List<Object[]> rows = new ArrayList<Object[]>();

        /** Writes a JPEG of the given size into the album's folder and indexes it; returns its path. */
        String add(String album, long bucketId, String name, int width, int height, long modified) throws Exception {
            // Files sit under DCIM/<album> on external storage, so each album has its own folder.
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
            dir.mkdirs();
            File file = new File(dir, name);
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
            // The _id counts up from 1; date_added copies the modified time, and latitude and
            // longitude are 0.0.
            rows.add(new Object[] {(long) rows.size() + 1, file.getPath(), name, bucketId, album, modified, modified, 0.0, 0.0});
            return file.getPath();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A copy, so filtering, sorting and grouping never change the stored rows.
            List<Object[]> found = new ArrayList<Object[]>(rows);
            // Finds a bucket condition anywhere in the selection; a null selection is matched as
            // empty and keeps every row.
            Matcher bucket = Pattern.compile("bucket_id\\s*=\\s*(\\S+)").matcher(selection == null ? "" : selection);
            if (bucket.find()) {
                // A "?" placeholder takes the first argument only; a literal id is compared as
                // written.
                String id = "?".equals(bucket.group(1)) ? args[0] : bucket.group(1);
                for (int i = found.size() - 1; i >= 0; i--) {
                    // Compared as strings, so a bucket id of 2 matches "2". The loop walks
                    // backwards so removals do not shift rows not yet checked.
                    if (!String.valueOf(found.get(i)[3]).equals(id)) found.remove(i);
                }
            }
            // Any sort order containing "DESC" sorts newest first by date_modified; otherwise rows
            // keep insertion order.
            if (sortOrder != null && sortOrder.contains("DESC")) {
                Collections.sort(found, new Comparator<Object[]>() {
                    @Override
                    public int compare(Object[] x, Object[] y) {
                        return Long.compare((Long) y[5], (Long) x[5]);
                    }
                });
            }
            // Keeps the first row seen for each album name; after the descending sort that is the
            // album's newest photo. The LinkedHashMap keeps albums in that same order, newest
            // album first.
            if (selection != null && selection.contains("group by")) {
                Map<Object, Object[]> albums = new LinkedHashMap<Object, Object[]>();
                for (Object[] row : found) {
                    if (!albums.containsKey(row[4])) albums.put(row[4], row);
                }
                found = new ArrayList<Object[]>(albums.values());
            }
            // A null projection returns every column.
            String[] columns = projection != null ? projection : COLUMNS;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : found) {
                Object[] values = new Object[columns.length];
                // Each requested name takes its value from the COLUMNS entry with the same name; a
                // name not in COLUMNS stays null in the row.
                for (int i = 0; i < columns.length; i++) {
                    for (int j = 0; j < COLUMNS.length; j++) {
                        if (COLUMNS[j].equals(columns[i])) values[i] = row[j];
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every row is a JPEG, so one type serves every URI.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
