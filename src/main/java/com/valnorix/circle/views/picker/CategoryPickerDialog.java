/*
 * Bottom-anchored dialog with three linked wheels for choosing a top, mid and leaf category from a
 * catalog fetched over the network. onCreate finds the wheels and starts the fetch.
 * CatalogCallback then stores the catalog, fills the wheels through initWheels and reapplies a
 * preset given to setSelection. A selection on the first or second wheel refills the wheels below
 * it through listener classes that read childrenByTop and the package-visible wheel fields. On OK,
 * the deepest non-empty selected name is turned into an id by a name search over the catalog and
 * passed, with a ">"-joined path, to the confirm listener.
 */
package com.valnorix.circle.views.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valnorix.circle.R;
import com.valnorix.circle.supplier.model.SupplierGoodsDateilModel.SortItem;
import com.valnorix.circle.views.picker.CategoryData.CategoryLeaf;
import com.valnorix.circle.views.picker.CategoryData.CategoryMid;
import com.valnorix.circle.views.picker.CategoryData.CategoryTop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryPickerDialog extends Dialog implements View.OnClickListener{
	
	private OnConfirmListener confirmListener;
	private Activity activity;
	
	private WheelView firstWheel;
	WheelView secondWheel;
	WheelView thirdWheel;

	/**
	 * Top-level names in catalog order. The first wheel is given this same list object as its
	 * data.
	 */
	private ArrayList<String> firstLevelNames = new ArrayList<String>();
	/**
	 * Maps a top name to its mid entries. It is keyed by name, so a repeated top name keeps only
	 * the later entry's children, and entries are only added or overwritten, never removed.
	 */
	Map<String, ArrayList<CategoryData.CategoryMid>> childrenByTop = new HashMap<String, ArrayList<CategoryData.CategoryMid>>();

	/**
	 * Set by CatalogCallback on success. While it is null, setSelection starts a fetch and the
	 * find*Index methods return -1.
	 */
	CategoryData catalog;
	/**
	 * Preset path from setSelection: element 0 is the top, 1 the mid and 2 the leaf. Elements past
	 * index 2 are ignored.
	 */
	private ArrayList<SortItem> selectedCategories;

	public CategoryPickerDialog(Activity context) {
		super(context, R.style.BaseDialogTheme);
		activity = context;
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three_category_picker_layout);

		// Anchors the window to the bottom edge at full width, with its height wrapping the
		// content.
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
		dialogWindow.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);

		firstWheel = (WheelView) findViewById(R.id.category1);
		secondWheel = (WheelView) findViewById(R.id.category2);
		thirdWheel = (WheelView) findViewById(R.id.category3);

		findViewById(R.id.ok).setOnClickListener(this);

		// The fetch starts only after the wheels are found, because the callback writes to them.
		loadCatalog();
	}

	public void loadCatalog() {
		GoodsCatalogRequest client = GoodsCatalogRequest.getInstance();
		// Each call sends a new request with a fresh callback; the result arrives later through
		// that callback.
		client.loadCatalog(activity, new CatalogCallback(this));
	}

	/**
	 * 根据选中的一级和二级类目获取对应的三级类目
	 * */
	private ArrayList<String> getLeafNamesUnder(String top,String mid){
		// Returns the leaf names under the first mid named mid inside top. The result is empty
		// when top is empty or no matching mid has children.
		ArrayList<String> names = new ArrayList<String>();
		
		if(TextUtils.isEmpty(top))
			return names;
		
		ArrayList<CategoryMid> midLevelList = childrenByTop.get(top);
		List<CategoryLeaf> children = null;
		for(CategoryMid m : midLevelList){
			if(mid.equals(m.name) && m.children!=null){
				children = m.children;
				break;
			}
		}
		
		if(children==null)
			return names;

		for(CategoryLeaf child : children){
			names.add(child.name);
		}
		
		return names;
	}

	/**
	 * Returns the names of the mids stored for topName in catalog order, or an empty list when
	 * topName is null or empty.
	 */
	private ArrayList<String> getMidNames(String topName) {
		ArrayList<String> names = new ArrayList<String>();
		
		if(TextUtils.isEmpty(topName))
			return names;
		
		ArrayList<CategoryMid> children = childrenByTop.get(topName);
		
		for(CategoryMid mid : children){
			names.add(mid.name);
		}
		
		return names;
	}

	void initWheels(CategoryData catalogResult) {
		// Listeners are attached before populateWheels, so its setDefault calls fire them.
		// Selecting top 0 refills the second wheel, and the mid selected there refills the third.
		firstWheel.setOnSelectListener(new ProvinceSelectListener(this));
		secondWheel.setOnSelectListener(new CitySelectListener(this));
		thirdWheel.setOnSelectListener(new NoopSelectListener(this));
		populateWheels(catalogResult);
	}

	/**
	 * Shows every top name on the first wheel, and the children of the first top and its first mid
	 * on the lower wheels. For example, tops A(B(C,D)) and E give A,E, then B, then C,D. A lower
	 * wheel is left unchanged when its list would be null or there is no first entry.
	 */
	private void populateWheels(CategoryData catalogResult) {
		ArrayList<String> names = null;
		ArrayList<CategoryTop> topLevelList = catalogResult.data;
		firstLevelNames.clear();
		for (CategoryTop top : topLevelList) {
			firstLevelNames.add(top.name);
			// Registering children by name here is what the later lookups by selected text depend
			// on.
			childrenByTop.put(top.name, top.children);
		}
		
		firstWheel.setData(firstLevelNames);
		firstWheel.setDefault(0);
		
		ArrayList<CategoryMid> midLevelList = null;
		// This guard keeps get(0) from running on an empty catalog.
		if (topLevelList.size() >= 1) {
			midLevelList = topLevelList.get(0).children;
			names = new ArrayList<String>();
			if(midLevelList!=null){
				for (CategoryMid mid : midLevelList) {
					names.add(mid.name);
				}
				secondWheel.setData(names);
				secondWheel.setDefault(0);
			}
		}
		
		if(midLevelList!=null){
			List<CategoryLeaf> leaves = null;
			if (midLevelList.size() >= 1) {
				leaves = midLevelList.get(0).children;
				names = new ArrayList<String>();
				if(leaves!=null){
					for (CategoryLeaf leaf : leaves) {
						names.add(leaf.name);
					}
					thirdWheel.setData(names);
					thirdWheel.setDefault(0);
				}
			}
		}
		
		
	}

	/**
	 * Moves the wheels to the preset path by name. Three or more preset items position all three
	 * wheels, two position the first two, and one positions only the first. Each lower wheel's
	 * list is rebuilt from its chosen parent, so indexOf searches the right names.
	 */
	final void applySelection() {
		String topName = null;
		String topId = null;
		String midName= null;
		String midId;
		String leafName = null;
		String leafId;

		if (selectedCategories != null) {
			if (selectedCategories.size() > 2) {
				topName = selectedCategories.get(0).sortName;
				topId = selectedCategories.get(0).sortId;
				midName = selectedCategories.get(1).sortName;
				midId = selectedCategories.get(1).sortId;
				leafName = selectedCategories.get(2).sortName;
				leafId = selectedCategories.get(2).sortId;
			}
			if (selectedCategories.size() == 2) {
				topName = selectedCategories.get(0).sortName;
				topId = selectedCategories.get(0).sortId;
				midName = selectedCategories.get(1).sortName;
				midId = selectedCategories.get(1).sortId;
			}
			if (selectedCategories.size() == 1) {
				topName = selectedCategories.get(0).sortName;
				topId = selectedCategories.get(0).sortId;
			}
			
			if(firstLevelNames!=null && !TextUtils.isEmpty(topName)){
				firstWheel.setData(firstLevelNames);
				// indexOf returns -1 for a name not in the catalog, and setDefault ignores -1, so
				// the wheel stays where it was.
				int index = firstLevelNames.indexOf(topName);
				firstWheel.setDefault(index);
			}
			
			// This runs after the first wheel is set, because that setDefault fires the listener
			// that loads the default mids; this block then replaces them with the preset top's
			// mids.
			if(!TextUtils.isEmpty(topName) && !TextUtils.isEmpty(midName)){
				ArrayList<String> secondCatalogs = getMidNames(topName);
				secondWheel.setData(secondCatalogs);
				int index = secondCatalogs.indexOf(midName);
				secondWheel.setDefault(index);
			}
			
			if(!TextUtils.isEmpty(topName) && !TextUtils.isEmpty(midName) && !TextUtils.isEmpty(leafName)){
				ArrayList<String> thirdCatalogs = getLeafNamesUnder(topName, midName);
				thirdWheel.setData(thirdCatalogs);
				int index = thirdCatalogs.indexOf(leafName);
				thirdWheel.setDefault(index);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			
			// getSelectedText gives an empty string when a wheel has no row in its centre band, so
			// the checks below pick the deepest level that has a selection.
			String category = thirdWheel.getSelectedText();
			String secondCategory = secondWheel.getSelectedText();
			String topCategory = firstWheel.getSelectedText();
			// When all three wheels are empty, the id stays -1 and the text stays null.
			int index = -1;
			String catalogText = null;
			if(!TextUtils.isEmpty(category)){
				index = findLeafIndex(category);
				catalogText = topCategory+">"+secondCategory+">"+category;
			}
			
			// Example: wheels showing A, B and an empty third wheel take this branch, giving B's
			// id and the text "A>B".
			if(TextUtils.isEmpty(category) && !TextUtils.isEmpty(secondCategory)){
				index = findMidIndex(secondCategory);
				catalogText = topCategory+">"+secondCategory;
			}
			
			if(TextUtils.isEmpty(category) && TextUtils.isEmpty(secondCategory) && !TextUtils.isEmpty(topCategory)){
				index = findTopIndex(topCategory);
				catalogText = topCategory;
			}
			
			if(this.confirmListener!=null){
				this.confirmListener.onConfirm(index,catalogText);
			}
			
			// The dialog is dismissed whether or not a listener is set.
			this.dismiss();
				break;		}		
	}

	/**
	 * Returns the id, not the position, of the first top whose name matches. It returns -1 when
	 * there is no catalog or no match.
	 */
	private int findTopIndex(String topCategory) {
	
		if(catalog!=null){
			ArrayList<CategoryTop> topList = catalog.data;
			for(CategoryTop top : topList){
				if(topCategory.equals(top.name)){
					return top.id;
				}
			}
		}
		
		return -1;
	}

	/**
	 * Searches the mids under every top, not only the selected one. A mid name repeated under a
	 * later top resolves to the earlier id.
	 */
	private int findMidIndex(String secondCategory) {
		
		if(catalog!=null){
			ArrayList<CategoryTop> topList = catalog.data;
			if(topList==null)
				return -1;
			
			for(CategoryTop top : topList){
				
				if(top.children==null)
					continue;
				
				for(CategoryMid mid : top.children){
					if(secondCategory.equals(mid.name)){
						return mid.id;
					}
				}
			}
		}
		
		return -1;
	}

	/**
	 * Searches the same way one level lower: the first leaf in catalog order with this name,
	 * across all tops and mids, supplies the id.
	 */
	private int findLeafIndex(String category) {
		if(catalog!=null){
			ArrayList<CategoryTop> topList = catalog.data;
			if(topList==null)
				return -1;
			
			for(CategoryTop top : topList){
				
				if(top.children==null)
					continue;
				
				for(CategoryMid mid : top.children){
					
					if(mid.children==null)
						continue;
						
					for(CategoryLeaf leaf : mid.children){
						if(category.equals(leaf.name)){
							return leaf.id;
						}
					}
				}
			}
		}
		
		return -1;
	}

	/**
	 * Receives the id of the deepest selected entry, or -1, and its path joined with ">", or null
	 * when nothing is selected.
	 */
	public interface OnConfirmListener {
		void onConfirm(int id,String name);
	}

	/**
	 * Used by ProvinceSelectListener; a null list gives an empty result.
	 */
	ArrayList<String> toNameList(ArrayList<CategoryMid> midLevelList) {
		ArrayList<String> names = new ArrayList<String>();
		if(midLevelList==null)
			return names;
		for (CategoryMid mid : midLevelList) {
			names.add(mid.name);
		}

		return names;
	}

	final ArrayList<String> getLeafNames(String str) {
		
		// Looks up mids under whatever the first wheel shows now, so the first wheel must already
		// be on the top that owns str.
		ArrayList<CategoryMid> children = childrenByTop.get(firstWheel.getSelectedText());
		ArrayList<String> names = new ArrayList<String>();

		List<CategoryLeaf> leaves = null;
		
		for(CategoryMid mid : children){
			if(str.equals(mid.name)){
				leaves = mid.children;
				break;
			}
		}
		
		// The result is empty when no mid matches or the matching mid has no leaves.
		if(leaves==null || leaves.size()<=0)
			return names;

		for(CategoryLeaf leaf : leaves){
			names.add(leaf.name);
		}

		return names;
	}

	/**
	 * Stores the preset; null is ignored, and any earlier preset is kept. The preset is applied
	 * only when a fetch completes, so a call made after the catalog has loaded stores it without
	 * moving the wheels.
	 */
	public void setSelection(ArrayList<SortItem> categories) {
		if(categories!=null){
			this.selectedCategories = categories;
			
			if(this.catalog==null)
				loadCatalog();
		}
	}
}
