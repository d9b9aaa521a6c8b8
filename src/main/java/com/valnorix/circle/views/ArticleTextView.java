/*
 * Shows HTML-derived text whose links are swapped for an inner span that routes clicks through
 * UrlRouter together with toid, and paints links in a chosen colour with optional underline. Links
 * get this behaviour only when text comes in through setHTML. The spans read linkColor,
 * underlineLinks, urlClickable and toid from the outer view at draw and click time, so changing
 * them affects text that is already set.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.util.UrlRouter;

public class ArticleTextView extends CustomTextView {

	private boolean urlClickable = true;
	private boolean underlineLinks = false;
	/**
	 * Passed to UrlRouter with every link click; "0" until setToid is called.
	 */
	private String toid = "0";
	private int linkColor = getResources().getColor(R.color.link_color);

	public ArticleTextView(Context context) {
		super(context);
	}

	public ArticleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public void setHTML(Spanned html) {
		// 替换URLSpan中的内容
		URLSpan[] list = html.getSpans(0, html.length(), URLSpan.class);

		SpannableStringBuilder builder = new SpannableStringBuilder(html);

		// Clearing drops every span of the copy, including bold or other styling, so only the
		// links are put back, at their original start and end.
		builder.clearSpans();
		for (URLSpan span : list) {
			MyURLSpan mySpanYellow = new MyURLSpan(span.getURL());
			// EXCLUSIVE_INCLUSIVE means text inserted right at the end of a link becomes part of
			// that link.
			builder.setSpan(mySpanYellow, html.getSpanStart(span),
					html.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		setText(builder);
	}

	public void setLinkStyle(int color, boolean underline) {
		this.linkColor = color;
		this.underlineLinks = underline;
	}

	public void setUrlCanClick(boolean canClick) {
		this.urlClickable = canClick;
	}

	public class MyURLSpan extends URLSpan {
		public MyURLSpan(String url) {
			super(url);
		}

		@Override
		public void onClick(View widget) {
			String url = getURL();
			// Clicks do nothing when the URL is empty or clicking has been turned off with
			// setUrlCanClick(false).
			if (!TextUtils.isEmpty(url) && urlClickable) {
				UrlRouter.handleProtocol(url, getContext(), toid);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(underlineLinks);
			// Colour and underline are set after super so they override the default link style
			// from the paint.
			ds.setColor(linkColor);
		}
	}

}
