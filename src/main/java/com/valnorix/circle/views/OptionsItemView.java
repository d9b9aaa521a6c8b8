/*
 * Composite row that inflates layout_options_item and sets up its icon, title, content text,
 * number badge and arrow from styled attributes when it is built. Setters change the title,
 * content, icon and badge later, and the title and content strings are also kept in fields.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;

public class OptionsItemView extends RelativeLayout {
	private ImageView iconView;
	private TextView titleView;
	private TextView contentView;
	private ImageView arrowView;
	private TextView numView;
	private ImageView dotView;
	private String title, content,num;
	private int titleColor, contentColor, numColor, numBackground;
	private int iconResource;
	
	/**
	 * defStyle is not passed on, so this constructor behaves like the two-argument one.
	 */
	public OptionsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initViews(attrs);
	}

	public OptionsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs);
	}

	private void initViews(AttributeSet attrs) {
		// Five dp converted to pixels, used below for the badge padding: left and bottom get twice
		// this value, top and right get it once.
		int paddingSixe=DensityUtil.dpToPx(getContext(), 5);
		LayoutInflater li = LayoutInflater.from(getContext());
		// The layout is inflated with no parent, so its root is added with explicit MATCH_PARENT
		// params to fill this layout.
		View rootView = li.inflate(R.layout.layout_options_item, null);
		addView(rootView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		iconView = (ImageView) rootView.findViewById(R.id.iv_ico);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		contentView = (TextView) rootView.findViewById(R.id.tv_content);
		numView=(TextView) rootView.findViewById(R.id.tv_num);
		arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
		dotView=(ImageView) rootView.findViewById(R.id.iv_dot);

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.OptionsItemView);
		// Attributes are read by their position in the OptionsItemView styleable. Colors fall back
		// to app color resources and the badge background falls back to a drawable, while 0 for
		// the icon, arrow or size means the value is unset.
		titleColor = a.getColor(0, getResources().getColor(R.color.main_text_color_grey));
		contentColor = a.getColor(1, getResources().getColor(R.color.main_pink));
		numColor= a.getColor(2, getResources().getColor(R.color.white));
		numBackground = a.getResourceId(3, R.drawable.shoplist_out_num);
		iconResource = a.getResourceId(7, 0);
		title = a.getString(4);
		content = a.getString(5);
		num = a.getString(6);
		int resId = a.getResourceId(8, 0);
		int titleSize=a.getInt(9, 0);
		titleView.setTextColor(titleColor);
		contentView.setTextColor(contentColor);
		numView.setTextColor(numColor);
		numView.setBackgroundResource(numBackground);
		numView.setPadding(paddingSixe*2, paddingSixe, paddingSixe, paddingSixe*2);
		// At build time a missing num, icon or size just leaves the layout's defaults; only the
		// setters below hide the badge or the icon.
		if (!TextUtils.isEmpty(num)) {
			numView.setVisibility(View.VISIBLE);
			numView.setText(num);
		}
		titleView.setText(title);
		contentView.setText(content);
		if(iconResource>0){
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(iconResource);
		}
		if (resId > 0) {
			arrowView.setImageResource(resId);
		}
		if(titleSize>0){
			// setTextSize with a plain number treats it as scaled pixels.
			titleView.setTextSize(titleSize);
		}
		// Recycled after the last read, so the array must not be used past this point.
		a.recycle();
	}

	public void setTitle(String title) {
		this.title = title;
		titleView.setText(title);
	}

	public void setContent(String content) {
		this.content = content;
		contentView.setText(content);
	}
	
	public void setContentColor(int color){
		contentView.setTextColor(color);
	}
	
	public void setContent(int id){
		this.content=getContext().getResources().getString(id);
		contentView.setText(id);
	}
	
	public void setContentUrl(String url){
		if (!TextUtils.isEmpty(url)) {
			// An empty or null url leaves any listener already on the content view in place.
			contentView.setOnClickListener(new OptionsItemClickListener(this,url));
		}
	}
	
	public void setIconResource(int resourceId){
		if (resourceId>0) {
			iconView.setImageResource(resourceId);
			iconView.setVisibility(View.VISIBLE);
		}else {
			iconView.setVisibility(View.GONE);
		}
	}
	
	public void setNum(String num){
		this.num=num;
		if(!TextUtils.isEmpty(num)){
			numView.setVisibility(View.VISIBLE);
			numView.setText(num);
		}else{
			numView.setVisibility(View.GONE);
		}
	}

}
