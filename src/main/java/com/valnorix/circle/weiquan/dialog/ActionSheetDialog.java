/*
 * Shows two text rows in a MessageBoxDialog list and runs the listener of the tapped row.
 * setListeners fills the slots that show reads when a row is tapped, so it has to be called before
 * the tap.
 */
package com.valnorix.circle.weiquan.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.valnorix.circle.R;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.photo.adapter.SimpleListAdapter;

import java.util.ArrayList;

/**
 * Two-choice sheet: a MessageBoxDialog list (as in PhotoChooseActicity.showPicPhotoDialog). A tap
 * closes the sheet, then runs the listener of that row.
 */
public class ActionSheetDialog {

    /**
     * Action of one row.
     */
    public interface ActionItemListener {
        void onClick();
    }

    private Context context;
    private ArrayList<String> items = new ArrayList<String>();
    /**
     * Slot 0 belongs to the first row and slot 1 to the second; a null slot makes its row only
     * close the sheet.
     */
    private ActionItemListener[] listeners = new ActionItemListener[2];

    public ActionSheetDialog(Context context, String firstItem, String secondItem) {
        this.context = context;
        items.add(firstItem);
        items.add(secondItem);
    }

    public ActionSheetDialog setListeners(ActionItemListener first, ActionItemListener second) {
        listeners[0] = first;
        listeners[1] = second;
        return this;
    }

    public void show() {
        // Only the row adapter gets the light theme wrapper; the builder takes the plain context.
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        SimpleListAdapter adapter = new SimpleListAdapter(ctw, R.layout.simple_list_item, items);
        MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(context, 0);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A which outside 0 and 1, or an empty slot, just leaves the sheet closed.
                if (which >= 0 && which < listeners.length && listeners[which] != null) {
                    listeners[which].onClick();
                }
            }
        });
        MessageBoxDialog dialog = builder.create();
        // A tap outside closes the sheet without calling any listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
