/*
 * Map overlay that keeps its own list of markers and shows a screen-sized popup with title,
 * snippet and a directions button when a marker is tapped. addItem and clear call populate() after
 * each change so the base class rebuilds its items through size() and createItem(). A tap also
 * reports the marker's position in degrees to the MapFactory singleton.
 */
package com.quasatec.gametimelibrary.allstar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.OverlayItem;
import com.quasatec.gametimelibrary.R;

import java.util.ArrayList;

public class AmazonItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private final Context context;

	public AmazonItemizedOverlay(Context c, Drawable defaultMarker) {
		// boundCenter centres the marker drawable's bounds on its point.
		super(boundCenter(defaultMarker));
		context = c;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	public void addItem(GeoPoint pt, String title, String snippet) {
		OverlayItem item = new OverlayItem(pt, title, snippet);
		items.add(item);
		// Called after every add so the overlay reads the new size and items.
		populate();
	}

	@Override
	public int size() {
		return items.size();
	}

	public void clear() {
		items.clear();
		populate();
	}

	@Override
	protected boolean onTap(int i) {
		OverlayItem item = items.get(i);
		// E6 values become degrees, for example 40712776 / 1000000 = 40.712776; x and y are 0
		// because the tap arrives as an index, not as pixels.
		MapFactory.getInstance().onMapTouch(0, 0, item.getPoint().getLatitudeE6()/(float)1000000, item.getPoint().getLongitudeE6()/(float)1000000);
		display(item);
		return true;
	}

	public void display(OverlayItem item) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.amazon_map_popup, null);
		((TextView)layout.findViewById(R.id.popup_title)).setText(item.getTitle());
		((TextView)layout.findViewById(R.id.popup_snippet)).setText(item.getSnippet());

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// The popup matches the screen size and is focusable.
		final PopupWindow popup = new PopupWindow(layout,
				metrics.widthPixels,
				metrics.heightPixels, true);
		// A non-null background lets the popup be dismissed with the back key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Tapping the backing area around the popup content closes it.
		layout.findViewById(R.id.popup_backing).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		// Swallow clicks on the popup itself so they don't dismiss it
		layout.findViewById(R.id.popup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		layout.findViewById(R.id.directions_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before the directions screen is launched.
				popup.dismiss();
				MapFactory.getInstance().launchDirectionActivity();
			}
		});
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);

	}
}
