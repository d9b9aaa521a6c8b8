/*
 * Renders chat text with inline emoji images and clickable links. A static initializer reads the
 * asset list emoji/emojilist once, building parallel code and file lists plus a second pair for
 * entries whose file number is 100 or more. setText HTML-escapes the text, replaces each known
 * bracketed code with an img tag, and parses the result through Html.fromHtml with
 * EmojiImageGetter. It then rebuilds the spans so that each URLSpan becomes a MyURLSpan. onDraw
 * keeps scheduling redraws so that animated emoji keep moving.
 */
package com.valnorix.circle.im;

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
import android.widget.TextView;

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

public class IMTextView extends ArticleTextView{

    /**
     * emojiCodes and emojiFiles are parallel lists: the file at index i belongs to the code at
     * index i. Every add and remove below changes both lists together to keep that true.
     */
    public static List<String> emojiCodes = new ArrayList<String>();
    public static List<String> emojiFiles = new ArrayList<String>();
    public static List<String> bigEmojiCodes = new ArrayList<String>();
    public static List<String> bigEmojiFiles = new ArrayList<String>();

    static {
        loadEmojiList(emojiCodes, emojiFiles);
    }

    public IMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Each line must have exactly two comma-separated parts, for example "smile,12.png", which
     * gives code "[smile]" and file "12.png". Empty lines and lines with any other part count are
     * skipped. If a code appears again, the earlier entry is removed and the new one is added at
     * the end, so the last line wins.
     */
    private static void loadEmojiList(List<String> codes, List<String> files) {
        try {
            InputStream in = ValnorixApplication.getInstance().getAssets().open("emoji/emojilist");
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = r.readLine()) != null) {
                if(!TextUtils.isEmpty(line)) {
                    String[] res = line.split(",");
                    if(res.length == 2) {

                        String code = "[" + res[0] + "]";
                        String file = res[1];
                        int index;
                        if (codes.contains(code)) {
                            index = codes.indexOf(code);
                            codes.remove(index);
                            files.remove(index);
                        }

                        codes.add(code);
                        files.add(file);

                        // Strips the extension to get a number: "105.gif" becomes 105, which is at
                        // least 100, so the entry also goes into the big lists. A name that is not
                        // numeric throws inside this inner try. That only keeps the entry out of
                        // the big lists; it stays in the main lists.
                        String number = file.replace(".gif", "").replace(".png", "");

                        try {
                            int fileNumber = Integer.parseInt(number);
                            if (fileNumber >= 100) {//如果大于等于100就加入bigEmoji索引列表
                                if (bigEmojiCodes.contains(code)) {
                                    index = bigEmojiCodes.indexOf(code);
                                    bigEmojiCodes.remove(index);
                                    bigEmojiFiles.remove(index);
                                }
                                bigEmojiCodes.add(code);
                                bigEmojiFiles.add(file);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            r.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(codes != null) IMTextView.emojiCodes = codes;
        if(files != null) IMTextView. emojiFiles = files;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each draw schedules the next one 300 ms later, so redrawing continues for as long as the
        // view keeps being drawn.
        super.onDraw(canvas);

        // 定时重绘以刷新gif表情
        postInvalidateDelayed(300);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {


        // Null or empty text goes straight to the superclass, without escaping or emoji parsing.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }

        String h = text.toString();


        // 含有href时只转码,不替换空格; 只有 UrlRouter.splitLinks 生成的链接还原为A标签
        if(!h.contains("href")) {
            // Escaping first means the user's own angle brackets show as text. Turning spaces into
            // &nbsp; keeps runs of spaces, which Html.fromHtml would otherwise collapse.
            h = TextUtils.htmlEncode(h).replace(" ", "&nbsp;");
        } else {
            // In the replacement, $1 is the first capture group of the SPLIT_LINK pattern. That
            // group is used as both the href and the underlined link text.
            h = TextUtils.htmlEncode(h).replaceAll(com.valnorix.circle.im.views.IMTextView.SPLIT_LINK, "<a href=$1><u>$1</u></a>");
        }


        // Matches any bracketed run that contains no closing bracket, for example "[smile]".
        Pattern p = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(h);
        // The matcher scans the original string, so rewriting h inside the loop does not shift its
        // positions. String.replace changes every copy of a code at once, so later matches of the
        // same code find nothing left to replace.
        while (m.find()) {
            String code = m.group();
            if(emojiCodes.contains(code)) {
                // For "[smile]" this produces <img src='smile'>. The src text is the name passed
                // to EmojiImageGetter.
                h = h.replace(code, "<img src='" + code.substring(1, code.length() - 1) + "'>");
            }
        }


        setUrlCanClick(true);
        Spanned spanned = Html.fromHtml(h, new EmojiImageGetter(this), null);

        // clearSpans removes every span from the copy. Only CharacterStyle spans are then put
        // back, which includes the images, since ImageSpan is a CharacterStyle. Any other span
        // type that Html.fromHtml created is dropped, and every span put back uses
        // SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
        spannable.clearSpans();
        Object[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
        for (Object span : spans) {
            if (span instanceof URLSpan) {
                URLSpan url = (URLSpan) span;
                MyURLSpan myUrlSpan = new MyURLSpan(url.getURL());
                spannable.setSpan(myUrlSpan, spanned.getSpanStart(span), spanned.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(span, spanned.getSpanStart(span), spanned.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        super.setText(spannable, BufferType.SPANNABLE);
    }
}
