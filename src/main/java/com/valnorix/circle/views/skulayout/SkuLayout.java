/*
 * Form row for one SKU, with description, price and count fields plus a delete button, inflated
 * from a layout resource into this FrameLayout. Construction suppresses long presses, caps the
 * description at 20 characters and attaches one text watcher that trims price and count on every
 * edit through filterInput. Callers fill the row with the setters, check it with validateInput,
 * then read it back as a goods or supplier SKU model. The delete button is forwarded to the
 * registered DeleteListener with this row as argument.
 */
package com.valnorix.circle.views.skulayout;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.supplier.model.SupplierGoodsDateilModel;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.GoodsDetailResponse;

public class SkuLayout extends FrameLayout implements View.OnClickListener {

    private EditText priceInput;
    private EditText countInput;
    EditText desInput;
    private DeleteListener listener;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * When true, validateInput accepts a count of zero.
     */
    private boolean editMode = false;
    private boolean showProfitLine = false;
    private View.OnLongClickListener longClickListener = new ConsumeLongClickListener(this);

    public SkuLayout(Context context) {
        super(context);
        initViews(context);
    }

    public SkuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        final LayoutInflater factory = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added explicitly, so root is the inflated view
        // itself and the field lookups below search inside it.
        final View root = factory.inflate(R.layout.sku_layout,this,false);
        addView(root);

        if(showProfitLine){
            findViewById(R.id.line_profit).setVisibility(View.VISIBLE);
        }
        desInput = (EditText) root.findViewById(R.id.sku_des);
        countInput = (EditText) root.findViewById(R.id.sku_count);
        priceInput = (EditText) root.findViewById(R.id.sku_price);

        desInput.setOnLongClickListener(longClickListener);
        desInput.setOnLongClickListener(longClickListener);
        countInput.setOnLongClickListener(longClickListener);

        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20)};
        desInput.setFilters(filters);

        // One watcher instance serves both price and count, so both fields get the same numeric
        // trimming rules.
        TextWatcher watcher = new SkuTextWatcher(this);
        priceInput.addTextChangedListener(watcher);
        countInput.addTextChangedListener(watcher);

        root.findViewById(R.id.delete_sku).setOnClickListener(this);

    }

    public String getDes() {
        return desInput.getText().toString();
    }

    /**
     * Moves focus to the description with the cursor after the last character; for an empty
     * description the keyboard is requested 500 ms later by ShowKeyboardRunnable.
     */
    public void setDes(String des) {
        desInput.setText(des);
        desInput.requestFocus();
        Editable etext = desInput.getText();
        int position = etext.length();
        Selection.setSelection(etext, position);
        if(TextUtils.isEmpty(des)){
            desInput.postDelayed(new ShowKeyboardRunnable(this), 500);
        }
    }

    public String getPrice() {
        return priceInput.getText().toString();
    }

    public String getCount() {
        return countInput.getText().toString();
    }

    public void setPrice(String price) {
        priceInput.setText(price);
    }

    public void setCount(String count) {
        countInput.setText(count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_sku:
                if (listener != null) {
                    listener.onDeleteClcik(this);
                }
                break;
        }
    }


    /**
     * Removes at most one span per call; because it edits the Editable from afterTextChanged, the
     * watcher runs again on the result until nothing changes. Examples: "9999999" becomes
     * "999999", "1234567" loses its last digit, "05.5" becomes "5.5", "1.234" becomes "1.23", and
     * "1234567.5" becomes "123456.5".
     */
    final void filterInput(Editable editable, String content) {
        // Matches only when content is a single point, which is then removed, leaving the field
        // empty.
        if ("\\."
                .equals("\\" + content)) {
            editable.delete(0, 1);
        } else if (content.length() > 6 && content.startsWith("999999")) {
            editable.delete(6, content.length());
        } else if (content.contains(".") == false && content.length() > 6) {
            editable.delete(content.length() - 1, content.length());
        } else if (content.contains(".")) {
            String[] str = content.split("\\.");
            int position = content.indexOf('.');
            // charAt(1) exists here, since a one-character string containing a point was already
            // caught by the first branch.
            if (content.charAt(0) == '0' && content.charAt(1) != '.') {
                editable.delete(0, 1);
            } else if (str.length > 1 && str[1].length() > 2) {
                editable.delete(content.length() - 1, content.length());
            } else if (str.length > 1 && str[0].length() > 6) {
                editable.delete(position - 1, position);
            }
        } else if (content.length() >= 2 && content.charAt(0) == '0' && content.charAt(1) != '.') {
            editable.delete(0, 1);
        }
    }


    /**
     * Builds a new GoodsSku from the current field text, with the count stored in repertory;
     * nothing is validated here.
     */
    public GoodsDetailResponse.GoodsSku getSkuItem() {
        GoodsDetailResponse.GoodsSku sku = new GoodsDetailResponse.GoodsSku();
        sku.repertory = getCount();
        sku.name = getDes();
        sku.price = getPrice();
        return sku;
    }

    public SupplierGoodsDateilModel.SkuPriceModel getSupplierSkuItem() {
        SupplierGoodsDateilModel.SkuPriceModel sku = new SupplierGoodsDateilModel.SkuPriceModel();
        sku.repertory = getCount();
        sku.name = getDes();
        sku.price = getPrice();
        return sku;
    }


    /**
     * Checks in a fixed order: empty price, empty count, empty description, zero price, then zero
     * count unless editMode. The first failure shows a toast, focuses that field and returns
     * false, so at most one message appears per call. Price and count are parsed with
     * Float.parseFloat, so "0.00" counts as zero.
     */
    public boolean validateInput() {
        boolean approve = false;
        if (TextUtils.isEmpty(getPrice())) {
            CustomToast.makeToast(getContext(), "请填写价格", 2000).show();
            priceInput.requestFocus();
        } else if (TextUtils.isEmpty(getCount())) {
            CustomToast.makeToast(getContext(), "请填写库存", 2000).show();
            countInput.requestFocus();
        }  else if (TextUtils.isEmpty(getDes())) {
            CustomToast.makeToast(getContext(), "请填写规格", 2000).show();
            desInput.requestFocus();
        } else if (Float.parseFloat(getPrice()) == 0) {
            CustomToast.makeToast(getContext(), "价格应该在0.01~999999.00之间", 2000).show();
            priceInput.requestFocus();
        } else if (!editMode && Float.parseFloat(getCount()) == 0) {
            CustomToast.makeToast(getContext(), "库存数量应该在1~999999之间", 2000).show();
            countInput.requestFocus();
        } else {
            approve = true;
        }
        return approve;
    }


    /**
     * Callback for the row's delete button; it receives the clicked row so the owner can remove
     * it.
     */
    public interface DeleteListener {
        void onDeleteClcik(SkuLayout view);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
}
