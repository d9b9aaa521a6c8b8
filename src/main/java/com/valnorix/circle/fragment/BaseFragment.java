/*
 * Base fragment for the app's screens. It sets attached to true on attach and false on detach,
 * logs each creation under the "FragmentInfo" tag, and records the host activity's simple class
 * name once that activity exists. By default it shows a bare CustomTextView. Subclasses get a view
 * pager and a callback through setters, and can override onClick, onPageShown and onCreateView.
 */
package com.valnorix.circle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.MyViewPager;

public class BaseFragment extends Fragment implements View.OnClickListener{
    
	protected MyViewPager viewPager;
    
    protected FragmentCallback callback;
    
    public String title;
    
    /**
     * Stays empty until onActivityCreated runs.
     */
    protected String className = "";
    
    protected int pageSize = 30;
    
    /**
     * Starts false, is set true in onAttach, and becomes false again in onDetach().
     */
    public boolean attached = false;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set only after super.onAttach returns, so a true value means the framework has already
        // delivered the activity to this fragment.
        attached = true;
    }
    
    public void setCallback(FragmentCallback callback ){
        this.callback = callback;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logWarn("FragmentInfo", getClass().getSimpleName() + " onCreate ");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		className = getActivity().getClass().getSimpleName();
	}
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The default view is an empty CustomTextView on the host activity; subclasses that need a
		// real layout override this method.
		return new CustomTextView(getActivity());
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void onPageShown(){
		
	}
	
	public void setViewPager(MyViewPager viewPager){
	    this.viewPager = viewPager;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}
	
	/**
	 * Empty interface; setCallback stores any implementor in callback for subclasses to use.
	 */
	public static interface FragmentCallback {
	    
	}
	
	@Override
	public void onClick(View view){
		
	}
	
	/**
	 * @Description: 关闭页面 三级页面情况，关闭active
	 */
	public void closeActivity()
	{
		// getActivity() returns null once the fragment is detached, so this must be called while
		// attached.
		getActivity().finish();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		try{
			// Any exception thrown while the framework saves state is printed and dropped, so
			// outState may stay partly filled instead of crashing the caller.
			super.onSaveInstanceState(outState);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
