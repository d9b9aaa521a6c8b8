/*
 * Shows a title, an edit button and three price lines, keeping each price only as its formatted
 * text in a CustomTextView. Each getter parses that text back into a float, so values round-trip
 * through setPriceText's two-decimal format. Edit-button clicks are forwarded to the
 * EditClickListener set through setOnEditClickListener.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.circle.R;

import java.util.Locale;

public class ProxyTemplateLayout extends RelativeLayout implements View.OnClickListener {
    private CustomTextView titleView;
    private ImageButton editButton;
    private CustomTextView price1View;
    private CustomTextView price2View;
    private CustomTextView price3View;

    public void setOnEditClickListener(EditClickListener editListener) {
        this.editListener = editListener;
    }

    private EditClickListener editListener;

    public ProxyTemplateLayout(Context context) {
        this(context, null);
    }

    public ProxyTemplateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProxyTemplateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated against this layout for its layout params but not attached, then added
        // explicitly by addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_proxy_template, this, false);
        titleView = (CustomTextView) view.findViewById(R.id.top_title);
        editButton = (ImageButton) view.findViewById(R.id.ibtn_edit);
        editButton.setOnClickListener(this);
        price1View = (CustomTextView) view.findViewById(R.id.ctv_1st_price);
        price2View = (CustomTextView) view.findViewById(R.id.ctv_2nd_price);
        price3View = (CustomTextView) view.findViewById(R.id.ctv_3rd_price);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        if (v == editButton) {
            // Requires setOnEditClickListener to have been called before the edit button is
            // clicked.
            editListener.onClick(v);
        }
    }

    public void set1stProxyPrice(float proxyPrice) {
        setPriceText(price1View, proxyPrice);
    }

    public void set2ndProxyPrice(float proxyPrice) {
        setPriceText(price2View, proxyPrice);
    }

    public void set3rdProxyPrice(float proxyPrice) {
        setPriceText(price3View, proxyPrice);
    }

    public void setPriceText(TextView textView, float price) {
        // Locale.US keeps the decimal point a '.', which parsePrice's Float.parseFloat needs;
        // example: 3.456f becomes "每件减 ￥3.46".
        textView.setText(String.format(Locale.US, "每件减 ￥%.2f", price));
    }

    public float get1stProxyPrice() {
        return parsePrice(price1View);
    }

    public float get2ndProxyPrice() {
        return parsePrice(price2View);
    }

    public float get3rdProxyPrice() {
        return parsePrice(price3View);
    }

    public float parsePrice(TextView tv) {
        String text = tv.getText().toString();
        // 数字从货币符号之后开始
        int currencyIndex = text.indexOf('\uffe5');
        // Example: in "每件减 ￥3.46" the currency sign is at index 4, so parsing starts at 5 and
        // yields 3.46; without the sign parsing starts at index 2, and any non-numeric remainder
        // throws NumberFormatException.
        return Float.parseFloat(text.substring(currencyIndex >= 0 ? currencyIndex + 1 : 2));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public static interface EditClickListener {
        public void onClick(View view);
    }
}
