/*
 * A wheel adapter over a string array that highlights one entry: the item whose index equals
 * currentValue is drawn in lightBlack at size 18, the rest in very_dark_gray. configureTextView
 * reads the index that getItem stores just before delegating to the superclass.
 */
package com.support.widgets.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbenex.screens.R;

import java.util.ArrayList;
import java.util.List;

public class DateArrayAdapter extends ArrayWheelAdapter<String> {
	
	private Context mContext;
	private List<TextView>viewList =new ArrayList<TextView>();
	private TextView mCurrentTextView;
	int textColor;
	int currentValue;
	int currentItem;

	public DateArrayAdapter(Context context, String[] items,int currentValue) {
		super(context, items);
		mContext=context;
		this.currentValue=currentValue;
		textColor=mContext.getResources().getColor(R.color.lightBlack);
		setTextSize(DEFAULT_TEXT_SIZE);
	}
	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		// The tag keeps the item index on the view.
		view.setTag(currentItem);
		// Example: items {"Jan","Feb","Mar"} with currentValue 1 highlight only "Feb".
		if(currentItem==currentValue)
		configureCurrentItem(view);
		else 
		configureOtherItems(view);
		viewList.add(view);
		
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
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
