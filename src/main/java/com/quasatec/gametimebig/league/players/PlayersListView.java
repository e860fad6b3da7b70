/*
 * A ListView that turns fast scroll off while an adapter is attached, turns it back on, and then
 * reruns its size-change handling for the new adapter.
 */
package com.quasatec.gametimebig.league.players;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PlayersListView extends ListView {

	public PlayersListView(Context context) {
		super(context);
	}
	
	public PlayersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PlayersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
		
	@Override
	public void setAdapter(ListAdapter adapter) {
		// fast scroll is turned off while the adapter is set, then back on
		super.setFastScrollEnabled(false);
		super.setAdapter(adapter);
		super.setFastScrollEnabled(true);
		
		// Passes the current width and height as both new and old size, so size-change handling
		// runs again without any real resize.
		int w = getWidth();
		int h = getHeight();
		super.onSizeChanged(w, h, w, h); 
	}
}
