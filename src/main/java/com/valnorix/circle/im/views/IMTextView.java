/*
 * Turns chat text into styled, clickable content. A static block reads an emoji asset list once
 * into shared static lists. setText then escapes the text as HTML, restores the one anchor form it
 * accepts, swaps known bracketed emoji codes for img tags, and parses the result with an image
 * getter. It finally rebuilds the spans so URL spans become MyURLSpan.
 */
package com.valnorix.circle.im.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.views.ArticleTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMTextView extends ArticleTextView {

    /** An anchor as UrlRouter.splitLinks writes it, after htmlEncode: its text is its own address. */
    public static final String SPLIT_LINK = "&lt;a href=(\\S+?)&gt;&lt;u&gt;\\1&lt;/u&gt;&lt;/a&gt;";

    /**
     * Bracketed codes and their asset file names, kept index-aligned; setText only checks
     * membership in the codes.
     */
    public static List<String> emojiCodes=new ArrayList();
    public static List<String> emojiFiles=new ArrayList();

    /**
     * Subset whose file name parses to a number of 100 or more, filled as a side effect of
     * loading.
     */
    public static List<String> largeEmojiCodes=new ArrayList();
    public static List<String> largeEmojiFiles=new ArrayList();

    public IMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // LinkMovementMethod makes taps on link spans invoke them.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    static {
        loadEmojiList(emojiCodes, emojiFiles);
    }

    /**
     * Lines that do not split into exactly two comma-separated fields are skipped; "abc,105.gif"
     * adds "[abc]" to both list pairs, while "abc,12.png" adds it to the regular pair only.
     */
    private static void loadEmojiList(List<String> codes, List<String> files){
        try {
            InputStream in = ValnorixApplication.getInstance().getAssets().open("emoji/emojilist");
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    String[] values = line.split(",");
                    if (values.length == 2) {
                        String code = "[" + values[0] + "]";
                        String file = values[1];
                        // A repeated code drops its earlier entry and file at the same index, so
                        // the last line wins and the lists stay aligned.
                        if (codes.contains(code)) {
                            int index = codes.indexOf(code);
                            codes.remove(index);
                            files.remove(index);
                        }
                        codes.add(code);
                        files.add(file);

                        String fileName = file.replace(".gif", "").replace(".png", "");
                        try {
                            // A non-numeric name throws, is caught below, and leaves the entry
                            // only in the regular lists.
                            int fileId = Integer.parseInt(fileName);
                            if (fileId >= 100) {
                                if (largeEmojiCodes.contains(code)) {
                                    int index = largeEmojiCodes.indexOf(code);
                                    largeEmojiCodes.remove(index);
                                    largeEmojiFiles.remove(index);
                                }
                                largeEmojiCodes.add(code);
                                largeEmojiFiles.add(file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            br.close();
            in.close();
        }catch (IOException e){
            e.printStackTrace();
        }

        if (codes!=null){
            emojiCodes=codes;
        }
        if (files!=null){
            emojiFiles=files;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Requests another redraw 300 ms after every draw, so the view keeps repainting while
        // shown.
        postInvalidateDelayed(300);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String string = text.toString();
        /**
         * A标签里面不能有空格和换行,所以含有href时只转码,不替换空格和换行;
         * 只有 UrlRouter.splitLinks 生成的链接还原为A标签
         */
        if (!string.contains("href")) {
            // Encoding escapes any markup; spaces and newlines become &nbsp; and <br> because
            // Html.fromHtml would otherwise collapse them.
            string = TextUtils.htmlEncode(string).replace(" ", "&nbsp;").replace("\n", "<br>");
        } else {
            string = TextUtils.htmlEncode(string).replaceAll(SPLIT_LINK, "<a href=$1><u>$1</u></a>");
        }

        Pattern p = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(string);
        // The matcher scans the pre-loop string; replace swaps every occurrence of a known code,
        // so a repeated code is already gone at its next match.
        while (m.find()) {
            String emoji = m.group();
            if (emojiCodes.contains(emoji)) {
                // The image getter receives the code without brackets as its source.
                String img = "<img src='" + emoji.substring(1, emoji.length() - 1) + "'>";
                string = string.replace(emoji, img);
            }
        }

        setUrlCanClick(true);

        Html.ImageGetter ig = new EmojiImageGetter(this);
        Spanned html = Html.fromHtml(string, ig, null);
        SpannableStringBuilder ssb = new SpannableStringBuilder(html);

        // Clearing and re-adding spans puts a MyURLSpan with the same URL on each URLSpan range;
        // image spans are CharacterStyle subclasses and survive, other span types are dropped.
        ssb.clearSpans();
        CharacterStyle readySpans[] = html.getSpans(0, html.length(), CharacterStyle.class);
        for (CharacterStyle characterStyle : readySpans) {
            if (characterStyle instanceof URLSpan) {
                URLSpan span = (URLSpan) characterStyle;

                final String url = span.getURL();

                ssb.setSpan(new MyURLSpan(url), html.getSpanStart(characterStyle), html.getSpanEnd(characterStyle),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(characterStyle, html.getSpanStart(characterStyle), html.getSpanEnd(characterStyle),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        super.setText(ssb, BufferType.SPANNABLE);
    }
}
