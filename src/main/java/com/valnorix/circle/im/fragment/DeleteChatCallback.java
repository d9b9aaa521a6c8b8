/*
 * Handles the server reply to deleting a conversation from the recent chat list. On success it
 * removes fragment.selectedConversation from the adapter and broadcasts the new unread total. Both
 * onFailure and onSuccess finish by closing fragment.deleteProgressDialog if it is showing.
 */
package com.valnorix.circle.im.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.JsonUtil;
import com.valnorix.circle.views.CustomToast;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

class DeleteChatCallback extends ApiClient.ResponseCallback<String> {
    final RecentChatFragment fragment;

    DeleteChatCallback(RecentChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int code, String response, String url) {
        // A request failure shows the failure toast and closes the progress dialog if it is open.
        CustomToast.makeToast(fragment.getActivity(), "删除失败！", 2000).show();
        if (fragment.deleteProgressDialog != null && fragment.deleteProgressDialog.isShowing())
            fragment.deleteProgressDialog.dismiss();
    }

    @Override
    public void onSuccess(String content) {
        if (!TextUtils.isEmpty(content)) {
            JSONObject json = (JSONObject) JSONValue.parse(content);
            // The result may come wrapped in a "data" object. Unwrapping it first lets the checks
            // below read both shapes.
            if (json.containsKey("data"))
                json = (JSONObject) json.get("data");
            // If there is no "successful" key, no toast is shown. Only the value "1" counts as
            // success; any other value shows the failure toast.
            if (json.containsKey("successful")) {
                if (JsonUtil.getString(json, "successful").equals("1")) {
                    CustomToast.makeToast(fragment.getActivity(), "删除成功！", 2000).show();
                    if (fragment.chatAdapter != null) {
                        fragment.chatAdapter.removeItem(fragment.selectedConversation);
                        fragment.setLoadMoreVisible(false);
                    }
                    Intent upMsgNum = new Intent("com.valnorix.circle.action.update_msg_num");
                    // The adapter's total unread count, taken after the removal, travels as the
                    // "data" extra of the update_msg_num broadcast.
                    upMsgNum.putExtra("data", fragment.chatAdapter.getTotalUnreadCount());
                    fragment.getActivity().sendBroadcast(upMsgNum);
                } else {
                    CustomToast.makeToast(fragment.getActivity(), "删除失败！", 2000).show();
                }
            }
        }
        // This also runs for empty content, so the dialog closes whatever the reply held.
        if (fragment.deleteProgressDialog != null && fragment.deleteProgressDialog.isShowing())
            fragment.deleteProgressDialog.dismiss();
    }

}
