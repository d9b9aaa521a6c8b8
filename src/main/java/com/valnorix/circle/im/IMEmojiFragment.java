/*
 * Builds a paged picker over the big emoji list. IMTextView.bigEmojiCodes and bigEmojiFiles are
 * cut into pages of 18 entries, and each page is a six-column MlsGridView with its own
 * EmojiGridAdapter. The pages are placed in a BannerView driven by a CirclePagerIndicator.
 * pageViews and pageAdapters are filled in the same order, so one page index finds both. A tap is
 * turned into an emoji code and passed to the listener set through setOnEmojiSelectedListener.
 */
package com.valnorix.circle.im;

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

import com.valnorix.circle.AppConfig;
import com.valnorix.circle.R;
import com.valnorix.circle.adapter.BannerPagerAdapter;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.util.ClickTracker;
import com.valnorix.circle.views.BannerView;
import com.valnorix.circle.views.MlsGridView;
import com.valnorix.circle.views.tabtwo.CirclePagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class IMEmojiFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private BannerView bannerView;
    private CirclePagerIndicator pageIndicator;

    private List<View> pageViews = new ArrayList<View>();
    private List<EmojiGridAdapter> pageAdapters = new ArrayList<EmojiGridAdapter>();

    /**
     * May stay null; onItemClick then drops taps.
     */
    private OnEmojiSelectedListener listener;

    public void setOnEmojiSelectedListener(OnEmojiSelectedListener l) {
        listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, and the grids are built at once, before the view is returned.
        View v = inflater.inflate(R.layout.im_emoji_fragment, null);
        bannerView = (BannerView) v.findViewById(R.id.im_emojichoose);
        pageIndicator = (CirclePagerIndicator) v.findViewById(R.id.im_emoji_indicator);

        initEmojiGrids();
        return v;
    }

    private void initEmojiGrids() {
        // columns times pageCount gives the icons per page (6 times 3 = 18), so pageCount acts as
        // the number of rows on each page.
        int columns = 6;
        int pageCount = 3;

        List<String> emojiCodes = IMTextView.bigEmojiCodes;
        List<String> files = IMTextView.bigEmojiFiles;

        int columnCount = 6;
        int pageIconCount = columns * pageCount;
        int gridPadding = 5;

        // Ceiling division: 40 codes give 2 full pages plus one partial page, so 3 pages; exactly
        // 36 codes give 2; an empty list gives 0 pages and no grids.
        int pages = emojiCodes.size() / pageIconCount + (emojiCodes.size() % pageIconCount == 0 ? 0 : 1);

        // 初始化pagerIndicator;
        pageIndicator.setCircleCount(pages);
        pageIndicator.setFillColor(Color.parseColor("#ff6699"));
        pageIndicator.setCirclePaint(Color.parseColor("#cccccc"), Paint.Style.FILL);
        pageIndicator.setViewPager(bannerView);
        bannerView.setIndicator(pageIndicator);

        for (int i = 0; i < pages; i++) {
            int fromIndex = i * pageIconCount;
            // The last page is cut at the list size, so with 40 codes page 2 covers indices 36 to
            // 40.
            int toIndex = Math.min((i + 1) * pageIconCount, emojiCodes.size());

            // Codes and files are parallel lists, so the same index range gives each code its
            // matching icon.
            List<String> codes = emojiCodes.subList(fromIndex, toIndex);
            List<String> icons = files.subList(fromIndex, toIndex);

            EmojiGridAdapter adapter = new EmojiGridAdapter(getContext(), codes, icons);
            MlsGridView gridView = new MlsGridView(getContext());
            gridView.setGravity(Gravity.CENTER);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(columnCount);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            // The same padding value is reused in the height formula below.
            int p = ClickTracker.toPx(getContext(), gridPadding);
            gridView.setPadding(p, p, p, p);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setGravity(Gravity.CENTER);


            pageViews.add(gridView);
            pageAdapters.add(adapter);

            // 根据gridView的尺寸计算bannerView的高度
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Treats each cell as square: (screen width minus both paddings) / columns gives the
            // cell width, times 18 / 6 gives 3 rows, plus top and bottom padding. With a 720 px
            // screen and p = 10: 700 / 6 = 116, times 18 = 2088, divided by 6 = 348, plus 20 =
            // 368. Every page gives the same value.
            lp.height = (AppConfig.screenWidth - gridView.getPaddingLeft() - gridView.getPaddingRight()) /
                    gridView.getNumColumns() * pageIconCount / gridView.getNumColumns() + 2 * p;

            bannerView.setLayoutParams(lp);
        }

        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(pageViews);
        bannerView.setAdapter(bannerPagerAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the grid of the page now shown are taken, and the position indexes that
        // page's adapter.
        int pageIndex = bannerView.getCurrentItem();
        if (parent == pageViews.get(pageIndex)) {
            String code = pageAdapters.get(pageIndex).getEmoji(position);
            if (listener != null) {
                listener.onEmojiSelected(code);
            }
        }
    }

    public interface OnEmojiSelectedListener {
        public void onEmojiSelected(String emoji);
    }
}
