/*
 * Runs a photo pick and upload driven by intent extras. onCreate reads the caller, the JSON
 * parameter, the maximum count, the source and an older-version flag. On a fresh start it then
 * opens the camera, the photo picker or a chooser dialog according to the source. Chosen photos
 * arrive through onChoosePhoto. uploadPhotos starts at index 0 and gives UploadCallback the whole
 * array and the current index. Cancelling the pick, or any activity result of RESULT_CANCELED,
 * finishes the activity.
 */
package com.valnorix.circle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.valnorix.circle.R;
import com.valnorix.circle.api.HomeApi;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.json.simple.JSONArray;

public class UploadActivity extends PhotoChooseActicity {

    public static final String CALLER = "caller";
    public static final String JSON_PARAM = "jsonParam";
    public static final String MAX = "max";
    public static final String SOURCE = "source";
    public static final String OLDER_VERSION = "older_version";

    public static final String SOURCE_CHOOSE = "choose";
    public static final String SOURCE_CAMERA = "camera";
    public static final String SOURCE_PHOTO = "photo";

    String caller;
    String jsonParam;
    boolean olderVersion;
    JSONArray uploadHelper;

    private final String logTag = "UploadActivity";

    private int maxCount = 1;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_layout);
        uploadProgressBar = (ProgressBar) findViewById(R.id.progress_horizontal);


        caller = getIntent().getStringExtra(CALLER);
        jsonParam = getIntent().getStringExtra(JSON_PARAM);
        maxCount = getIntent().getIntExtra(MAX, 1);
        source = getIntent().getStringExtra(SOURCE);
        olderVersion = getIntent().getBooleanExtra(OLDER_VERSION, false);

        uploadHelper = new JSONArray();

        // Picking starts only when there is no saved state, so recreating the activity does not
        // open a second picker.
        if(savedInstanceState == null) {

            // Any source other than camera or photo, including a missing extra, falls through to
            // the chooser dialog.
            if(SOURCE_CAMERA.equals(source)) {
                goCameraPick();
            } else if(SOURCE_PHOTO.equals(source)) {
                goPhotoPick(new ArrayList<String>(), maxCount);
            } else {
                showPicPhotoDialog(new ArrayList<String>(), maxCount);
            }
        }

        // The "r" extra is the request id that every upload call receives.
        requestId = getIntent().getStringExtra("r");
    }

    @Override
    public void onChoosePhoto(String photoUrl) {
        // A single photo is wrapped in a one-element array so both overloads share one upload
        // path.
        onChoosePhoto(new String[]{photoUrl});
    }

    @Override
    public void onChoosePhoto(String[] photoUrls) {
        uploadPhotos(photoUrls, 0);
    }

    @Override
    public void onChoosePhoto(Bitmap photo) {
    }

    ProgressBar uploadProgressBar;
    public String requestId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onChoosePhotoCancelled() {
        finish();
    }

    void uploadPhotos(final String[] photoUrls, final int index) {
        // A null or empty array, or an index outside 0 to length-1, returns without uploading;
        // with 3 photos, index 3 does nothing.
        if(photoUrls == null || photoUrls.length <= 0 || index < 0 || index >= photoUrls.length) {
            return;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("r", requestId));
        HomeApi.getInstance().uploadPicture(this, photoUrls[index], requestId, new UploadCallback(this, index, photoUrls));


    }

}
