/*
 * Renders tagged text as colored plain text. MarkupParser splits the input into tokens when it is
 * constructed, and setContent lays their texts end to end while recording each one's range. It
 * then colors plain ranges with the current text color and topic, mention and link ranges pink,
 * leaving emotion ranges as they are. Tags take the form <kind|body>, where kind is topic,
 * emotion, atme, atme1 or link; the tag markers are dropped, topics are wrapped in '#' and
 * mentions get a leading '@'. The static emoji tables are filled once at class load and shared by
 * all instances.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.valnorix.circle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示带标记的文本
 * 1.话题标签处理
 * 2.@格式处理
 * 3.提取链接和表情
 */

public class ValnorixShowView extends CustomTextView {

	/**
	 * Keyed by emoji display name. After the static block, emojiNames and emojiCounts hold the
	 * same keys, each name giving an identifier string in one map and an integer in the other.
	 */
	public static Map<String, String> emojiNames = new HashMap<String, String>();
	public static Map<String, Integer> emojiCounts = new HashMap<String, Integer>();
	/**
	 * These maps are static and mutable, so their contents persist across instances; emojiBitmaps
	 * starts empty and placeholderBitmap starts null.
	 */
	public static Map<Integer, Bitmap> emojiBitmaps = new HashMap<Integer, Bitmap>();
	public static Bitmap placeholderBitmap = null;

	static {
        // Entries are added to both maps in pairs, so a new emoji needs both puts to keep the key
        // sets matching.
        emojiNames.put("坏笑", "huaixiao");
        emojiCounts.put("坏笑", 4);
        emojiNames.put("么么", "meme");
        emojiCounts.put("么么", 3);
        emojiNames.put("刚巴德", "gangbade");
        emojiCounts.put("刚巴德", 2);
        emojiNames.put("囧", "jiong");
        emojiCounts.put("囧", 3);
        emojiNames.put("如花", "ruhua");
        emojiCounts.put("如花", 3);
        emojiNames.put("害羞", "haixiu");
        emojiCounts.put("害羞", 9);
        emojiNames.put("心碎", "xinsui");
        emojiCounts.put("心碎", 6);
        emojiNames.put("怒", "nu");
        emojiCounts.put("怒", 9);
        emojiNames.put("思考", "sikao");
        emojiCounts.put("思考", 2);
        emojiNames.put("抓狂", "zhuakuang");
        emojiCounts.put("抓狂", 10);
        emojiNames.put("拒绝", "jujue");
        emojiCounts.put("拒绝", 2);
        emojiNames.put("得意", "deyi");
        emojiCounts.put("得意", 2);
        emojiNames.put("星星眼", "xinxinyan");
        emojiCounts.put("星星眼", 5);
        emojiNames.put("晕死", "yunsi");
        emojiCounts.put("晕死", 4);
        emojiNames.put("汗", "han");
        emojiCounts.put("汗", 2);
        emojiNames.put("泪", "lei");
        emojiCounts.put("泪", 1);
        emojiNames.put("泪汪汪", "leiwangwang");
        emojiCounts.put("泪汪汪", 9);
        emojiNames.put("流泪", "liulei");
        emojiCounts.put("流泪", 12);
        emojiNames.put("猥琐", "weisuo");
        emojiCounts.put("猥琐", 4);
        emojiNames.put("猪头", "zhutou");
        emojiCounts.put("猪头", 2);
        emojiNames.put("白菜", "baicai");
        emojiCounts.put("白菜", 6);
        emojiNames.put("笑", "xiao");
        emojiCounts.put("笑", 2);
        emojiNames.put("色色", "sese");
        emojiCounts.put("色色", 2);
        emojiNames.put("调皮", "tiaopi");
        emojiCounts.put("调皮", 6);
        emojiNames.put("财迷", "caimi");
        emojiCounts.put("财迷", 3);
        emojiNames.put("转眼珠", "zhuanyanzhu");
        emojiCounts.put("转眼珠", 8);
        emojiNames.put("鄙视", "bishi");
        emojiCounts.put("鄙视", 2);
        emojiNames.put("酷", "ku");
        emojiCounts.put("酷", 3);
        emojiNames.put("长草", "zhangcao");
        emojiCounts.put("长草", 7);
        emojiNames.put("问号", "wenhao");
        emojiCounts.put("问号", 2);
        emojiNames.put("飞吻", "feiwen");
        emojiCounts.put("飞吻", 6);
        emojiNames.put("骷髅", "kulou");
        emojiCounts.put("骷髅", 1);
        emojiNames.put("小红心", "xiaohongxin");
        emojiCounts.put("小红心", 1);
    }

	public ValnorixShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ValnorixShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setContent(String markupText) {
        // All tokenizing happens in the parser's constructor. A null markupText yields no tokens,
        // so the view ends up with empty text.
        MarkupParser parser = new MarkupParser(markupText);

        // textIndex is the running length of the plain text, so each span starts where the
        // previous one ended. For "hi <topic|cats> x" the tokens are "hi ", "#cats#" and " x",
        // giving ranges 0-3, 3-9 and 9-11.
        int textIndex=0;
        StringBuilder sbPlainText = new StringBuilder();
        List<SpanInfo> srchlghts = new ArrayList<SpanInfo>();
        while (parser.hasNext()) {
            SpanInfo span = new ValnorixShowView.SpanInfo();
            Token token = parser.next();
            // token types: 1 plain text, 2 topic, 3 emotion, 4 mention, 5 link
            if (token.type == 1) {
                span.start = textIndex;
                span.end = textIndex+token.text.length();
                textIndex=span.end;
                span.text = token.text;
                span.type = 1;
                sbPlainText.append(span.text);
            }
            else if (token.type == 2 || token.type == 4 || token.type == 5) {
                // Topic, mention and link tokens share span type 2, so they get the same highlight
                // below.
                span.start = textIndex;
                span.end = textIndex+token.text.length();
                textIndex=span.end;
                span.text = token.text;
                span.type = 2;
                sbPlainText.append(span.text);
            }
            else if (token.type == 3) {
                // Emotion tokens carry only the name found between '|' and '>', and that name
                // still takes up its range in the text.
                span.start = textIndex;
                span.end = textIndex+token.text.length();
                textIndex=span.end;
                span.text = token.text;
                span.type = 3;
                sbPlainText.append(span.text);
            }
            // Every token yields a span, so the spans cover the plain text without gaps.
            srchlghts.add(span);
        }

        // Span offsets index into this string, which is exactly the concatenation built above.
        SpannableStringBuilder style = new SpannableStringBuilder(sbPlainText.toString());

        // span types: 1 plain text, 2 topic/mention/link, 3 emotion (left uncolored)
        for (int i = 0; i < srchlghts.size(); i++)
        {
            SpanInfo span = srchlghts.get(i);

            if (span.type == 1) {
                // The color is read at this call, and the span keeps it even if the text color
                // changes afterwards.
                style.setSpan(new ForegroundColorSpan(getCurrentTextColor()),span.start, span.end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else if (span.type != 3) {
                    // Opaque pink, given as ARGB.
                    style.setSpan(new ForegroundColorSpan(0xFFFF6699),span.start, span.end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(style);
    }


	
	 /**
     * Custom private class to parse markup text
     *
     */
    private class MarkupParser
    {

        /**
         * text stays null when the constructor gets null; index is the read cursor for hasNext and
         * next.
         */
        private String text = null;
        private ArrayList<Token> tokens = new ArrayList<Token>();
        private int index = 0;
        /**
         * Custom Constructor
         * @param text to parse
         */
        public MarkupParser(String text) {
                        if (text == null)
                            return;

        		// The text must be stored before the loop because charAt reads from this field.
        		this.text = text;

                // states: 1 plain text, 2 topic, 3 emotion, 4 mention, 5 link
                int state_begin = 1;
                // state_begin is the type given to plain text that is flushed when a tag opens.
                // state_end is the type of the tag now open and is reset to 1 when it closes, so
                // it also sets the type of any text left over at the end.
                int state_end = 1;
                
                int idx = 0;
                int len = text.length();

                tokens.clear();

                int state = 1;
                StringBuilder sb = new StringBuilder();
                
                // Single pass: in state 1 the loop looks for a tag opener at idx, and in states 2
                // to 5 it copies characters until '>' closes the tag. Only '>' is special inside a
                // tag, so a '<' there is copied as text, and a '>' outside any tag is plain text.
                for (; idx < len; ++idx)
                {
                    if (state == 1)
                    {
                        // Each opener check first tests that the opener's last index is inside the
                        // text, so charAt cannot run past the end; "<topic|" is seven characters
                        // long, hence idx+6.
                        if (idx+6<len && charAt(idx) == '<' &&
                                charAt(idx+1) == 't' &&
                                charAt(idx+2) == 'o' &&
                                charAt(idx+3) == 'p' &&
                                charAt(idx+4) == 'i' &&
                                charAt(idx+5) == 'c' &&
                                charAt(idx+6) == '|')
                        {
                            state_begin = 1;
                            state_end = 2;
                            state = state_end;
                            // Pending plain text is flushed as its own token only when it is
                            // non-empty, so adjacent tags do not create empty tokens.
                            if (sb.toString().length()>0) {
                            	tokens.add(new Token(sb.toString(), state_begin));
                                sb = new StringBuilder();
                            }
                            sb.append("#");
                            // Skipping six more, plus the loop's ++idx, puts the next read just
                            // after '|'.
                            idx+=6;
                        }
                        else if (idx+8<len && charAt(idx) == '<' &&
                                charAt(idx+1) == 'e' &&
                                charAt(idx+2) == 'm' &&
                                charAt(idx+3) == 'o' &&
                                charAt(idx+4) == 't' &&
                                charAt(idx+5) == 'i' &&
                                charAt(idx+6) == 'o' &&
                                charAt(idx+7) == 'n' &&
                                charAt(idx+8) == '|')
                        {
                            state_begin = 1;
                            state_end = 3;
                            state = state_end;
                            if (sb.toString().length()>0) {
                            	tokens.add(new Token(sb.toString(), state_begin));
                                sb = new StringBuilder();
                            }
                            // Emotion bodies get no marker; the name is kept as it is.
                            idx+=8;
                        }
                        else if (idx+5<len && charAt(idx) == '<' &&
                                charAt(idx+1) == 'a' &&
                                charAt(idx+2) == 't' &&
                                charAt(idx+3) == 'm' &&
                                charAt(idx+4) == 'e' &&
                                charAt(idx+5) == '|')
                        {
                            state_begin = 1;
                            state_end = 4;
                            state = state_end;
                            if (sb.toString().length()>0) {
                            	tokens.add(new Token(sb.toString(), state_begin));
                                sb = new StringBuilder();
                            }

                            sb.append("@");
                            idx+=5;
                        }
                        else if (idx+6<len && charAt(idx) == '<' &&
                                charAt(idx+1) == 'a' &&
                                charAt(idx+2) == 't' &&
                                charAt(idx+3) == 'm' &&
                                charAt(idx+4) == 'e' &&
                                charAt(idx+5) == '1' &&
                                charAt(idx+6) == '|')
                        {
                            // atme1 is handled exactly like atme, with one more character to skip.
                            // The atme check before it cannot match this opener, because the
                            // character at index 5 differs.
                            state_begin = 1;
                            state_end = 4;
                            state = state_end;
                            if (sb.toString().length()>0) {
                            	tokens.add(new Token(sb.toString(), state_begin));
                                sb = new StringBuilder();
                            }

                            sb.append("@");
                            idx+=6;
                        }
                        else if (idx+5<len && charAt(idx) == '<' &&
                                charAt(idx+1) == 'l' &&
                                charAt(idx+2) == 'i' &&
                                charAt(idx+3) == 'n' &&
                                charAt(idx+4) == 'k' &&
                                charAt(idx+5) == '|')
                        {
                            state_begin = 1;
                            state_end = 5;
                            state = state_end;
                            if (sb.toString().length()>0) {
                            	tokens.add(new Token(sb.toString(), state_begin));
                                sb = new StringBuilder();
                            }
                            idx+=5;
                        }
                        else
                        {
                            // Any other character, including a '<' that starts no known tag, is
                            // kept as plain text.
                            sb.append(charAt(idx));
                        }
                    }
                    else if (state == 2)
                    {

                        // A closing '>' ends the topic with a second '#', so <topic|cats> becomes
                        // #cats#.
                        if (charAt(idx) == '>')
                        {
                            sb.append("#");
                            tokens.add(new Token(sb.toString(), state_end));
                            sb = new StringBuilder();
                            state_end = 1;
                            state = state_end;
                        }
                        else
                        {
                            sb.append(charAt(idx));
                        }
                    }
                    else if (state == 4)
                    {
                        // Mention, emotion and link closes add no suffix; the '@' added at the
                        // opener stays as the prefix.
                        if (charAt(idx)=='>')
                        {
                        	tokens.add(new Token(sb.toString(), state_end));
                            sb = new StringBuilder();
                            state_end = 1;
                            state = state_end;
                        }
                        else
                        {
                            sb.append(charAt(idx));
                        }
                    }
                    else if (state == 3)
                    {
                        if (charAt(idx)=='>')
                        {
                        	tokens.add(new Token(sb.toString(), state_end));
                            sb = new StringBuilder();
                            state_end = 1;
                            state = state_end;
                        }
                        else
                        {
                            sb.append(charAt(idx));
                        }
                    }
                    else if (state == 5)
                    {
                        // Link bodies are copied as they are and closed the same way as mentions.
                        if (charAt(idx)=='>')
                        {
                        	tokens.add(new Token(sb.toString(), state_end));
                            sb = new StringBuilder();
                            state_end = 1;
                            state = state_end;
                        }
                        else
                        {
                            sb.append(charAt(idx));
                        }
                    }

                }

                // Leftover text becomes one last token typed by state_end, so an unclosed tag
                // keeps its kind: "<atme|bob" ends as "@bob" of type 4, while trailing plain text
                // is type 1.
                if (sb.toString().length()>0)
                {
                	tokens.add(new Token(sb.toString(), state_end));
                }

            // Reset the token pointer
            index = 0;
        }
        /**
        * Return the character at specified index
        * @param index
        * @return A character
        */
        public char charAt(int index)
        {
            return this.text.charAt(index);
        }
        /**
         * Is there any more token?
         * @return true when there are more tokens in the queue, false else.
         */
        public boolean hasNext()
        {
            // next reads tokens.get(index++) without a bounds check, so callers test this first,
            // as setContent does.
            return index < tokens.size();
        }
        /**
         * Pop the next token from the queue
         * @return A Token object, next available in the queue
         */
        public Token next() { return tokens.get(index++); }
    }


    /**
     * One parsed piece of text together with the parser state it came from, 1 to 5.
     */
    public class Token
    {
        // Text
        public String text = null;
        // Token type
        public int type;
        
        public Token(String text, int type) { this.text = text; this.type = type; }
    }

    /**
     * A token's range in the plain text, with start inclusive and end exclusive, plus the span
     * type 1 to 3 assigned in setContent.
     */
    public class SpanInfo
    {
        // Token type
        public int type = 0;
        public String text = "";
        public int start = 0;
        public int end;
    }
    
}
