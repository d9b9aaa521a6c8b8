/*
 * Offers photo, camera and goods buttons for starting a post. Photo and camera go straight to the
 * hosting activity, which is cast to PhotoChooseActicity. Goods first fetches wallet info through
 * WalletApi with an UploadSelectCallback that carries the pick code. handlePick, which takes the
 * wallet status together with that code, then opens the mobile-binding page, a pay-password
 * dialog, SelectGoodsActivity or a create-shop dialog. setOptions may run before or after the view
 * exists, and both paths apply the goods panel visibility.
 */
package com.valnorix.circle.weiquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.api.WalletApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.dialog.MessageBoxDialog.MessageBoxBuilder;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.weiquan.activity.SelectGoodsActivity;
import com.valnorix.circle.weiquan.model.CircleInfoResponse;

public class CircleUploadSelectFragment extends BaseFragment implements View.OnClickListener {

    private ImageView photoButton;
    private ImageView goodsButton;
    private ImageView cameraButton;
    private View goodsPanel;
    private boolean canSelectGoods;
    private CircleInfoResponse.CircleInfo.CirclePowers selectOptions;
    private int shopId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    private View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.upload_select_layout, null);
        photoButton = (ImageView) view.findViewById(R.id.photo);
        goodsButton = (ImageView) view.findViewById(R.id.goods);
        cameraButton = (ImageView) view.findViewById(R.id.camera);

        goodsPanel = view.findViewById(R.id.good_pannel);
        photoButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        goodsButton.setOnClickListener(this);
        // Applies a setOptions call made before the view was created.
        if (canSelectGoods) {
            goodsPanel.setVisibility(View.VISIBLE);

        } else {
            goodsPanel.setVisibility(View.GONE);

        }
        return view;
    }

    public void setOptions(boolean canSelectGoods, CircleInfoResponse.CircleInfo.CirclePowers selectOptions, int shopId) {
        this.shopId = shopId;
        this.canSelectGoods = canSelectGoods;
        this.selectOptions = selectOptions;
        // goodsPanel is null until initView runs; that case is handled by the check in initView.
        if (goodsPanel != null) {
            if (canSelectGoods) {
                goodsPanel.setVisibility(View.VISIBLE);

            } else {
                goodsPanel.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods:
                // Goods uses pick code 0, the only value handlePick turns into goods selection.
                openGoodsSelect(0);
                break;
            case R.id.photo:
                PhotoChooseActicity act = (PhotoChooseActicity) getActivity();
                // Crop and filter are applied on the activity before either the gallery pick or
                // the camera pick is started.
                act.applyCropAndFilter();
                act.goPhotoPick(null, 1);
                break;
            case R.id.camera:
                act = (PhotoChooseActicity) getActivity();
                act.applyCropAndFilter();
                act.goCameraPick();
                break;
        }
    }

    PayStatusResponse pickResult;


    private void showCreateDialog() {
        MessageBoxBuilder builder = new MessageBoxBuilder(getActivity(),
                2);

        builder.setMessage(R.string.circle_createdialog_title, R.style.MessageBoxMessageStyle)
                .setPositiveButton(
                        R.string.circle_createdialog_sure,
                        R.style.DoneButtonStyle, 0,
                        new CreateShopDialogListener(this)).setNegativeButton(
                R.string.circle_createdialog_cancel,
                R.style.CancelButtonStyle, 0, null);

        MessageBoxDialog circleCreate = builder.create();
        circleCreate.show();
    }

    private void showConfirmDialog() {
        MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(
                getActivity(), 2);
        builder
                .setMessage(R.string.dialog_msg_text,
                        R.style.MessageBoxMessageStyle)
                .setNegativeButton(R.string.dialog_msg_cancle,
                        R.style.CancelButtonStyle, 0, new CancelClickListener(this))
                .setPositiveButton(R.string.dialog_msg_confirm,
                        R.style.DoneButtonStyle, 0, new SetPasswordClickListener(this)).create().show();

    }

    private void openGoodsSelect(int pick) {
        WalletApi wallet = WalletApi.getInstance();
        wallet.getWalletInfo(getActivity(), new UploadSelectCallback(this, pick));
    }

    /**
     * 钱包状态检测完成后处理选择结果
     *
     * @param processResponse
     * @param pick
     */
    void handlePick(PayStatusResponse.PayStatusInfo processResponse, int pick) {
        // The pick code is stored before the null check, so it is recorded even when no status
        // comes back.
        ValnorixApplication.FROM = pick;
        if (processResponse == null)
            return;
        // Checks run in this order: mobile binding, then pay password, then goods. Each of the
        // first two returns early, so goods selection needs both to be set.
        if (processResponse.isBindMobile == 0) {
            String bindUrl = UrlConfig.resolveUrl(getActivity(), UrlConfig.setPasswordRoute, title);
            UrlRouter.handleProtocol(bindUrl, getActivity(), title);
            pickResult = null;
            return;
        }
        // 密码未设置
        if (processResponse.isSetPayPsd == 0) {
            showConfirmDialog();
            return;
        }

        if (pick == 0) {
            // Goods selection needs the powers, canSendGoods == 1 and a non-zero shopId; any
            // missing condition shows the create-shop dialog instead.
            if (selectOptions != null
                    && selectOptions.canSendGoods == 1 && shopId != 0) {
                Intent intent = new Intent(getActivity(),
                        SelectGoodsActivity.class);
                intent.putExtra("shop_id", shopId);
                if (selectOptions != null) {
                    // The cancreate extra is true only when canCreateGoods equals 1.
                    boolean canCreate = selectOptions.canCreateGoods == 1;

                    intent.putExtra("cancreate", canCreate);
                }
                // Started from the activity with request code 1008, so the activity's
                // onActivityResult receives the result.
                getActivity().startActivityForResult(
                        intent, 1008);
            } else {
                showCreateDialog();
            }
        }
    }
}
