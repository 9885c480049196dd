/*
 * Shows a full-screen list of birth years from 1940 to 2002 and returns the chosen one as an age.
 * onCreate builds the year list, the inner adapter reads it, and a tap puts DateUtils.getAge of
 * that year into the "age" result with RESULT_OK. The row whose computed age equals the incoming
 * "age" extra is drawn with the selected layout and scrolled to.
 */
package com.weldanix.bridge.pop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DateUtils;

public class PopSelectAgeActivity extends RootActivity {
	
	private Logger logger = LoggerFactory.getLogger(PopSelectAgeActivity.class);
	
	List<Integer> birthYearList;
	private ListView listView;
	private ListAdapter listAdapter;
	private int age;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	
		setContentView(R.layout.popup_age);

		// The window attributes are copied and widened to MATCH_PARENT so the popup fills the
		// screen instead of keeping its default size.
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		
		birthYearList = new ArrayList<Integer>();
		age = getIntent().getExtras().getInt("age");
		// Inclusive bounds give 63 years in ascending order, and list positions follow this order.
		for(int i = 1940 ; i <= 2002; i ++){
			birthYearList.add(i);
		}
		
		listView = (ListView)findViewById(R.id.listView);
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent returnIntent = new Intent();
				// The adapter's count equals the list size, so a tapped position is inside the
				// list and the 0 fallback is not reached by a row tap.
				if(birthYearList.size() > position){
					returnIntent.putExtra("age", DateUtils.getAge(birthYearList.get(position)));
				} else {
					returnIntent.putExtra("age", 0);	
				}
				setResult(RESULT_OK, returnIntent); 
				finish();
			}				
		});
		
		// Scrolls to the first year whose computed age matches the passed age; with no match the
		// list stays at the top.
		for(int i = 0 ; i < birthYearList.size(); i++){
			if(DateUtils.getAge(birthYearList.get(i)) == age){
				listView.setSelection(i);
				break;
			}
		}
		
	}

	
	public void onCloseButton(View v){
		finish();
	}
	
	public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return birthYearList.size();
		}
		@Override
		public Object getItem(int position) {
			return birthYearList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View view;
			final Integer birthYear = (Integer) getItem(position);
			int age = DateUtils.getAge(birthYear.intValue());
			// Each row is inflated anew without reusing convertView, and the matching age picks
			// the highlighted layout.
			if(PopSelectAgeActivity.this.age == age){
				view = inflater.inflate(R.layout.cell_room_count_selected, null);
			} else {
				view = inflater.inflate(R.layout.cell_room_count, null);
			}
			TextView countText = (TextView) view.findViewById(R.id.countText);
			countText.setText(birthYear.toString());
			return view;
		}
	}


}
