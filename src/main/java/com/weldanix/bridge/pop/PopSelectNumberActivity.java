/*
 * Shows a full-screen list of room sizes from 2 to 10 plus one extra row, and returns the chosen
 * size as "roomCount" with RESULT_OK. onCreate fills the size list, the inner adapter adds one row
 * past its end that stands for 0, and a tap finishes with that value. The row matching the
 * incoming "roomCount" extra is drawn with the selected layout.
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

public class PopSelectNumberActivity extends RootActivity {
	
	private Logger logger = LoggerFactory.getLogger(PopSelectNumberActivity.class);
	
	List<Integer> roomUserCountList;
	private ListView listView;
	private ListAdapter listAdapter;
	private int roomCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	
		setContentView(R.layout.popup_room_count);

		// The window attributes are copied and widened to MATCH_PARENT so the popup fills the
		// screen.
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		
		roomUserCountList = new ArrayList<Integer>();
		roomCount = getIntent().getExtras().getInt("roomCount");
		// Inclusive bounds give nine sizes at positions 0 to 8, so position 9 is the extra row.
		for(int i = 2 ; i <= 10; i ++){
			roomUserCountList.add(i);
		}
		
		listView = (ListView)findViewById(R.id.listView);
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent returnIntent = new Intent();
				if(roomUserCountList.size() > position){
					returnIntent.putExtra("roomCount", roomUserCountList.get(position));
				} else {
					// The extra row beyond the list stands for an unlimited room
					returnIntent.putExtra("roomCount", 0);	
				}
				setResult(RESULT_OK, returnIntent); 
				finish();
			}				
		});
		
	}

	
	public void onCloseButton(View v){
		finish();
	}
	
	public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One more than the list so the extra row is drawn.
			return roomUserCountList.size() + 1;
		}
		@Override
		public Object getItem(int position) {
			// Position 9 yields 0, which matches what a tap on that row returns.
			return roomUserCountList.size() > position?roomUserCountList.get(position):0;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View view;
			final Integer roomCount = (Integer) getItem(position);
			// An incoming roomCount of 0 therefore highlights the extra row, and 5 highlights
			// position 3.
			if(PopSelectNumberActivity.this.roomCount == roomCount.intValue()){
				view = inflater.inflate(R.layout.cell_room_count_selected, null);
			} else {
				view = inflater.inflate(R.layout.cell_room_count, null);
			}
			TextView countText = (TextView) view.findViewById(R.id.countText);
			// The extra row shows the R.string.unlimit text rather than its value 0.
			if(roomUserCountList.size() > position){
				countText.setText(roomCount.toString());
			} else {
				countText.setText(getString(R.string.unlimit));	
			}
			
			return view;
		}
	}


}
