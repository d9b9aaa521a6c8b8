/*
 * List adapter for quick replies, backed by a static list and a private file named quickreply that
 * holds the list as JSON through Gson. The constructor stores its context in a static field and
 * reloads the list from the file. saveReply and deleteReply change the static list and then
 * rewrite the whole file. Because the list and the context are static, every adapter instance and
 * the static helpers share the same data and the most recently supplied context. The mode decides
 * whether each row shows its edit and delete buttons.
 */
package com.valnorix.circle.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.im.model.ReplyListResponse.ReplyItem;
import com.valnorix.circle.util.ViewFinder;
import com.valnorix.circle.views.CustomTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuickReplyAdapter extends BaseAdapter{

    /**
     * Shared by all instances; reload and setReplies swap the reference rather than editing the
     * list in place.
     */
    private static List<ReplyItem> replies = new ArrayList<ReplyItem>();
    /**
     * Mode values for setMode: rows hide edit and delete in NORMAL_MODE and show them in any other
     * mode.
     */
    public static int NORMAL_MODE = 0;
    public static int EDIT_MODE = 1;
    private int mode = NORMAL_MODE;

    private static com.google.gson.Gson gson = com.valnorix.json.ActivityHelper.gson();

    /**
     * Starts as the application instance and is overwritten by each constructor; saveToFile,
     * loadFromFile and the row click listeners all use it.
     */
    static Context context = ValnorixApplication.getInstance();

    @Override
    public Object getItem(int position) {
        return getReply(position);
    }
    public QuickReplyAdapter(Context ctx){
        context = ctx;
        reload();
    }
    /**
     * Overwrites the file with the full current list serialized as JSON, so each call stores a
     * complete snapshot; an IOException is only logged.
     */
    public static void saveToFile(){
        try{
            FileOutputStream fos = context.openFileOutput("quickreply", Context.MODE_PRIVATE);
            fos.write( gson.toJson(replies).getBytes());
            fos.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * A missing file yields an empty list, e.g. before saveToFile has ever run.
     */
    public static List<ReplyItem> loadFromFile(){
        List<ReplyItem> ret = new ArrayList<ReplyItem>();
        try{
            File replyfile = new File(context.getFilesDir(), "quickreply");
            FileReader fr = new FileReader(replyfile);
            com.google.gson.stream.JsonReader mr = new com.google.gson.stream.JsonReader(
                    fr);
            // The TypeToken subclass keeps the List<ReplyItem> element type, so Gson builds
            // ReplyItem objects rather than generic maps.
            Type t = new ReplyListTypeToken().getType();
            ret = gson.fromJson(mr, t);
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Upserts by replyId: a match gets only its content replaced, and otherwise the reply is
     * appended. For example, saving id 7 when 7 exists updates it in place, while saving id 9 adds
     * a new row. Stored items need a non-null replyId, since equals is called on it.
     */
    public static void saveReply(ReplyItem reply){
        boolean hasId = false;
        for (int i = 0; i < replies.size(); i++) {
            ReplyItem item = replies.get(i);
            if (item.replyId.equals(reply.replyId)) {
                item.content = reply.content;
                hasId = true;
                break;
            }
        }
        if (!hasId) {
            replies.add(reply);
        }
        saveToFile();
    }

    /**
     * Removes the first element equal to reply according to ReplyItem's equals; the file is
     * rewritten even when nothing matched.
     */
    public static void deleteReply(ReplyItem reply){
        replies.remove(reply);
        saveToFile();
    }

    /**
     * Replaces the static list with the file's contents and refreshes the views.
     */
    public void reload(){
        replies = loadFromFile();
        notifyDataSetChanged();
    }


    /**
     * A null argument keeps the current list but still notifies observers.
     */
    public void setReplies(List<ReplyItem> data){
        if (data != null) {
            replies = data;
        }
        notifyDataSetChanged();
    }

    public void setMode(int m){
        mode = m;
        notifyDataSetChanged();
    }

    public int getMode(){
        return mode;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    public ReplyItem getReply(int position){
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReplyItem item = getReply(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.im_quickreply_item, null);
        }

        // Listeners are recreated on each bind because a recycled row view would otherwise keep
        // the item of an earlier position.
        ViewFinder.findViewCached(convertView, R.id.fastreply_edit).setOnClickListener(new EditReplyClickListener(this, item));

        ViewFinder.findViewCached(convertView, R.id.fastreply_del).setOnClickListener(new DeleteReplyClickListener(this, item));

        if (mode == NORMAL_MODE) {
            ViewFinder.findViewCached(convertView, R.id.fastreply_del).setVisibility(View.GONE);

            ViewFinder.findViewCached(convertView, R.id.fastreply_edit).setVisibility(View.GONE);

        } else {
            ViewFinder.findViewCached(convertView, R.id.fastreply_del).setVisibility(View.VISIBLE);

            ViewFinder.findViewCached(convertView, R.id.fastreply_edit).setVisibility(View.VISIBLE);
        }

        ((CustomTextView) ViewFinder.findViewCached(convertView, R.id.fastreply_content)).setText(item.content);
        return convertView;
    }
}
