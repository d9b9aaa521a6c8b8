/*
 * Wraps whatever adapter it is given in an inner adapter that lays header views before the wrapped
 * items and footer views after them, and builds a load-more footer with a spinner and text the
 * first time an adapter is set. The view and the inner adapter hold the same header and footer
 * lists, so the footer that either side shows, hides or sizes is one object. A task posted at
 * construction reads the layout manager once, records its orientation and makes headers and
 * footers span a grid's full width. When scrolling settles with the last row visible, the footer
 * appears, a loading flag is set and the load listener is called; the next data change from the
 * wrapped adapter clears the flag, hides the footer and refreshes the whole list. Click listeners
 * attached at bind time route back through the view's listener fields.
 */
package com.valnorix.circle.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class MLSRecyclerView extends RecyclerView implements Runnable {
    private Context context;
    /**
     * Passed by reference to every inner adapter this view creates; slot 0 of footerViews is the
     * load-more footer.
     */
    private ArrayList<View> headerViews = new ArrayList();
    private ArrayList<View> footerViews = new ArrayList();
    private LoadDataListener loadDataListener;
    /**
     * True from the call to onLoadData until the wrapped adapter reports any change, and blocks
     * further load requests in between.
     */
    private boolean loading = false;
    /**
     * Starts as 1, the vertical constant of LinearLayoutManager, and is replaced in run();
     * onCreateViewHolder uses it to size header rows.
     */
    private int orientation = 1;
    /**
     * setAdapter stores the inner wrapper here, not the caller's adapter, and the casts to
     * HeaderFooterAdapter rely on that.
     */
    RecyclerView.Adapter adapter;
    /**
     * The listener classes read these fields each time they fire, so replacing a listener also
     * affects rows that are already bound.
     */
    OnItemClickListener onItemClickListener;
    OnHeaderClickListener onHeaderClickListener;

    public MLSRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public MLSRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Posting defers run() until the view's message queue handles it. When setAdapter has
        // not been called by then, run() leaves the footer alone; a later data change hides it.
        this.post(this);
    }

    /**
     * Runs once, from the post in init, so the layout manager and adapter must be set before the
     * message queue reaches it. A layout manager set later gets no span setup, and orientation
     * keeps its old value.
     */
    public void run() {
        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids are excluded here; otherwise
        // they would never reach the branch that installs the span lookup.
        if(layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            this.orientation = ((LinearLayoutManager)layoutManager).getOrientation();
        } else if(layoutManager instanceof GridLayoutManager) {
            // The span lookup makes header and footer positions take the full span count, and the
            // requestLayout inside lays the grid out again with them widened.
            this.configureGridLayout((GridLayoutManager)layoutManager);
            this.orientation = ((GridLayoutManager)layoutManager).getOrientation();
        } else if(layoutManager instanceof StaggeredGridLayoutManager) {
            // For staggered grids only the attached header children are widened here; footers, and
            // headers created later, get full span from onCreateViewHolder.
            this.updateStaggeredHeaders((StaggeredGridLayoutManager)layoutManager);
            this.orientation = ((StaggeredGridLayoutManager)layoutManager).getOrientation();
        }

        MLSRecyclerView.HeaderFooterAdapter adapter1 = (MLSRecyclerView.HeaderFooterAdapter)this.adapter;
        // Hides the load-more footer at start, so it only shows once the end of the list is
        // reached while scrolling.
        if(adapter1 != null && adapter1.getFooterCount() > 0 && this.footerViews.size() > 0) {
            this.footerViews.get(0).setVisibility(View.GONE);
        }

    }

    private void configureGridLayout(GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, layoutManager));
        this.requestLayout();
    }

    private void updateStaggeredHeaders(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        int i = 0;

        // Walks from position 0 while positions are headers, pairing header position i with the
        // attached child at index i.
        while(this.adapter != null && i < this.adapter.getItemCount() && ((MLSRecyclerView.HeaderFooterAdapter)this.adapter).isHeaderPosition(i)) {
            View header = this.getChildAt(i);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)header.getLayoutParams();
            lp.setFullSpan(true);
            header.requestLayout();
            ++i;
        }

    }

    /**
     * The footer is built only while the footer list is empty, so later calls reuse the same
     * footer. A null adapter still yields a wrapper that holds just headers and footers.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if(this.footerViews.isEmpty()) {
            LinearLayout mLoadingMoreFooter = new LinearLayout(this.context);
            mLoadingMoreFooter.setGravity(Gravity.CENTER);
            mLoadingMoreFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.footerViews.add(mLoadingMoreFooter);
            mLoadingMoreFooter.addView(new ProgressBar(this.context, (AttributeSet)null, android.R.attr.progressBarStyleSmall));
            TextView mLoadingTextView = new TextView(this.context);
            mLoadingTextView.setText("正在加载...");
            mLoadingMoreFooter.addView(mLoadingTextView);
        }

        // Final so the observer below can reach this wrapper.
        final MLSRecyclerView.HeaderFooterAdapter mAdapter = new MLSRecyclerView.HeaderFooterAdapter(this.headerViews, this.footerViews, adapter);
        if(adapter != null) {
            // Every kind of change the wrapped adapter reports, whatever its range, ends in
            // onChanged. There the loading flag clears, the footer hides and the wrapper redraws
            // everything, because wrapped positions are shifted by the header count.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    loading = false;
                    if(footerViews.size() > 0) {
                        footerViews.get(0).setVisibility(View.GONE);
                    }
                    // The RecyclerView observes the wrapper, not the caller's adapter, so without
                    // this call the caller's changes would never redraw the list.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    onChanged();
                }
            });
        }
        super.setAdapter(mAdapter);
        this.adapter = mAdapter;
    }

    /**
     * Acts only when the state becomes SCROLL_STATE_IDLE. The loading flag stops repeated idle
     * events at the end from calling onLoadData again, and it is cleared when the wrapped adapter
     * reports a data change.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if(state == SCROLL_STATE_IDLE && loadDataListener != null && !loading) {
            RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
            int lastVisibleItem;
            // Apart from staggered grids, the layout manager must be a LinearLayoutManager or a
            // subclass, or the cast in the last branch fails.
            if(layoutManager instanceof GridLayoutManager) {
                lastVisibleItem = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
            } else if(layoutManager instanceof StaggeredGridLayoutManager) {
                // A staggered grid reports one last visible position per span, and the largest
                // stands for the list; spans ending at 10 and 12 give 12.
                int[] lastVisibleItems = new int[((StaggeredGridLayoutManager)layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager)layoutManager).findLastVisibleItemPositions(lastVisibleItems);
                lastVisibleItem = findMax(lastVisibleItems);
            } else {
                lastVisibleItem = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            }

            // Counts here include headers and footers. With 8 rows in all, loading starts once
            // position 7, the footer, is visible. The child-count test means an empty list never
            // triggers a load.
            if(layoutManager.getChildCount() > 0 && lastVisibleItem >= layoutManager.getItemCount() - 1) {
                if(this.footerViews.size() > 0) {
                    this.footerViews.get(0).setVisibility(View.VISIBLE);
                }

                // Set before the callback, so a data change fired synchronously inside onLoadData
                // still clears it.
                this.loading = true;
                loadDataListener.onLoadData();
            }
        }
    }

    /**
     * Starts from index 0, so the array needs at least one entry.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];

        for(int value : lastPositions) {
            if(value > max) {
                max = value;
            }
        }

        return max;
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(View view, int position);

        void onHeaderLongClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);

        void onItemLongClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    public interface LoadDataListener {
        void onLoadData();
    }

    /**
     * Orders positions as headers, then wrapped items, then footers. With 2 headers, 5 items and 1
     * footer, positions 0-1 are headers, 2-6 are wrapped items 0-4, and 7 is the footer.
     */
    class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final MLSRecyclerView recyclerView = MLSRecyclerView.this;
        private ArrayList<View> headerViews;
        private ArrayList<View> footerViews;
        private RecyclerView.Adapter wrappedAdapter;
        /**
         * Index of the header that the next header holder takes; it cycles through the headers in
         * list order.
         */
        private int nextHeaderIndex = 0;
        /**
         * Used when null is passed for a list; the same instance can serve as both the header list
         * and the footer list.
         */
        final ArrayList<View> emptyList = new ArrayList();

        public HeaderFooterAdapter(ArrayList<View> headerViews, ArrayList<View> footerViews, RecyclerView.Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
            if(headerViews == null) {
                this.headerViews = this.emptyList;
            } else {
                this.headerViews = headerViews;
            }

            if(footerViews == null) {
                this.footerViews = this.emptyList;
            } else {
                this.footerViews = footerViews;
            }

        }

        public int getItemCount() {
            // Without a wrapped adapter, only headers and footers are counted.
            return this.wrappedAdapter != null?this.getHeaderCount() + this.getFooterCount() + this.wrappedAdapter.getItemCount():this.getHeaderCount() + this.getFooterCount();
        }

        /**
         * Returns -1 for header and footer positions and when there is no wrapped adapter.
         */
        public long getItemId(int position) {
            int headerCount = this.getHeaderCount();
            if(this.wrappedAdapter != null && position >= headerCount) {
                int adjPosition = position - headerCount;
                if(adjPosition < this.wrappedAdapter.getItemCount()) {
                    return this.wrappedAdapter.getItemId(adjPosition);
                }
            }

            return -1L;
        }

        // -1 marks a header, -2 a footer
        public int getItemViewType(int position) {
            int headerCount = this.getHeaderCount();
            if(position < headerCount) {
                return -1;
            } else {
                int adjPosition = position - headerCount;
                // Wrapped view types must avoid -1 and -2, or their rows would be created as
                // headers or footers.
                return this.wrappedAdapter != null && adjPosition < this.wrappedAdapter.getItemCount()?this.wrappedAdapter.getItemViewType(adjPosition):-2;
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == -1) {
                // All headers share type -1, so each new header holder takes the next header and
                // the index wraps to 0 after the last one; with 3 headers, successive creations
                // take 0, 1, 2, 0.
                MLSRecyclerView.HeaderFooterAdapter.HeaderFooterViewHolder vh = new MLSRecyclerView.HeaderFooterAdapter.HeaderFooterViewHolder(this.headerViews.get(this.nextHeaderIndex++));
                if(this.nextHeaderIndex > this.getHeaderCount() - 1) {
                    this.nextHeaderIndex = 0;
                }

                // Header size follows orientation: vertical (1) fills the width and wraps the
                // height, horizontal does the reverse. Full span keeps a header across every
                // column of a staggered grid.
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(orientation == 1?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT, orientation == 1?ViewGroup.LayoutParams.WRAP_CONTENT:ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setFullSpan(true);
                vh.itemView.setLayoutParams(lp);
                footerViews.get(0).setLayoutParams(lp);
                return vh;
            } else if(viewType == -2) {
                StaggeredGridLayoutManager.LayoutParams lp1 = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.setFullSpan(true);
                // Every footer holder wraps footerViews.get(0), the load-more footer, given full
                // span and the full width.
                footerViews.get(0).setLayoutParams(lp1);
                return new MLSRecyclerView.HeaderFooterAdapter.HeaderFooterViewHolder(footerViews.get(0));
            } else {
                // Any other type belongs to the wrapped adapter, which builds the holder itself.
                return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        /**
         * Headers report their absolute position. Wrapped items report position minus
         * headerCount, so the first wrapped item is 0. The wrapped adapter binds only positions
         * below its own count.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int headerCount = this.getHeaderCount();
            if(position < headerCount) {
                // Header and wrapped rows get new listeners on each bind that carry the position
                // at that bind; footer rows get no listeners and are never bound.
                holder.itemView.setOnClickListener(new HeaderClickListener(this, holder, position));
                holder.itemView.setOnLongClickListener(new HeaderLongClickListener(this, holder, position));
            } else {
                int adjPosition = position - headerCount;
                if(this.wrappedAdapter != null && adjPosition < this.wrappedAdapter.getItemCount()) {
                    this.wrappedAdapter.onBindViewHolder(holder, adjPosition);
                    holder.itemView.setOnClickListener(new ItemClickListener(this, holder, adjPosition));
                    holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder, adjPosition));
                }
            }

        }

        public boolean isHeaderPosition(int position) {
            // True for positions 0 through headerCount - 1; negative positions are never headers.
            return position >= 0 && position < this.headerViews.size();
        }

        public boolean isFooterPosition(int position) {
            // True for the last footerCount positions of getItemCount(); with 8 rows and 1 footer,
            // only position 7 qualifies.
            return position < this.getItemCount() && position >= this.getItemCount() - this.footerViews.size();
        }

        public int getHeaderCount() {
            return this.headerViews.size();
        }

        public int getFooterCount() {
            return this.footerViews.size();
        }

        private class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
            public HeaderFooterViewHolder(View view) {
                super(view);
            }
        }
    }
}
