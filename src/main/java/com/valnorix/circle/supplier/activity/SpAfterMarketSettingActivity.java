/*
 * Edits three after-market options (return, change and send), each shown as a group of check boxes
 * that is kept to at most one checked box. onCreate binds the views, groups them into arrays and
 * requests the current settings. The sp_aftermarket_info event fills the values and only then
 * attaches the change listeners. Each value is the checked box's number from 1, 4 for none, or -1
 * until loaded. Pressing back saves all three, but only once all are loaded.
 */
package com.valnorix.circle.supplier.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.supplier.api.FenxiaoApi;
import com.valnorix.circle.supplier.model.ShopSettingResponse;
import com.valnorix.circle.util.EventBus;
import com.valnorix.circle.views.CustomToast;

/**
 * 后市场设置
 */
public class SpAfterMarketSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.return_cb1)
    CheckBox returnCB1;
    @Bind(R.id.return_cb2)
    CheckBox returnCB2;
    @Bind(R.id.change_cb1)
    CheckBox changeCB1;
    @Bind(R.id.change_cb2)
    CheckBox changeCB2;
    @Bind(R.id.send_cb1)
    CheckBox sendCB1;
    @Bind(R.id.send_cb2)
    CheckBox sendCB2;
    @Bind(R.id.send_cb3)
    CheckBox sendCB3;

    /**
     * Option groups in which the value v selects index v - 1; bindCheckBoxes fills them.
     */
    private CheckBox[] returnBoxes = new CheckBox[2];
    private CheckBox[] changeBoxes = new CheckBox[2];
    private CheckBox[] sendBoxes = new CheckBox[3];
    /**
     * -1 means not loaded yet; onBackPressed skips saving while any of the three is still -1.
     */
    private int returnSelected = -1;
    private int changeSelected = -1;
    private int sendSelected = -1;
    /**
     * True while onCheckedChanged re-syncs the boxes, so the setChecked calls it makes are not
     * taken as new user choices.
     */
    private boolean updatingSelection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_market_setting);
        ButterKnife.bind(this);
        // Relies on ButterKnife.bind having run first; otherwise the arrays would hold null
        // entries.
        bindCheckBoxes();
        getData();
    }

    private void bindCheckBoxes() {
        returnBoxes[0] = returnCB1;
        returnBoxes[1] = returnCB2;
        changeBoxes[0] = changeCB1;
        changeBoxes[1] = changeCB2;
        sendBoxes[0] = sendCB1;
        sendBoxes[1] = sendCB2;
        sendBoxes[2] = sendCB3;
    }

    /**
     * 后市场设置信息
     */
    public void getData() {
        FenxiaoApi.getInstance().fetchAftermarket(this);
    }

    @Override
    public void onEventMainThread(EventBus.PostEvent postEvent) {
        // Events with no payload are dropped before their type is checked.
        if (postEvent.payload == null) {
            return;
        }

        if ("sp_aftermarket_info".equals(postEvent.type)) {
            ShopSettingResponse response = (ShopSettingResponse) postEvent.payload;
            returnSelected = response.data.returnOption;
            changeSelected = response.data.changeOption;
            sendSelected = response.data.sendOption;

            updateReturnOptions(returnSelected);
            updateChangeOptions(changeSelected);
            updateSendOptions(sendSelected);
            // Listeners are attached only after the boxes show the loaded values, so the initial
            // setChecked calls do not change any selection.
            for (int i = 0; i < returnBoxes.length; i++) {
                returnBoxes[i].setOnCheckedChangeListener(this);
            }
            for (int i = 0; i < changeBoxes.length; i++) {
                changeBoxes[i].setOnCheckedChangeListener(this);
            }
            for (int i = 0; i < sendBoxes.length; i++) {
                sendBoxes[i].setOnCheckedChangeListener(this);
            }
        }

        // The save reply shows its message and takes the server's values, without re-syncing the
        // boxes.
        if ("update_sp_aftermarket_info".equals(postEvent.type)) {
            ShopSettingResponse response = (ShopSettingResponse) postEvent.payload;
            CustomToast.showToast(this, response.message);
            returnSelected = response.data.returnOption;
            changeSelected = response.data.changeOption;
            sendSelected = response.data.sendOption;
        }
    }

    private void updateReturnOptions(int selected) {
        // Maps the option to a box index: 4 gives -1, so no box matches; otherwise the value minus
        // one, so 2 checks returnBoxes[1] and unchecks returnBoxes[0]. Each tag is cleared, then
        // set to false only on a box that was checked and is now unchecked.
        int id = selected == 4 ? -1 : selected - 1;
        for (int i = 0; i < returnBoxes.length; i++) {
            returnBoxes[i].setTag(null);
            if (id == i) {
                returnBoxes[i].setChecked(true);
            } else {
                if (returnBoxes[i].isChecked()) {
                    returnBoxes[i].setTag(false);
                }
                returnBoxes[i].setChecked(false);
            }
        }
    }

    private void updateChangeOptions(int selected) {
        // Same mapping and tagging as the return group, applied to the two change boxes.
        int id = selected == 4 ? -1 : selected - 1;
        for (int i = 0; i < changeBoxes.length; i++) {
            changeBoxes[i].setTag(null);
            if (id == i) {
                changeBoxes[i].setChecked(true);
            } else {
                if (changeBoxes[i].isChecked()) {
                    changeBoxes[i].setTag(false);
                }
                changeBoxes[i].setChecked(false);
            }
        }
    }

    private void updateSendOptions(int selected) {
        // Same mapping over the three send boxes; for example, 3 checks sendBoxes[2] and unchecks
        // the other two.
        int id = selected == 4 ? -1 : selected - 1;
        for (int i = 0; i < sendBoxes.length; i++) {
            sendBoxes[i].setTag(null);
            if (id == i) {
                sendBoxes[i].setChecked(true);
            } else {
                if (sendBoxes[i].isChecked()) {
                    sendBoxes[i].setTag(false);
                }
                sendBoxes[i].setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckBox checkBox = (CheckBox) buttonView;
        // Only user changes update the values; without the flag, each box toggled by the re-sync
        // below would fire this method again.
        if (!updatingSelection) {
            switch (checkBox.getId()) {
                case R.id.return_cb1:
                    // Checking a box sets its number and unchecking sets 4; checking return_cb2
                    // while return_cb1 is checked sets returnSelected to 2, and the re-sync then
                    // unchecks return_cb1 without changing the value.
                    returnSelected = isChecked ? 1 : 4;
                    break;
                case R.id.return_cb2:
                    returnSelected = isChecked ? 2 : 4;
                    break;
                case R.id.change_cb1:
                    changeSelected = isChecked ? 1 : 4;
                    break;
                case R.id.change_cb2:
                    changeSelected = isChecked ? 2 : 4;
                    break;
                case R.id.send_cb1:
                    sendSelected = isChecked ? 1 : 4;
                    break;
                case R.id.send_cb2:
                    sendSelected = isChecked ? 2 : 4;
                    break;
                case R.id.send_cb3:
                    sendSelected = isChecked ? 3 : 4;
                    break;
            }

            // The flag covers all three updates, so every setChecked callback they cause is
            // ignored.
            updatingSelection = true;
            updateReturnOptions(returnSelected);
            updateChangeOptions(changeSelected);
            updateSendOptions(sendSelected);
            updatingSelection = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The save is sent after super.onBackPressed, and only when all three values came from the
        // server or from the user.
        super.onBackPressed();
        if (returnSelected == -1 || changeSelected == -1 || sendSelected == -1) {
            return;
        }
        FenxiaoApi.getInstance().saveAftermarketSetting(this, returnSelected, changeSelected, sendSelected);
    }
}
