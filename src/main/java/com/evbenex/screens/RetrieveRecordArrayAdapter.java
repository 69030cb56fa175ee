package com.evbenex.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * History list adapter: one row per saved quote with its text and its tab name.
 */
public class RetrieveRecordArrayAdapter extends ArrayAdapter<String> {

	private ArrayList<String> values;
	private ArrayList<String> tabnames;
	private LayoutInflater inflater;

	public RetrieveRecordArrayAdapter(Context context, ArrayList<String> values, ArrayList<String> tabnames) {
		super(context, R.layout.row_history_record, values);
		this.values = values;
		this.tabnames = tabnames;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row==null){
			row = inflater.inflate(R.layout.row_history_record, parent, false);
		}
		TextView recordText = (TextView) row.findViewById(R.id.textview_record_text);
		TextView recordTab = (TextView) row.findViewById(R.id.textview_record_tab);
		recordText.setText(values.get(position));
		recordTab.setText(tabnames.get(position));
		return row;
	}

	/**
	 * Removes the row at position from both lists and refreshes the list.
	 */
	public void notifyList(int position) {
		values.remove(position);
		tabnames.remove(position);
		notifyDataSetChanged();
	}
}
