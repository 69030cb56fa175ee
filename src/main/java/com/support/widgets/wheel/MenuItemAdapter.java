/*
 * A string wheel adapter for menu entries that draws the entry at index currentValue in lightBlack
 * at size 18 and every other entry in very_dark_gray.
 */
package com.support.widgets.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbenex.screens.R;

import java.util.ArrayList;
import java.util.List;

public class MenuItemAdapter extends ArrayWheelAdapter<String> {
	
	private Context mContext;
	private List<TextView>viewList =new ArrayList<TextView>();
	int textColor;
	int currentValue;
	int currentItem;

	public MenuItemAdapter(Context context, String[] items,int currentValue) {
		super(context, items);
		mContext=context;
		this.currentValue=currentValue;
		textColor=mContext.getResources().getColor(R.color.lightBlack);
		setTextSize(DEFAULT_TEXT_SIZE);
	}
	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		// Each view is tagged with the index it was built for.
		view.setTag(currentItem);
		if(currentItem==currentValue)
		configureCurrentItem(view);
		else 
		configureOtherItems(view);
		// Each configured view is appended, so a view configured twice appears twice.
		viewList.add(view);
		
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Set before delegating because configureTextView reads currentItem to choose the style of
		// the view being built.
		currentItem=index;
		return super.getItem(index, cachedView, parent);
	}
	
	
	private void configureCurrentItem(TextView textView){
		textView.setTextColor(textColor);
		textView.setTextSize(18);
	}
	
	private void configureOtherItems(TextView textView){
		textView.setTextColor(mContext.getResources().getColor(R.color.very_dark_gray));
	}

}
