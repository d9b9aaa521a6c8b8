/*
 * Draggable photo grid with its own adapter of local paths or http URLs, plus a trailing add-photo
 * cell while fewer than maxCount paths exist. A tap on the add cell asks the hosting
 * PhotoChooseActicity to pick more photos, and a tap on a photo opens a preview of all paths at
 * that position. With dragging enabled, each swap reorders the path list and hides the cell under
 * the floating image until the drag ends. The adapter's notifyDataSetChanged also drops local
 * paths whose files are gone, so each refresh can shrink the list.
 */
package com.valnorix.circle.photo.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.photo.adapter.PreviewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooseView extends DragGridView implements AdapterView.OnItemClickListener, DragGridView.OnChangeListener{
	
	private boolean showChooseBtn = true;
	private String previewTitle;
	
	public PhotoChooseView(Context context) {
		super(context);
		initView();
	}

	public PhotoChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PhotoChooseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	PhotoChooseAdapter adapter;
	/**
	 * Mirrors of the grid settings, kept because getView sizes each cell from them; they stay 0
	 * until the setters run.
	 */
	private int numColumns;
	private int horizontalSpacing;
	private int verticalSpacing;
	
	/**
	 * 设置列数
	 */
	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumns = numColumns;
	}
	/**
	 * 设置左右之间的间隔
	 */
	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}
	/**
	 *PhotoChooseView 上下之间的间隔
	 */
	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		super.setVerticalSpacing(verticalSpacing);
		this.verticalSpacing = verticalSpacing;
	}
	
	public void setShowChooseBtn(boolean showChooseBtn){
		this.showChooseBtn = showChooseBtn;
	}
	
	private void initView()
	{
		adapter = new PhotoChooseAdapter(getContext());
		this.setOnItemClickListener(this);
		// Posts an AdapterRefreshRunnable for this view after 10 ms, once construction has
		// finished.
		postDelayed(new AdapterRefreshRunnable(this), 10);
	}

	/**
	 * 设置是否能拖动，拖动后选中图片后，选中状态也会发生变化
	 * @param canDrag
	 */
	public void setCanDrag(boolean canDrag)
	{
		// Enabling makes this view its own listener with a 500 ms long press; a null listener
		// turns DragGridView's drag handling off.
		if(canDrag)
		{
			setOnChangeListener(this);
			setDragResponseMS(500);
		}
		else
		{
			setOnChangeListener(null);
		}
	}
	
	public void setR(String r)
	{
		this.previewTitle = r;
	}
	
	@Override
	public PhotoChooseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The add cell asks the hosting PhotoChooseActicity to pick photos, passing the current
		// paths and the limit.
		if(adapter.isAddButton(position)){
			//show choose photo
			if(getContext() instanceof PhotoChooseActicity){
				((PhotoChooseActicity)getContext()).goPhotoPick(adapter.getPaths(), adapter.getMaxCount());
			}
		} else {
			if(getContext() instanceof PhotoChooseActicity){
				PhotoChooseActicity acticity = (PhotoChooseActicity)getContext();
				
				List<String> pathList = adapter.getPaths();
				String[] pathARR = new String[pathList.size()];
				pathList.toArray(pathARR);
				
	        	if(pathARR == null||pathARR.length==0)
	        	{
					return;
	        	}
	        	
	        	ArrayList<PreviewAdapter.PreviewItem> items = new ArrayList<PreviewAdapter.PreviewItem>();
	        	for(String path:pathARR){
	        		PreviewAdapter.PreviewItem item = new PreviewAdapter.PreviewItem();
		    		item.path = path;
		    		items.add(item);
	        	}
	        	
	    		// The add cell comes after every photo, so a photo's grid position is also its
	    		// index in items.
	    		acticity.preView(position, items, previewTitle);
			}
		}
	}

	@Override
	public boolean isFixedPosition(int position) {
		// -1 is the invalid position; together with the add cell these can neither start nor
		// receive a drag.
		if(position == -1 || adapter.isAddButton(position)){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onItemSwapped(int oldPosition, int newPosition) {
		// The hidden cell follows the dragged item while the floating image stands in for it.
		this.adapter.swapItems(oldPosition, newPosition);
		this.adapter.setHiddenPosition(newPosition);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDragFinished() {
		this.adapter.setHiddenPosition(-1);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置GridView展开显示全部item
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public class PhotoChooseAdapter extends BaseAdapter{
		private ArrayList<String> photoPaths = new ArrayList<String>();
		/**
		 * Caps both the add cell and the number of displayed cells.
		 */
		private int maxCount = 9;
		private Context context;
		
		private int hiddenPosition = -1;

		@Override
		public Object getItem(int position) {
			return getPath(position);
		}
		
		public PhotoChooseAdapter(Context context){
			this.context = context;
		}
		
		public void setMaxCount(int data){
			this.maxCount = data;
		}
		
		public int getMaxCount(){
			return this.maxCount;
		}
		
		/**
		 * 影藏position的图片
		 * @param hiddenPosition 小于0则不隐藏
		 */
		public void setHiddenPosition(int hiddenPosition){
			this.hiddenPosition = hiddenPosition;
 		}
		
		public ArrayList<String> getPaths(){
			return this.photoPaths;
		}
		
		/**
		 * null is ignored; otherwise the list's contents are replaced by data's entries.
		 */
		public void setPaths(ArrayList<String> data){
			if (data != null) {
				this.photoPaths.clear();
				this.photoPaths.addAll(data);
				notifyDataSetChanged();
			}
		}
		
		public void clearPaths(){
			this.photoPaths.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * 移除不存在的图片文件，并更新
		 */
		public void notifyDataSetChanged() {
			// Entries starting with "http" are kept unchecked; any other path is dropped if no
			// file exists there.
			ArrayList<String> keepList = new ArrayList<String>();
			for(int i=0;i<photoPaths.size();i++){
				String path = photoPaths.get(i);
				if(path.startsWith("http")){
					keepList.add(path);
				} else {
					File f = new File(path);
					if(f.exists()){
						keepList.add(path);
					}
				}
			}
			
			photoPaths.clear();
			photoPaths.addAll(keepList);
			super.notifyDataSetChanged();
		}
		
		/**
		 * Empty entries are skipped; maxCount is not checked here, getCount only caps what is
		 * shown.
		 */
		public void addPaths(String[] paths){
			if(paths != null){
				for(int i=0;i<paths.length;i++){
					if(!TextUtils.isEmpty(paths[i])){
						photoPaths.add(paths[i]);
					}
				}
				notifyDataSetChanged();
			}
		}
		
		/**
		 * 交换两个item的位置
		 */
		public void swapItems(int oldPosition, int newPosition){
			// Example: [a, b, c] swapping 0 and 2 goes [b, c], [c, b, c], [c, b], [c, b, a]; both
			// positions must index real paths, which isFixedPosition keeps true for drags.
			String oldPath = this.getPath(oldPosition);
			String newPath = this.getPath(newPosition);
			
			photoPaths.remove(oldPosition);
			photoPaths.add(oldPosition, newPath);
			photoPaths.remove(newPosition);
			photoPaths.add(newPosition, oldPath);
		}
		
		public void addPath(String data){
			// Even an empty value still triggers the notify, which prunes missing files.
			if(!TextUtils.isEmpty(data)){
				photoPaths.add(data);
			}
			notifyDataSetChanged();
		}
		
		public void removePath(String data){
			if(!TextUtils.isEmpty(data)){
				photoPaths.remove(data);
			}
			notifyDataSetChanged();
		}


		@Override
		public int getCount() {
			int count = photoPaths.size();
			// Example with maxCount 9: 3 paths give 4 cells with the add cell, 9 give 9, and 12
			// still give 9.
			if(showChooseBtn && count < maxCount){
				count ++;
			} else if(count >= maxCount){
				count = maxCount;
			}
			return count;
		}
		
		public String getPath(int position){
			return photoPaths.get(position);
		}
		
		/**
		 * 是否是显示添加按钮（默认显示图片在列表的尾部）
		 * @param position position
		 */
		private boolean isAddButton(int position){
			// True only for the last cell while the button is shown and the paths are below the
			// limit: with 3 paths, position 3.
			if(showChooseBtn&&position==getCount() -1){
				if(photoPaths.size() < maxCount){
					return true;
				}
			}
			return false;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = new SquareGridItem(context);
			
			SquareGridItem item = (SquareGridItem)view;
			ImageView imageView = item.getImageView();
			if(isAddButton(position)){
				imageView.setImageResource(R.drawable.btn_add_photo);
				item.setShowDelete(false);
			} else {
				String path = getPath(position);
				if(!TextUtils.isEmpty(path)){
					GridView g = (GridView)parent;
					
					int padding = g.getPaddingLeft()+g.getPaddingRight();
					// Square side from screen width: 1080 wide, no padding, spacing 10 and 3
					// columns give (1080 - 20) / 3 = 353.
					int width =(UrlConfig.screenWidth - padding - horizontalSpacing * (numColumns-1)) / numColumns;
					int height = width;
					item.loadImage(path, width, height);
					item.getDeleteButton().setOnClickListener(new ItemClickListener(this,path));
				}
			}
			
			// INVISIBLE keeps the cell's space, so the grid does not reflow during a drag.
			if(hiddenPosition==position){
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
}
