/*
 * Hosts one child activity at a time inside a container view and switches between them with a
 * radio-button tab bar. onCreate sets the subclass layout. initTabs then copies the subclass's tab
 * ids, icons, titles and classes, and initViews binds the buttons and launches the checked tab's
 * activity. TabCheckListener and TabClickListener share this group's tabIntent, checkedTabId,
 * suppressClick and class maps. A check change remembers the leaving tab's current activity and
 * shows the new tab, while a click on the already checked tab relaunches its root activity.
 * initTabs must run before initViews, which reads tabIds.
 */
package com.valnorix.circle.activity.main.tabhost;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsActivityGroup extends ActivityGroup {

    protected Intent tabIntent = new Intent();

    protected Intent intent;

    private int[] tabIcons;

    private String[] tabTitles;


    private LinearLayout container = null; // the content container
    private RadioGroup radioGroup = null; // the radio group.
    private RadioButton[] tabButtons = null;
    private int[] tabIds = null;

    /**
     * Root activity class for each tab id, filled once in initTabs; TabClickListener uses it to
     * send a re-clicked tab back to its first screen.
     */
    Map<Integer, Class<? extends Activity>> tabClasses = new HashMap<Integer, Class<? extends Activity>>();

    /**
     * Starts with the same entries as tabClasses; TabCheckListener overwrites the entry of the tab
     * being left with the class then on screen, so prepareTab reopens that activity when the tab
     * is checked again.
     */
    public Map<Integer, Class<? extends Activity>> currentClasses = new HashMap<Integer, Class<? extends Activity>>();

    int checkedTabId;

    /**
     * Set true by TabCheckListener after a check change so the click on the same button that
     * follows does not relaunch; TabClickListener clears it on every click.
     */
    boolean suppressClick;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        intent = getIntent();
        initTabs(); // init the tabs
        initViews();

    }

    /**
     * Initialize the tab, to identify tab ids, tab classes...
     */
    protected void initTabs() {

        tabIds = getTabIds();
        tabIcons = getTabIcons();
        tabTitles = getTabTitles();
        for (int i = 0; i < tabIds.length; i++) {
            // getClasses() is indexed in parallel with tabIds, so it must return at least as many
            // classes as there are ids.
            tabClasses.put(tabIds[i], getClasses()[i]);
            currentClasses.put(tabIds[i], getClasses()[i]);
        }
    }

    /** init views */
    protected void initViews() {
        container = (LinearLayout) findViewById(R.id.activity_group_container);
        radioGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);

        RelativeLayout rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_tab.getLayoutParams();
        // Negative top margin of the converted 10dp value plus one extra pixel, pulling the tab
        // bar up over the view above it.
        int padding_top = -DensityUtil.dipToPx(10.0F, getResources().getDisplayMetrics().density) - 1;
        layoutParams.topMargin = padding_top;
        rl_tab.setLayoutParams(layoutParams);

        // generate the buttons and set them operation
        tabButtons = new RadioButton[tabIds.length];
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i] = (RadioButton) findViewById(tabIds[i]);
            // Titles are applied only together with icons, and tabTitles is indexed by the same
            // position as tabIcons.
            if (tabIcons != null) {
                tabButtons[i].setText(tabTitles[i]);
                Drawable top = getResources().getDrawable(tabIcons[i]);
                tabButtons[i].setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            }
            tabButtons[i].setOnClickListener(new TabClickListener(this));
        }

        // bind listener
        radioGroup.setOnCheckedChangeListener(new TabCheckListener(this));

        // set the default launcher activity
        checkedTabId = getCheckedRadioButtonId();

        // prepare for the first launching activity
        prepareTab(checkedTabId);

        // launch the first activity at default tab menu
        launchNewActivity(tabIntent);
    }

    /** get the tab ids, as android widget id, the result should be R.id... */
    protected abstract int[] getTabIds();

    protected abstract int[] getTabIcons();

    protected abstract String[] getTabTitles();

    /** get the tab class objects, corresponding to each tab id */
    public abstract Class<? extends Activity>[] getClasses();


    /** get activity group content view id */
    protected abstract int getLayoutId();


    /**
     * Points tabIntent at the last activity shown in the given tab; for the first radio button it
     * also adds a "uri" extra and sends a statistics GET request with three key/value pairs.
     */
    protected void prepareTab(int checkId) {
        if (checkId == R.id.activity_group_radioButton1) {
            tabIntent.putExtra("uri", UrlConfig.resolveMdWapUrl(this, "http://shop.example/supplier/"));
            String[] keys = new String[]{
                    "subject",
                    "action",
                    "name"
            };
            String[] values = new String[]{
                    "manage_model",
                    "click",
                    "market"
            };
            SimpleRequest.sendGetRequest("statistics/weiquan", keys, values);
        }
        tabIntent.setClass(this, currentClasses.get(checkId));
    }

    /** set a new view to replace old content */
    public void launchNewActivity(Intent intent) {
        container.removeAllViews();
        // The record id joins the activity's short class name with the checked button id, so the
        // same class opened from two tabs keeps two separate records in the local activity
        // manager.
        String id = intent.getComponent().getShortClassName() + getCheckedRadioButtonId();
        Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The child's decor view is what actually appears; removing the old views first leaves
        // only one child screen in the container.
        container.addView(window.getDecorView());
    }

    public void launchNewActivityForResult(AbsSubActivity opener, Intent intent, int requestCode) {
        intent.putExtra("requestCode", requestCode);
        container.removeAllViews();
        String id = intent.getComponent().getShortClassName() + getCheckedRadioButtonId();
        Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        container.addView(window.getDecorView());
        // After startActivity the current activity is the one just launched; it must extend
        // AbsSubActivity, and is told which screen opened it.
        AbsSubActivity current = (AbsSubActivity) this.getCurrentActivity();
        current.setRequestSubActivity(opener);
    }

    // Not change checked status of the radio menu
    public void launchActivity(Intent intent) {
        container.removeAllViews();
        String id = intent.getComponent().getShortClassName() + getCheckedRadioButtonId();
        Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        container.addView(window.getDecorView());
    }

    /** to get the radio group checked id */
    public int getCheckedRadioButtonId() {
        return radioGroup.getCheckedRadioButtonId();
    }

    public void setCheckedTab(int index) {
        // index is a child position in the radio group, not a tab id; calls before initViews or
        // with an index out of range are ignored, and a successful check fires TabCheckListener.
        if (radioGroup != null && index >= 0 && index < radioGroup.getChildCount()) {
            View bt = radioGroup.getChildAt(index);
            radioGroup.check(bt.getId());
        }

    }

    public void setTabShow(boolean flag) {
        View view = findViewById(R.id.rl_tab);
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setServerIcon(ArrayList<StateListDrawable> stateListDrawables){
        // Entries are matched to tabButtons by position, so the list must not be longer than the
        // number of tabs and initViews must have run.
        for(int i=0;i< stateListDrawables.size();i++){
            tabButtons[i].setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawables.get(i), null, null);
        }

    }

    public void setServerText(List<String> titleList) {
        for (int i = 0; i < titleList.size(); i++) {
            tabButtons[i].setText(titleList.get(i));
        }
    }

}
