/*
 * Builds configurable message dialogs. MessageBoxBuilder collects a title, message, highlight,
 * buttons, a custom view or a list adapter, and create() turns them into a MessageBoxDialog. The
 * setters only store values and return the builder for chaining; all view work happens in create.
 * create either uses a supplied content view as it is, or inflates the message_box_dialog layout
 * and fills its title, message, custom container and button row. Button and list clicks go through
 * separate listener classes that read the builder's listener fields when clicked.
 */
package com.valnorix.circle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.HighLightTextView;

public class MessageBoxDialog extends Dialog {

    /**
     * While true, onBackPressed ignores the back key. It starts false, so back behaves as in a
     * plain Dialog.
     */
    private boolean backPressBlocked = false;


    public MessageBoxDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        if (!backPressBlocked) {
            super.onBackPressed();
        }
    }

    public static class MessageBoxBuilder {
        private Context context;
        private String message;
        private String title;
        private int messageStyle;
        private int titleStyle;
        /**
         * The number of buttons the caller promises to configure. create compares it with the
         * buttons actually added and throws when they differ; zero hides the button row.
         */
        private int buttonCount;


        /**
         * Three button slots, laid out left to right in this order when their text is non-empty.
         * setNegativeButton fills the second slot and setPositiveButton fills the third.
         */
        private String firstButtonText;
        private int firstButtonBg;
        private int firstButtonStyle;
        /**
         * Package-private so the click listener classes can read it when the button is pressed.
         */
        DialogInterface.OnClickListener firstListener;
        private String secondButtonText;
        private int secondButtonBg;
        private int secondButtonStyle;
        DialogInterface.OnClickListener secondListener;
        private String thirdButtonText;
        private int thirdButtonBg;
        private int thirdButtonStyle;
        DialogInterface.OnClickListener thirdListener;
        /**
         * create reads backgroundRes, the offsets and gravity. With their defaults the window is
         * centered with no offset, and the inflated layout keeps its own background.
         */
        private int backgroundRes;

        private int offsetY = 0;
        private int offsetX = 0;
        private int gravity = Gravity.CENTER;


        /**
         * Set to true by the constructor and passed to setCancelable in create.
         */
        private boolean cancelable;
        /**
         * When non-null, this replaces the whole inflated layout and skips all other builder
         * content.
         */
        private View contentView;
        private View customView;
        /**
         * When set, create builds a ListView from it and stores that ListView in customView,
         * replacing any view from setCustomView or setNote.
         */
        private BaseAdapter adapter;

        /**
         * Applied only when the message actually contains this text.
         */
        private String highlightText;
        private int highlightColor;
        DialogInterface.OnClickListener itemListener;

        public MessageBoxBuilder(Context context, int buttonCount) {
            this.context = context;
            this.buttonCount = buttonCount;
            this.cancelable = true;
        }

        public MessageBoxBuilder setMessage(String message, int style) {
            this.message = message;
            this.messageStyle = style;
            return this;
        }

        public MessageBoxBuilder setMessage(int resStrId, int style) {
            // The cast requires a plain string resource, because getText returns a styled
            // CharSequence, not a String, for resources with markup.
            this.message = (String) context.getText(resStrId);
            this.messageStyle = style;
            return this;
        }

        public MessageBoxBuilder setTitle(int resStrId, int style) {
            this.title = (String) context.getText(resStrId);
            this.titleStyle = style;

            return this;
        }

        public MessageBoxBuilder setTitle(String title, int style) {
            this.title = title;
            this.titleStyle = style;

            return this;
        }


        /**
         * Fills the middle slot. Its listener is reported with BUTTON_NEGATIVE, and when the
         * listener is null the click just dismisses the dialog.
         */
        public MessageBoxBuilder setNegativeButton(int resStrId, int style, int background,
                                                   DialogInterface.OnClickListener listener) {
            return setNegativeButton((String) context.getText(resStrId), style, background, listener);
        }

        public MessageBoxBuilder setNegativeButton(String text, int style, int background,
                                                   DialogInterface.OnClickListener listener) {
            this.secondButtonText = text;
            this.secondButtonStyle = style;
            this.secondButtonBg = background;
            this.secondListener = listener;
            return this;
        }

        public MessageBoxBuilder setPositiveButton(int resStrId, int style, int background,
                                                   DialogInterface.OnClickListener listener) {
            return setPositiveButton((String) context.getText(resStrId),
                    style, background, listener);
        }

        /**
         * Fills the rightmost slot, which defaults to the positive background.
         */
        public MessageBoxBuilder setPositiveButton(String text, int style, int background,
                                                   DialogInterface.OnClickListener listener) {
            this.thirdButtonText = text;
            this.thirdButtonStyle = style;
            this.thirdButtonBg = background;
            this.thirdListener = listener;
            return this;
        }

        /**
         * A note line under the message, in the given color resource. It is shown in the custom
         * view container; an empty note adds nothing.
         */
        public MessageBoxBuilder setNote(String note, int colorRes) {
            // The note is stored as customView, so it replaces an earlier setCustomView. A later
            // setCustomView or an adapter replaces it in turn.
            if (!TextUtils.isEmpty(note)) {
                TextView noteView = new CustomTextView(context);
                noteView.setGravity(Gravity.CENTER);
                noteView.setText(note);
                noteView.setTextColor(context.getResources().getColor(colorRes));
                this.customView = noteView;
            }
            return this;
        }

        public MessageBoxBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MessageBoxBuilder setCustomView(View v) {
            this.customView = v;
            return this;
        }

        public MessageBoxBuilder setAdapter(BaseAdapter adapter,
                                            DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.itemListener = listener;
            return this;
        }

        /**
         * key is the substring to color within the message; color is passed unchanged to
         * HighLightTextView.highlight.
         */
        public MessageBoxBuilder setHighlight(String key, int color) {
            this.highlightText = key;
            this.highlightColor = color;
            return this;
        }


        /**
         * Builds a new dialog on every call, but also writes builder state: with an adapter set,
         * customView is overwritten by the new ListView.
         */
        public MessageBoxDialog create() {
            final MessageBoxDialog dialog = new MessageBoxDialog(context, R.style.MessageBoxDialogStyle);

            // Window attributes are set before any content, from gravity and the offsets.
            // WRAP_CONTENT lets the layout's minimum width decide the size.
            Window win = dialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = gravity;
            lp.x = this.offsetX;
            lp.y = this.offsetY;
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);

            // A supplied content view skips the title, message, buttons and the cancelable flag,
            // so those stay at Dialog defaults.
            if (contentView != null) {
                dialog.setContentView(contentView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.message_box_dialog, null);
                dialog.setContentView(layout,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // The minimum width is four fifths of UrlConfig.screenWidth in integer math: 1080
                // gives 864 px.
                layout.setMinimumWidth(UrlConfig.screenWidth * 4 / 5);

                final LinearLayout llContainer = (LinearLayout) layout.findViewById(R.id.custom_layout_container);
                final LinearLayout llTitle = (LinearLayout) layout.findViewById(R.id.ll_title);

                // Resource ids are positive, so 0 means unset here. The same test guards each
                // style and background below.
                if (backgroundRes > 0) {
                    layout.setBackgroundResource(backgroundRes);
                }
                if (!TextUtils.isEmpty(title)) {
                    llTitle.setVisibility(View.VISIBLE);
                    TextView titleText = (TextView) layout.findViewById(R.id.title_text);
                    titleText.setText(title);
                    if (titleStyle > 0) {
                        titleText.setTextAppearance(context, titleStyle);
                    }
                } else {
                    llTitle.setVisibility(View.GONE);
                }

                final LinearLayout llMessage = (LinearLayout) layout.findViewById(R.id.ll_message);
                if (!TextUtils.isEmpty(message)) {
                    HighLightTextView messageText = (HighLightTextView) layout.findViewById(R.id.message_text);
                    llMessage.setVisibility(View.VISIBLE);
                    messageText.setText(message);
                    if (messageStyle > 0) {
                        messageText.setTextAppearance(context, messageStyle);
                    }
                    // The highlight needs both a non-empty key and a match in the message;
                    // otherwise the plain text from setText stays.
                    if (!TextUtils.isEmpty(highlightText) && message.contains(highlightText)) {
                        messageText.highlight(message, highlightText, highlightColor);
                    }
                } else {
                    llMessage.setVisibility(View.GONE);
                }

                // The list gets 1 dp dividers in the divider color, plus a transparent cache hint
                // and selector, so pressed rows draw no highlight.
                if (adapter != null) {
                    ListView listView = new ListView(context);
                    ColorDrawable lineDrawable = new ColorDrawable(context.getResources().getColor(R.color.dialog_list_divider_color));
                    listView.setDivider(lineDrawable);
                    listView.setDividerHeight(DensityUtil.dpToPx(context, 1));
                    listView.setCacheColorHint(context.getResources().getColor(R.color.transparent));
                    listView.setSelector(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    listView.setAdapter(adapter);
                    listView.setLayoutParams(lp2);
                    customView = listView;
                    // Item clicks go to itemListener with the row position.
                    listView.setOnItemClickListener(new MessageBoxItemListener(this, dialog));
                }


                if (customView != null) {
                    // show the custom view
                    llContainer.removeAllViews();
                    llContainer.setVisibility(View.VISIBLE);
                    llContainer.addView(customView);
                } else {
                    // no custom view, hide the container
                    llContainer.setVisibility(View.GONE);
                }

                final LinearLayout llButtons = (LinearLayout) layout.findViewById(R.id.btn_container);
                // Margins give each button a gap to its neighbors. With buttonCount 2 and the
                // first plus third slots set, the first button gets rightMargin 10 dp and the
                // third gets leftMargin 10 dp, 20 dp in all. With buttonCount 1, the lone button
                // gets 10 dp on both sides.
                int margin = DensityUtil.dpToPx(context, 10);
                if (buttonCount > 0) {
                    boolean singleButton = (buttonCount == 1 ? true : false);
                    LinearLayout.LayoutParams btnLp;
                    if (!TextUtils.isEmpty(firstButtonText)) {
                        CustomTextView leftButton = new CustomTextView(context);
                        btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        // Equal weights split the row evenly among the buttons present.
                        btnLp.weight = 1;

                        if (singleButton) {
                            btnLp.rightMargin = margin;
                            btnLp.leftMargin = margin;
                            // Cleared so that later slots take the multi-button margin branch
                            // instead.
                            singleButton = false;
                        }
                        leftButton.setGravity(Gravity.CENTER);
                        if (buttonCount > 1) {
                            btnLp.rightMargin = margin;
                        }
                        llButtons.addView(leftButton, btnLp);
                        leftButton.setText(firstButtonText);
                        if (firstButtonBg > 0) {
                            leftButton.setBackgroundResource(firstButtonBg);
                        } else {
                            leftButton.setBackgroundResource(R.drawable.btn_negative_bg);
                        }
                        if (firstButtonStyle > 0) {
                            leftButton.setTextAppearance(context, firstButtonStyle);
                        }
                        leftButton.setOnClickListener(new FirstButtonListener(this, dialog));
                    }
                    if (!TextUtils.isEmpty(secondButtonText)) {
                        CustomTextView middleButton = new CustomTextView(context);
                        btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        btnLp.weight = 1;
                        middleButton.setGravity(Gravity.CENTER);
                        if (singleButton) {
                            btnLp.rightMargin = margin;
                            btnLp.leftMargin = margin;
                        } else {
                            singleButton = false;
                        }
                        // A button that follows an existing one gets a left gap. As the first
                        // child in a multi-button row, it gets a right gap instead.
                        if (llButtons.getChildCount() > 0) {
                            btnLp.leftMargin = margin;
                        } else if (buttonCount > 1) {
                            btnLp.rightMargin = margin;
                        }
                        llButtons.addView(middleButton, btnLp);
                        middleButton.setText(secondButtonText);
                        if (secondButtonBg > 0) {
                            middleButton.setBackgroundResource(secondButtonBg);
                        } else {
                            middleButton.setBackgroundResource(R.drawable.btn_negative_bg);
                        }
                        if (secondButtonStyle > 0) {
                            middleButton.setTextAppearance(context, secondButtonStyle);
                        }
                        middleButton.setOnClickListener(new SecondButtonListener(this, dialog));
                    }
                    if (!TextUtils.isEmpty(thirdButtonText)) {
                        CustomTextView rightButton = new CustomTextView(context);
                        btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        btnLp.weight = 1;
                        rightButton.setGravity(Gravity.CENTER);
                        if (singleButton) {
                            btnLp.leftMargin = margin;
                            btnLp.rightMargin = margin;
                        }
                        if (llButtons.getChildCount() > 0) {
                            btnLp.leftMargin = margin;
                        }
                        llButtons.addView(rightButton, btnLp);
                        rightButton.setText(thirdButtonText);
                        if (thirdButtonBg > 0) {
                            rightButton.setBackgroundResource(thirdButtonBg);
                        } else {
                            rightButton.setBackgroundResource(R.drawable.btn_positive_bg);
                        }
                        if (thirdButtonStyle > 0) {
                            rightButton.setTextAppearance(context, thirdButtonStyle);
                        }
                        rightButton.setOnClickListener(new PositionClickListener(this, dialog));

                    }
                    // Runs after all slots are handled. buttonCount 2 with only positive text
                    // yields one child and throws IllegalArgumentException, as does text set for
                    // more slots than the count.
                    if (llButtons.getChildCount() != buttonCount) {
                        throw new IllegalArgumentException("visible count is not equal to the number of buttons!");
                    }
                } else {
                    llButtons.setVisibility(View.GONE);
                }

                // setCanceledOnTouchOutside(true) also turns cancelable on, so setCancelable must
                // come after it for a false value to stick. With false, neither back nor outside
                // touches close the dialog.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(cancelable);
                dialog.setContentView(layout);
            }
            return dialog;
        }
    }
}
