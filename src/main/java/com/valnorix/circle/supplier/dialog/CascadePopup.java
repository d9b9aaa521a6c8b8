/*
 * Shows a full-screen, two-column cascading picker in a popup window. The left list holds parent
 * names and the right list shows the children of the highlighted parent. The constructor copies
 * the supplied lists and wires the click listeners. Parent clicks swap the right list's contents
 * by refilling the shared list parentNames, and child clicks go to an ItemSelectListener. While
 * the popup is open, updateLists lets callers replace the first two child lists.
 */
package com.valnorix.circle.supplier.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnorix.circle.R;

import java.util.ArrayList;
import java.util.List;

public class CascadePopup extends PopupWindow {
    private List<String> parentItems = new ArrayList<String>();
    private List<List<String>> childItems = new ArrayList<List<String>>();

    private Context context;
    /**
     * One copied child list per parent, indexed like the parent list; parent clicks read from it
     * and updateLists replaces entries 0 and 1.
     */
    List<List<String>> childLists;
    /**
     * Backing list of childAdapter, cleared and refilled in place so the adapter shows another
     * parent's children after notifyDataSetChanged.
     */
    List<String> parentNames;
    ItemAdapter parentAdapter;
    ItemAdapter childAdapter;
    /**
     * Index of the highlighted parent; it starts at 0 to match the child list shown first.
     */
    int selectedParent = 0;
    ItemSelectListener selectListener;

    public CascadePopup(Context context, View contentView, List<String> parentItems, List<List<String>> childItems) {
        super(contentView);
        
        this.context = context;
        this.parentItems = parentItems;
        this.childItems = childItems;
        // Half-transparent black (alpha 0x80) covers the area around the content; with outside
        // touch and focus enabled, outside touches and the back key can dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);

        initViews(contentView);
    }

    private void initViews(View contentView) {
        ListView parentListView = (ListView) contentView.findViewById(R.id.lv_parent);
        ListView childListView = (ListView) contentView.findViewById(R.id.lv_child);


        // Copies each parent name and its child list; childItems needs an entry for every parent
        // index, or get(i) throws.
        List<String> parentArray = new ArrayList<String>();
        childLists = new ArrayList<List<String>>();
        // 一级目录 parentListView
        for (int i = 0; i < parentItems.size(); i++) {
            parentArray.add(parentItems.get(i));
            List<String> childArray = new ArrayList<String>();
            for (int j = 0; j < childItems.get(i).size(); j++) {
                childArray.add(childItems.get(i).get(j));
            }
            childLists.add(childArray);
        }

        // 二级目录 childListView
        parentNames = new ArrayList<String>();
        // Shows the first parent's children initially; an empty parent list makes get(0) throw.
        parentNames.addAll(childLists.get(0));

        parentAdapter = new ItemAdapter(context, R.layout.popup_item, parentArray);
        parentAdapter.setSelectedIndex(0);
        childAdapter = new ItemAdapter(context, R.layout.popup_item, parentNames);

        parentListView.setAdapter(parentAdapter);
        childListView.setAdapter(childAdapter);

        parentListView.setOnItemClickListener(new ParentItemClickListener(this,childListView));
        childListView.setOnItemClickListener(new ChildItemClickListener(this));

        // Clicking the dimmed view of the content dismisses the popup.
        View fullAlphaView = contentView.findViewById(R.id.alpha_view);
        View.OnClickListener dismissListener = new DismissClickListener(this);

        fullAlphaView.setOnClickListener(dismissListener);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void updateLists(int parent, List<String> level1, List<String> level2) {
        // Replaces entries 0 and 1 in place, so the other entries keep their indices; childLists
        // needs at least two entries. The new lists are stored as given, not copied.
        childLists.remove(0);
        childLists.add(0, level1);
        childLists.remove(1);
        childLists.add(1, level2);
        // The visible child list is refilled only when the updated parent is the one on screen;
        // clear and addAll act on parentNames, the adapter's backing list, and need API 11, hence
        // the target annotation.
        if (parent == 0) {
            if (parent == selectedParent && childAdapter != null) {
                childAdapter.clear();
                childAdapter.addAll(level1);
            }
        } else if (parent == 1) {
            if (parent == selectedParent && childAdapter != null) {
                childAdapter.clear();
                childAdapter.addAll(level2);
            }
        }
    }

    /**
     * Child clicks call this listener directly, so set it before the popup is shown; the refresh
     * redraws the child rows.
     */
    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
        this.childAdapter.notifyDataSetChanged();
    }


    /**
     * Array adapter that highlights one row: the row at selectedIndex gets a white background and
     * selected state, every other row a transparent background.
     */
    class ItemAdapter extends ArrayAdapter<String>{

        private int layoutRes;
        private int selectedIndex = 0;

        public ItemAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            setupLayout(resource);
        }

        private void setupLayout(int resource) {
            this.layoutRes = resource;
            selectedIndex = 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = getItem(position);
            ViewHolder holder;
            // Reuses recycled rows through the ViewHolder tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(layoutRes, null, false);
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(item);
            // Both branches set state and background because a recycled row may still carry the
            // highlight of another position.
            if (position == selectedIndex) {
                holder.label.setSelected(true);
                holder.label.setBackgroundResource(android.R.color.white);
            } else {
                holder.label.setSelected(false);
                holder.label.setBackgroundResource( android.R.color.transparent );
            }

            return convertView;
        }

        private class ViewHolder {
            TextView label;
        }

        /**
         * Only stores the index; rows change when the list is next redrawn, for example after
         * notifyDataSetChanged.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    public interface ItemSelectListener {
        /**
         * position receives the index of the highlighted parent, not of the clicked child row.
         */
        void onItemSelected(ListView parent, View view, int position, long id);
    }
}
