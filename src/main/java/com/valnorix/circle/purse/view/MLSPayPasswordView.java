/*
 * A row of six cells that shows how much of a payment PIN has been typed. Digits are fed in from
 * outside through inputDigit and deleteDigit. pwdIndex is the shared cursor that keeps the dot
 * images in dotViews and the digits in pwdList in step. When the sixth digit arrives, the
 * registered listener receives the joined digits from getCurPwd.
 */
package com.valnorix.circle.purse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;

import java.util.ArrayList;

public class MLSPayPasswordView extends LinearLayout{
	
	/**
	 * 密码框的长度(为固定值)
	 */
	private final int maxLength = 6;
	
	/**
	 * 装ImageVIew的列表
	 */
	private ArrayList<ImageView> dotViews = new ArrayList<ImageView>();
	/**
	 * 装密码的列表
	 */
	private ArrayList<String> pwdList = new ArrayList<String>();
	
	private Context context;
	/**
	 * 密码输入完成后的回调接口
	 */
	private PasswordInputListener listener;
	
	/**
	 * Count of digits entered, from 0 to 6. It always equals pwdList.size() and indexes the next
	 * empty dot cell.
	 */
	private int pwdIndex = 0;
	
	public MLSPayPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	/**
	 * 设置输入密码的回调接口
	 */
	public void setPwdViewInputListener(PasswordInputListener listener){
		this.listener = listener;
	}
	
	/**
	 * 初始化密码框
	 */
	private void initViews(){
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 1), 
				LayoutParams.MATCH_PARENT);
		
		LinearLayout.LayoutParams Ivparam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		Ivparam.weight = 1;
		
		if(dotViews.size() > 0){
			dotViews.clear();
		}
		for(int i = 0; i < maxLength; i++){
			ImageView im = new ImageView(context);
			im.setScaleType(ImageView.ScaleType.CENTER);
			// A gray divider goes before every cell except the first, so six cells get five
			// dividers.
			if(i > 0 && i < maxLength){
				View vLine = new View(context);
				vLine.setBackgroundColor(context.getResources().getColor(R.color.valnorix_gray));
				this.addView(vLine, lineParam);
			}
			dotViews.add(im);
			this.addView(im, Ivparam);
		}
	}
	
	/**
	 * 输入一个数字
	 */
	public void inputDigit(String digit){
		if(pwdIndex < maxLength){
			dotViews.get(pwdIndex).setImageResource(R.drawable.password_content_icon);
			pwdList.add(digit);
			pwdIndex ++;
			// Fires on the sixth digit only. Later calls are blocked by the outer check until a
			// digit is deleted, after which a new sixth digit fires it again.
			if(pwdIndex >= 6 && listener != null){
				listener.onPasswordComplete(getCurPwd());
			}
		}
	}
	/**
	 * 删除一个数字
	 */
	public void deleteDigit(){
		if(pwdIndex > 0){
			pwdIndex --;
			// Decrementing first makes the index point at the last filled cell, e.g. with 3 digits
			// it clears cell 2 and removes list entry 2.
			dotViews.get(pwdIndex).setImageBitmap(null);
			pwdList.remove(pwdIndex);
		}
	}
	
	/**
	 * 获取当前密码
	 */
	public String getCurPwd(){
		StringBuffer sb = new StringBuffer();
		for(String d : pwdList){
			sb.append(d);
		}
		return sb.toString();
	}
	public interface PasswordInputListener{
		public void onPasswordComplete(String password);
	}
}
