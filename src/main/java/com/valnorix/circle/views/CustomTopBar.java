/*
 * RelativeLayout top bar that inflates its layout, binds its back button, title and right button
 * through ButterKnife, and fills them from the CustomTopBar XML attributes. The back button calls
 * onBackPressed on the hosting activity, and the right button notifies an optional
 * OnRightClickListener. Setters write both the cached string and the view, while getters read the
 * view's current text.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valnorix.circle.R;

/**
 * topbar组件，自定义topbar
 */
public class CustomTopBar extends RelativeLayout {

    @Bind(R.id.back_btn)
    CustomButton mBackBtn;
    @Bind(R.id.pageTitle)
    CustomTextView mPageTitle;
    @Bind(R.id.right_btn)
    CustomButton mRightBtn;
    /**
     * Copies of the texts last set; the getters do not read these and ask the views instead.
     */
    private String leftText, title, rightText;
    private Drawable rightIcon;
    private OnRightClickListener listener;

    public void setListener(OnRightClickListener listener) {
        this.listener = listener;
    }

    public CustomTopBar(Context context) {
        this(context, null);
    }

    public CustomTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construction context, used by onClick to reach the activity.
     */
    private Context context;

    public CustomTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        View topbarView = LayoutInflater.from(context).inflate(R.layout.layout_top_bar, this, true);
        // inflate with attachToRoot true returns this view itself, so binding it fills the fields
        // of this instance before they are used below.
        ButterKnife.bind(topbarView);
        setBackgroundColor(Color.WHITE);
        // Indices 0 to 3 follow the attribute order in R.styleable.CustomTopBar.
        // Reordering that array shifts these values.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CustomTopBar, 0, 0);
        try {
            // 依次为左侧文字、标题、右侧文字、右侧图标
            leftText = attributes.getString(0);
            title = attributes.getString(1);
            rightText = attributes.getString(2);
            rightIcon = attributes.getDrawable(3);
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            attributes.recycle();
        }
        mBackBtn.setText(leftText);
        mPageTitle.setText(title);
        mRightBtn.setText(rightText);
        // The right icon, when given, goes at the left of the right button's text at its intrinsic
        // size.
        if (rightIcon != null)
            mRightBtn.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null);
    }

    public String getLeftText() {
        return mBackBtn.getText().toString();
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        mBackBtn.setText(leftText);
    }

    public String getTitle() {
        return mPageTitle.getText().toString();
    }

    public void setTitle(int titleText) {
        setTitle(getResources().getString(titleText));
    }

    public void setTitle(String title) {
        this.title = title;
        mPageTitle.setText(title);
    }

    public String getRightText() {
        return mRightBtn.getText().toString();
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        mRightBtn.setText(rightText);
    }

    public void setRightVisiable(int visiable) {
        mRightBtn.setVisibility(visiable);
    }

    @OnClick({ R.id.back_btn, R.id.right_btn })
    public void onClick(View view) {
        if (view == mBackBtn) {
            ((FragmentActivity) context).onBackPressed();
        } else if (view == mRightBtn) {
            // With no listener set, clicks on the right button are ignored.
            if (listener != null)
                listener.onRightClick(view);
        }
    }

    public interface OnRightClickListener {
        void onRightClick(View renturnView);
    }

}
