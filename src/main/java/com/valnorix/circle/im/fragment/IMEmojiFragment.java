/*
 * Builds a paged emoji picker: the large-emoji codes and their file names are cut into pages of
 * 17, and each page is a six-column grid inside a swipeable banner with a circle indicator. Every
 * grid uses this fragment as its click listener, and a click is resolved against the page the
 * banner currently shows. The last position of that page's adapter is reported as a delete, and
 * any other position as the selected emoji label. With no listener set, clicks are dropped.
 */
package com.valnorix.circle.im.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.adapter.ViewListPagerAdapter;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.im.adapter.EmojiAdapter;
import com.valnorix.circle.im.views.IMTextView;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.BannerView;
import com.valnorix.circle.views.MlsGridView;
import com.valnorix.circle.views.tabtwo.CirclePagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class IMEmojiFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private EmojiListener listener;
    private BannerView emojiBanner;
    private List<EmojiAdapter> emojiAdapters = new ArrayList();
    private List<View> gridViews = new ArrayList();
    private CirclePagerIndicator indicator;

    public void setCallback(EmojiListener callback) {
        this.listener = callback;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_emoji_fragment, null);
        this.emojiBanner = (BannerView) view.findViewById(R.id.im_emojichoose);
        this.indicator = (CirclePagerIndicator) view.findViewById(R.id.im_emoji_indicator);
        initEmojiViews();
        return view;
    }

    @SuppressLint({"NewApi"})
    private void initEmojiViews() {
        List<String> mEmojis = IMTextView.largeEmojiCodes;
        List<String> mEmojiFiles = IMTextView.largeEmojiFiles;
        // 17 emoji per page
        int pageCount = mEmojis.size() / 17;
        // Rounds the page count up so a short final page still gets its own grid: 40 codes give 2
        // full pages plus 6 left over, so 3 pages. An empty list gives 0 pages and an empty
        // banner.
        if (mEmojis.size() % 17 != 0) {
            pageCount++;
        }
        this.indicator.setCircleCount(pageCount);
        this.indicator.setFillColor(Color.parseColor("#ff8383"));
        this.indicator.setStrokePaint(Color.parseColor("#fbc9c9"), Paint.Style.FILL);
        this.indicator.setViewPager(this.emojiBanner);
        this.emojiBanner.setIndicator(this.indicator);
        this.gridViews.clear();
        this.emojiAdapters.clear();
        for (int i = 0; i < pageCount; i++) {
            // Both lists are sliced with the code list's size as the upper bound, so the file list
            // must be at least as long as the code list or subList throws. For page 2 of 40 codes,
            // the slice is 34 to 40.
            EmojiAdapter emojiAdapter = new EmojiAdapter(getActivity(), mEmojis.subList(i * 17, Math.min((i + 1) * 17, mEmojis.size())), mEmojiFiles.subList(i * 17, Math.min((i + 1) * 17, mEmojis.size())));
            MlsGridView gv = new MlsGridView(getActivity());
            // STRETCH_COLUMN_WIDTH makes the 6 columns share the page width.
            gv.setGravity(Gravity.CENTER);
            gv.setAdapter(emojiAdapter);
            gv.setOnItemClickListener(this);
            gv.setNumColumns(6);
            gv.setBackgroundColor(0);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setCacheColorHint(0);
            int padding = DensityUtil.dp2px(getActivity(), 5);
            gv.setPadding(padding, padding, padding, padding);
            gv.setSelector(new ColorDrawable(0));
            gv.setGravity(Gravity.CENTER);
            this.gridViews.add(gv);
            this.emojiAdapters.add(emojiAdapter);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Banner height is one cell width (usable width / 6) times 17, divided by 6 columns,
            // plus top and bottom padding, with integer division at each step. With a 1080 px
            // screen and 15 px padding: 1050 / 6 = 175, 175 * 17 = 2975, 2975 / 6 = 495, plus 30
            // gives 525. The same value is set again on every page pass.
            layoutParams.height = (((((UrlConfig.screenWidth - gv.getPaddingLeft()) - gv.getPaddingRight()) / gv.getNumColumns()) * 17) / gv.getNumColumns()) + (padding * 2);
            this.emojiBanner.setLayoutParams(layoutParams);
        }
        this.emojiBanner.setAdapter(new ViewListPagerAdapter(this.gridViews));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        String emojiStr;
        int index = this.emojiBanner.getCurrentItem();
        // The delete test runs before the parent check, so the last position of the current page
        // counts as a delete whichever grid reported it. Only selections are checked against the
        // current page's grid.
        if (pos == this.emojiAdapters.get(index).getCount() - 1) {
            if (this.listener != null) {
                this.listener.onEmojiDeleteed();
            }
        } else if (parent == this.gridViews.get(index)) {
            emojiStr = this.emojiAdapters.get(index).getLabel(pos);
            if (this.listener != null) {
                this.listener.onEmojiSelected(emojiStr);
            }
        }
    }

    public interface EmojiListener {
        void onEmojiDeleteed();

        void onEmojiSelected(String emoji);
    }
}
