/*
 * Uploads photos one at a time for UploadActivity: each callback handles the file at index in
 * paths and, on success, starts the upload of the next index. Each successful reply is added to
 * the activity's uploadHelper. After the last file, a JSON result is built and broadcast with the
 * caller, and the activity closes. Any failed or unusable reply shows an upload-failed toast and
 * also closes the activity.
 */
package com.valnorix.circle.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.util.JsonUtil;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomToast;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

class UploadCallback extends ResponseCallback<String> {

    final UploadActivity activity;
    final int index;
    final String[] paths;

    UploadCallback(UploadActivity activity, int index, String[] paths) {
        this.activity = activity;
        this.index = index;
        this.paths = paths;
    }

    @Override
    public void onStart(long callId) {
        super.onStart(callId);
        ApiClient.registerRequest(callId);
        activity.uploadProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUploadProgress(float progress) {
        super.onUploadProgress(progress);
        // progress is a fraction of the whole; with a max of 100 and progress 0.37, the bar is set
        // to 37, and any remainder is truncated.
        activity.uploadProgressBar.setProgress((int) (activity.uploadProgressBar.getMax() * progress));
    }

    @Override
    public void onSuccess(String envelope) {
        JSONObject result = null;
        boolean success = false;
        // A reply counts as success only if it parses to JSON whose code field is the string "1".
        // An empty body, unparsable text or any other code leads to the failure branch.
        if (!TextUtils.isEmpty(envelope)) {
            result = (JSONObject) JSONValue.parse(envelope);
            if (result != null) {
                String code = JsonUtil.getString(result, "code");
                if ("1".equals(code)) {
                    success = true;
                    activity.uploadHelper.add(result);
                }
            }
        }
        if (success) {
            // With three paths, the callbacks for index 0 and 1 start the next upload, and only
            // index 2 builds the final response.
            if (index == paths.length - 1) {
                String response = null;
                // Older callers get the last upload's own reply with json_params added. Newer
                // callers get a fresh object holding json_params and all collected pictures, each
                // key added only when it has content.
                if (activity.olderVersion) {
                    if (!TextUtils.isEmpty(activity.jsonParam)) {
                        result.put("json_params", JSONValue.parse(activity.jsonParam));
                    }
                    response = result.toJSONString();
                } else {
                    JSONObject object = new JSONObject();
                    if (!TextUtils.isEmpty(activity.jsonParam)) {
                        object.put("json_params", JSONValue.parse(activity.jsonParam));
                    }
                    if (activity.uploadHelper != null && !activity.uploadHelper.isEmpty()) {
                        object.put("pictures", activity.uploadHelper);
                    }
                    response = object.toJSONString();
                }
                LogUtil.logWarn("UploadActivity", "response : " + response);
                // Receivers get the caller extra alongside the response string.
                Intent intent = new Intent("com.valnorix.circle.action.upload.success");
                intent.putExtra("caller", activity.caller);
                intent.putExtra("response", response);
                activity.sendBroadcast(intent);
                activity.finish();
            } else {
                activity.uploadPhotos(paths, index + 1);
            }
        } else {
            CustomToast.makeToast(activity.getApplicationContext(), "上传失败", 2000).show();
            activity.finish();
        }
    }

    @Override
    public void onFailure(int errorCode, String envelope, String msg) {
        // A transport failure ends the whole chain; earlier successful uploads are not broadcast.
        CustomToast.makeToast(activity.getApplicationContext(), "上传失败", 2000).show();
        activity.finish();
    }

}
