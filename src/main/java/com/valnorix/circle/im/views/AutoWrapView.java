/*
 * Lays out label chips in rows that wrap to the available width, optionally followed by a trailing
 * edit box where the user types new labels. Each child carries a LabelTag. onMeasure measures
 * every child and stores its computed rectangle in that tag, and onLayout only copies those
 * rectangles, so measure must run before layout. Labels come from setData or addLabelView. Once
 * createInputView has been called, the edit box is kept as the last child, typed text is committed
 * through commitInput, and changes are reported through TipStateListener.
 */
package com.valnorix.circle.im.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.circle.R;
import com.valnorix.circle.im.model.ImListModel;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;

import java.util.List;

public class AutoWrapView extends ViewGroup{

    /**
     * label内容发生改变监听接口
     */
    public interface TipStateListener{
        /**
         * labelTip的状态发生改变
         */
        public void onLabelChanged(ImListModel.ImModelItem.Label label);

        /**
         * labelTip被移除
         */
        public void onLabelRemoved(ImListModel.ImModelItem.Label label);
    }

    /**
     * Floor for the measured height, 25 dp converted to pixels, so the view keeps some height even
     * when it has no children.
     */
    private int minHeight;
    /**
     * Background drawable for label chips; 0 means addLabelView sets no background.
     */
    private int bgResId=0;
    private int itemSpacing;
    /**
     * When 0, onMeasure uses each child's own measured height instead of a fixed one.
     */
    private int fixedItemHeight;
    private int itemPadding;
    private int textColorResId;
    private int textSizeSp;

    /**
     * Package-visible so the input listeners can notify it too; it may be null, and every caller
     * checks for that.
     */
    TipStateListener tipStateListener;
    /**
     * 最多支持的标签数
     */
    private int maxLabelCount=10;

    /**
     * tag对象，用于存储显示位置，方便View.onLayout调用
     */
    class LabelTag{
        /**
         * Null in the edit box's tag, which is how findLabelView, removeLabelView and joinLabels
         * skip the input.
         */
        ImListModel.ImModelItem.Label label;

        /**
         * Pixel rectangle relative to this view, written by onMeasure and read by onLayout.
         */
        int left;
        int top;
        int right;
        int bottom;
    }

    public AutoWrapView(Context context) {
        this(context, null);
    }

    public AutoWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

         initAttributes();
    }

    public AutoWrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets the default look, converting dp values to pixels, and makes a tap anywhere on the view
     * commit the pending input and focus the edit box.
     */
    private void initAttributes(){
        bgResId=R.drawable.labeltip_bg;
        itemSpacing= DensityUtil.dipToPx(getContext(), 10);
        itemPadding =DensityUtil.dipToPx(getContext(), 10);
        textColorResId= R.color.labeltip_color;
        textSizeSp=14;
        minHeight= DensityUtil.dipToPx(getContext(), 25);

        setOnClickListener(new InputClickListener(this));
    }

    /**
     * 提交输入的标签
     */
    public void commitInput(){
        // Nothing happens before createInputView or while the field is empty.
        if (inputView==null || TextUtils.isEmpty(inputView.getText())){
            return;
        }

        // The child count includes the edit box, so the label count is children minus one; with
        // maxLabelCount 10, eleven children means the limit is reached and the typed text stays in
        // the field.
        if (getChildCount()-1==maxLabelCount){
            CustomToast.makeToast(getContext(), "最多支持" + maxLabelCount + "个标签", 2000).show();
        }else {
            ImListModel.ImModelItem.Label label=new ImListModel.ImModelItem.Label();
            label.selected=true;
            label.text=inputView.getText().toString();

            inputView.setText("");

            // A label whose text already exists is not added twice, but the listener is still told
            // about it below.
            if (findLabelView(label)==null){
                addLabelView(label);
            }

            if (tipStateListener!=null){
                tipStateListener.onLabelChanged(label);
            }

            inputView.requestFocus();
        }
    }

    /**
     * 设置AutoWrapView的状态监听
     */
    public void setTipStateChangedListener(TipStateListener listener){
        this.tipStateListener=listener;
    }

    /**
     * These setters only affect chips and edit boxes created afterwards, because the values are
     * read when each view is built.
     */
    public void setBgId(int bgResId){
        this.bgResId=bgResId;
    }

    public void setTextColor(int textColorResId){
        this.textColorResId=textColorResId;
    }

    public void setTextSizeSp(int textSizeSp){
        this.textSizeSp=textSizeSp;
    }

    /**
     * Adds each label in order without checking for duplicates; a null list is ignored.
     */
    public void setData(List<ImListModel.ImModelItem.Label> source){
        if (source==null){
            return;
        }

        for(int i=0;i<source.size();i++){
            addLabelView(source.get(i));
        }
    }

    /**
     * 添加输入
     */
    public void createInputView(){
        CustomEditText edit=new CustomEditText(getContext());
        // Input is capped at 8 characters, and semicolons are stripped as they are typed.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8),new SemicolonInputFilter(this)});

        inputView=edit;

        edit.addTextChangedListener(new InputTextWatcher(this,edit));

        edit.setOnEditorActionListener(new InputEditorActionListener(this));

        edit.setHint("输入标签");
        // The tag has no label, so lookups, removal and joining skip the edit box, while onMeasure
        // still stores its position in it.
        LabelTag tag=new LabelTag();
        edit.setTag(tag);
        try {
            edit.setTextColor(this.getResources().getColorStateList(textColorResId));
        }catch (Exception e){
            edit.setText(textColorResId);
        }

        edit.setTextSize(textSizeSp);
        edit.setSingleLine(true);
        edit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        edit.setPadding(itemPadding, itemPadding/2, itemPadding, itemPadding/2);
        addView(edit);

        edit.setOnKeyListener(new InputKeyListener(this,edit));

    }

    CustomEditText inputView;

    /**
     * 删除键按下时编辑框中的内容
     */
    String lastInputText;

    /**
     * Appends a chip whose selected state mirrors label.selected; the label object itself is kept
     * in the chip's tag and click listener, so toggling the chip writes back into it.
     */
    public void addLabelView(final ImListModel.ImModelItem.Label label){
        // The cap only applies when an edit box exists; if it is reached, the label is not shown
        // and the listener gets onLabelRemoved for it instead.
        if (inputView!=null && this.getChildCount()-1==maxLabelCount){
            CustomToast.makeToast(getContext(),"最多支持"+maxLabelCount+"个标签",2000).show();
            if (tipStateListener!=null){
                tipStateListener.onLabelRemoved(label);
            }
        }else {
            CustomTextView text = new CustomTextView(getContext());
            text.setSelected(label.selected);
            LabelTag tag = new LabelTag();
            tag.label = label;
            text.setTag(tag);
            text.setText(label.text);
            try {
                text.setTextColor(this.getResources().getColorStateList(textColorResId));
            } catch (Exception e) {
                text.setText(textColorResId);
            }

            text.setTextSize(textSizeSp);
            text.setSingleLine(true);
            text.setGravity(Gravity.CENTER);
            if (bgResId != 0)
                text.setBackgroundResource(bgResId);
            text.setPadding(itemPadding, itemPadding / 2, itemPadding, itemPadding / 2);
            addView(text);

            //点击事件
            text.setOnClickListener(new LabelClickListener(this,text,label));

            //编辑框保持在最后
            if (inputView != null) {
                // Re-adding moves the edit box behind the new chip; InputKeyListener and
                // joinLabels rely on it being the last child.
                removeView(inputView);
                addView(inputView);
            }
        }
    }

    /**
     * Removes only the first child whose label text equals the given text; matching is by text,
     * not by object identity.
     */
    public void removeLabelView(ImListModel.ImModelItem.Label label){
        int count=getChildCount();
        for(int i=0;i<count;i++){
           View child=getChildAt(i);
            // Every child must carry a LabelTag, since this cast and field access, like those in
            // onLayout and onMeasure, assume one.
            LabelTag tag=(LabelTag)child.getTag();
            if (tag.label!=null && !TextUtils.isEmpty(tag.label.text) && tag.label.text.equals(label.text)){
                removeView(child);
                requestLayout();
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come entirely from the tags filled by the last onMeasure; the l, t, r and b
        // arguments are not used.
        int count=getChildCount();
        for(int i=0;i<count;i++){
            View child=getChildAt(i);
            LabelTag tag=(LabelTag)child.getTag();
            child.layout(tag.left,tag.top,tag.right,tag.bottom);
        }
    }

    /**
     * 计算每个item的位置
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When the width is 0, the tags are not recomputed and the size from super.onMeasure
        // stands.
        int maxWidth=MeasureSpec.getSize(widthMeasureSpec);
        if (maxWidth!=0){
            int left=0;
            int top=0;
            int maxHeight=0;

            int count=getChildCount();
            for(int i=0;i<count;i++){
                View child=getChildAt(i);
                // The width is unspecified, so each chip reports its natural one-line width.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                int width=child.getMeasuredWidth();
                int height=fixedItemHeight==0?child.getMeasuredHeight():fixedItemHeight;

                LabelTag tag=(LabelTag)child.getTag();
                //超出宽度则换行
                if (left+width+itemSpacing>maxWidth){
                    // Example: with maxWidth 300 and itemSpacing 20, a first child 120 wide goes
                    // at 0..120 and left becomes 140; a next child 150 wide gives
                    // 140+150+20=310>300, so it starts a new row at left 0, with top moved down by
                    // its own height plus the spacing.
                    top=top+height+itemSpacing;
                    left=0;
                }

                tag.left=left;
                tag.top=top;
                tag.right=left+width;
                tag.bottom=top+height;

                left=tag.right+itemSpacing;

                // maxHeight ends as the largest bottom seen, which is the bottom of the last row.
                maxHeight=maxHeight>tag.bottom?maxHeight:tag.bottom;
            }

            // The width always takes the full measure-spec size; the height is the content height
            // but never below minHeight.
            setMeasuredDimension(maxWidth, maxHeight<minHeight?minHeight:maxHeight);
        }
    }

    /**
     * Returns the first child whose label text equals label.text, or null; the edit box never
     * matches.
     */
    public View findLabelView(ImListModel.ImModelItem.Label label){
        int count=getChildCount();

        View child=null;
        for(int i=0;i<count;i++){
            child=getChildAt(i);
            LabelTag tag=(LabelTag)child.getTag();
            if (tag.label!=null && !TextUtils.isEmpty(tag.label.text)
                    && tag.label.text.equals(label.text)){
                return child;
            }
        }

        return null;
    }

    /**
     * Joins the texts of all chips with separator c; for example, chips "a" and "b" with ";" give
     * "a;b". The last child is left out when an edit box exists, which relies on the box being
     * kept last.
     */
    public String joinLabels(String c){
        StringBuffer buffer=new StringBuffer();

        LabelTag tag;
        int count=getChildCount();
        if (inputView!=null){
            count--;
        }
        for(int i=0;i<count;i++){
            tag=(LabelTag)getChildAt(i).getTag();

            if (tag!=null && tag.label!=null && !TextUtils.isEmpty(tag.label.text)){
                if (i!=0){
                    buffer.append(c);
                }
                buffer.append(tag.label.text);
            }
        }

        return buffer.toString();
    }
}
