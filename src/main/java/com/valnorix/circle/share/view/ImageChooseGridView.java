/*
 * Grid of images for picking up to nine to share, with a check box on each item, a preview on tap,
 * and a QR-code badge on the first chosen image. The inner GridAdapter holds the paths and builds
 * ImageGridItem views; getView auto-selects the first nine positions the first time each is bound
 * and records each view it returns in items. Selections live in selectedImages, a position-to-path
 * map that callers read through getSelectedImages. The grid measures to its full content height,
 * and notifyDataSetChanged resizes its layout height to fit all rows, so it sits inside a
 * scrolling parent without scrolling itself.
 */
package com.valnorix.circle.share.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.valnorix.circle.R;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.photo.adapter.PreviewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * image choose gridView
 */

public class ImageChooseGridView extends GridView
{


  private boolean dragEnabled = true;
  /**
   * Position most recently bound by getView.
   */
  private int lastPosition = -1;
  /**
   * These three mirror the values passed to the overridden setters because notifyDataSetChanged
   * needs them. It divides by numColumns, so setNumColumns must be called before items are shown.
   */
  private int numColumns;
  private int horizontalSpacing;
  private int verticalSpacing;
  private String source;
  /**
   * Each distinct ImageGridItem returned by getView, in first-use order; getGridItem and the check
   * handler index it by grid position.
   */
  List<ImageGridItem> items;
  GridAdapter adapter;
  ItemCheckedListener checkedListener;
  CheckBox checkBox;

  /**
   * LinkedHashMap keeps insertion order, so iteration follows the order positions were selected,
   * not grid order.
   */
  Map<Integer, String> selectedImages = Collections.synchronizedMap(new LinkedHashMap<Integer, String>());
  /**
   * Bound used by getView's auto-selection; the check handler compares against a literal 9.
   */
  private int maxSelected = 9;

  public ImageChooseGridView(Context context)
  {
    super(context);
    init();
  }

  public ImageChooseGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public ImageChooseGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  @Override
  public void setNumColumns(int numColumns) {
    super.setNumColumns(numColumns);
    this.numColumns = numColumns;
  }

  @Override
  public void setHorizontalSpacing(int horizontalSpacing) {
    super.setHorizontalSpacing(horizontalSpacing);
    this.horizontalSpacing = horizontalSpacing;
  }

  @Override
  public void setVerticalSpacing(int verticalSpacing) {
    super.setVerticalSpacing(verticalSpacing);
    this.verticalSpacing = verticalSpacing;
  }

  private void init()
  {
    adapter = new GridAdapter(getContext());
    // The adapter exists from construction, so getAdapter and setPaths work at once, but it is
    // attached to the grid only after a 10 ms post; paths set before then show once it is
    // attached.
    postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        setAdapter(adapter);

      }
    }, 10);
  }

  public void setCanDrag(boolean dragEnabled)
  {
  }

  public void setR(String source)
  {
    this.source = source;
  }

  public void setOnItemCheckedChange(ItemCheckedListener checkedListener)
  {
    this.checkedListener = checkedListener;
  }

  @Override
  public GridAdapter getAdapter()
  {
    return adapter;
  }

  /**
   * Returns null for a position beyond the views created so far.
   */
  public ImageGridItem getGridItem(int position)
  {
    if (items.size() > position)
    {
      return items.get(position);
    }
    else
    {
      return null;
    }
  }

  //预览
  final  void previewImage(int position) {
        // Preview works only when the grid is hosted by PhotoChooseActicity; anywhere else a tap
        // does nothing. All current paths are passed with the tapped position, source and the
        // constant 2.
        if (getContext() instanceof PhotoChooseActicity)
        {
            PhotoChooseActicity activity = (PhotoChooseActicity)getContext();
            List<String> imagePaths = adapter.getPaths();

            if (imagePaths == null || imagePaths.size()==0)
            {
                return;
            }

            ArrayList<PreviewAdapter.PreviewItem> list  = new ArrayList<>();
            for (int i = 0; i < imagePaths.size(); i++)
            {
                PreviewAdapter.PreviewItem item = new PreviewAdapter.PreviewItem();
                item.path = imagePaths.get(i);
                list.add(item);
            }

            activity.preView(position, list, this.source, 2);
        }
  }

  public Map<Integer, String> getSelectedImages()
  {
    return this.selectedImages;
  }

  public int getSelectedCount()
  {
    return this.selectedImages.size();
  }

  /**
   * Putting a position that is already selected replaces its path and keeps its original place in
   * the order.
   */
  final void addSelected(Integer position, String path)
  {
    this.selectedImages.put(position, path);
  }

  private void removeSelected(Integer position)
  {
    this.selectedImages.remove(position);
  }

  public void setCheckBox(CheckBox checkBox)
  {
    this.checkBox = checkBox;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // AT_MOST with Integer.MAX_VALUE >> 2, which still fits in a MeasureSpec's size bits, lets
    // GridView measure every row, so the grid is as tall as its content.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);

  }

  public class GridAdapter extends BaseAdapter
  {
    /**
     * setPaths replaces this with the caller's list object rather than a copy, so addPath and
     * clearPaths then change that list.
     */
    List<String> imagePaths = new ArrayList<String>();
    Context context;

    public GridAdapter(Context context)
    {
      this.context = context;
      items = new ArrayList<ImageGridItem>();
    }

    public List<String> getPaths()
    {
      return this.imagePaths;
    }

    public void setPaths(List<String> imgPaths)
    {
      // A null list is ignored and the current paths stay.
      if (imgPaths != null)
      {
        this.imagePaths = imgPaths;
        notifyDataSetChanged();
      }
    }

    public void clearPaths()
    {
      this.imagePaths.clear();
      notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
      // Row height is taken from the first child's measured height, and the resize is skipped
      // while no child exists. For example, 7 items in 3 columns give (7-1)/3+1 = 3 rows and a
      // height of 3*itemHeight + 2*verticalSpacing.
      if (getChildCount() > 0) {
        int itemHeight = getChildAt(0).getMeasuredHeight();
        if (itemHeight != -1) {
          ViewGroup.LayoutParams layoutParams = ImageChooseGridView.this.getLayoutParams();
          layoutParams.height = (getCount() - 1) / numColumns + 1;
          layoutParams.height = itemHeight * layoutParams.height + verticalSpacing * ((getCount() - 1) / numColumns);
          ImageChooseGridView.this.setLayoutParams(layoutParams);
        }
      }
      super.notifyDataSetChanged();
    }

    /**
     * Null or empty entries are skipped; a null array leaves the adapter untouched and sends no
     * change notice.
     */
    public void addPaths(String[] paths)
    {
      if (paths != null)
      {
        for (int i = 0; i < paths.length; i++)
        {
          if (!TextUtils.isEmpty(paths[i]))
          {
            this.imagePaths.add(paths[i]);
          }
        }
        notifyDataSetChanged();
      }
    }

    public void addPath(String path)
    {
      if (path != null)
      {

        this.imagePaths.add(path);
        notifyDataSetChanged();
      }
    }

    @Override
    public int getCount()
    {
      int size = imagePaths.size();
      if (size <= this.limit)
      {

      }
      return size;
    }

    @Override
    public Object getItem(int position)
    {
      return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    private int limit = 20;
    private int initialIndex = -1;
    /**
     * Positions that have already been through auto-selection. Set.add returns false the second
     * time, so a position the user unchecks is not re-selected when its view is bound again.
     */
    private Set<Integer> autoChecked = new HashSet<Integer>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      lastPosition = position;
      ImageGridItem view;
      if (convertView == null)
      {
        view = new ImageGridItem(context);
      }
      else
      {
        view = (ImageGridItem)convertView;
        // The old listener is removed before the reset; otherwise setChecked(false) would fire it
        // and drop the previous position from selectedImages.
        view.getmCheckBox().setOnCheckedChangeListener(null);
        view.setImage(R.drawable.default_pic_bg);
        view.setChecked(false);
      }
      final String path = imagePaths.get(position);
      if (!TextUtils.isEmpty(path))
      {
        view.setImage(path);
      }
      // Only positions 0 to maxSelected-1 are auto-selected, each on its first bind; with 12
      // images, the first 9 start checked.
      if (position < maxSelected && autoChecked.add(position)) {
        addSelected(position, path);
      }
      if (selectedImages.containsKey(position)) {
        view.setChecked(true);
      }

      if (!items.contains(view))
      {
        items.add(view);
      }
      final ImageGridItem item = view;
      // Order inside the listener: checkedListener gets the count before this change, then the
      // position is added or removed, then the badges are redrawn.
      view.getmCheckBox().setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
      {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          if (checkedListener != null)
          {
            checkedListener.onItemCheckedChanged(position, isChecked, (CheckBox)buttonView, getSelectedCount());
          }
          Animation animation = AnimationUtils.loadAnimation(context, R.anim.checkshake);
          if (isChecked)
          {
            buttonView.startAnimation(animation);
            // At 9 selections, a newly checked box stays checked on screen but is not added to
            // selectedImages.
            if (getSelectedCount() < 9) {
              addSelected(position, imagePaths.get(position));
            }
          } else
          {
            removeSelected(position);
            item.setQrcodeShow(View.INVISIBLE);
          }

          // Every selected item is re-marked checked with its badge hidden. If the external
          // checkBox is checked, only the lowest selected position shows the badge; for example,
          // selections {5, 2, 8} put it on item 2.
          if (selectedImages.size() != 0) {
            int index = Integer.MAX_VALUE;
            Iterator<Map.Entry<Integer, String>> iterator = selectedImages.entrySet().iterator();
            while (iterator.hasNext()) {
              Map.Entry<Integer, String> map = iterator.next();
              Integer key = map.getKey();
              index = key <= index ? key : index;
              items.get(key).setQrcodeShow(View.INVISIBLE);
              items.get(key).setChecked(true);
            }
            if (checkBox.isChecked()) {
              items.get(index).setQrcodeShow(View.VISIBLE);
            }
          }
        }
      });

      // Tapping the image itself, not the check box, opens the preview at this position.
      view.getImageView().setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          previewImage(position);
        }
      });

      return view;
    }
  }

  /**
   * totalCount is the selection count from before the change is applied.
   */
  public interface ItemCheckedListener
  {
    public void onItemCheckedChanged(int position, boolean isChecked, CheckBox checkBox, int totalCount);
  }
}
