/*
 * Base activity for the notification list screens. onCreate inflates the layout, has the subclass
 * fill list and hiddenList through generateDataForList, and shows list through a
 * NotificationScreenAdapter. Taps flip the row's checkbox or switch and the item's checked state
 * before subclass handlers act, and onResume refreshes the adapter so changed rows redraw.
 * getNumberString builds comma-joined sublabels from tracked values.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.quasatec.gametimebig.BaseConnectionTabletActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.adapters.NotificationScreenAdapter;
import com.quasatec.gametimelibrary.models.NotificationItem;

import java.util.List;

/**
 * This abstract activity is in charge of handling the list and how to populate it.
 */
abstract class BaseListNotificationsScreen extends BaseConnectionTabletActivity implements
        AdapterView.OnItemClickListener {

    protected List<NotificationItem> list;
    protected List<NotificationItem> hiddenList;
    protected int sponsorColor;
    protected NotificationScreenAdapter adapter;
    protected boolean shouldAddFooter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_notifications_screen);

        ListView listView = (ListView) findViewById(R.id.notifications_listview);

        // This must run before the adapter is built below, because the adapter is given list.
        generateDataForList();

        View adView = findViewById(R.id.ads_banner);
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            shouldAddFooter = true;
        }

        // A footer is added only when the ad banner is visible, and before setAdapter, as ListView
        // on older Android versions requires.
        if (shouldAddFooter) {
            addFooter(listView);
        }

        adapter = new NotificationScreenAdapter(list, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        int defaultColor = getResources().getColor(R.color.notification_screen_default);
        // The colour comes from the launching intent, falling back to the default colour. It is
        // set after generateDataForList, so it is available to click handling but not to list
        // building.
        sponsorColor = getIntent().getIntExtra("sponsorColor", defaultColor);
        findViewById(R.id.list_background).setBackgroundColor(sponsorColor);
    }

    private void addFooter(ListView listView) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.notifications_listview_footer, null, false);
        listView.addFooterView(footer, null, false);
    }

    protected abstract void generateDataForList();

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from showing.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NotificationScreenAdapter.ViewHolder holder = (NotificationScreenAdapter.ViewHolder) view.getTag();
        NotificationItem item = (NotificationItem) parent.getAdapter().getItem(position);
        // Types 1, 4 and 5 toggle the checkbox, type 2 toggles the switch.
        if (item.getType() == 1 || item.getType() == 4 || item.getType() == 5) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            item.setChecked(holder.checkBox.isChecked());
        } else if (item.getType() == 2) {
            holder.switchBox.setChecked(!holder.switchBox.isChecked());
            item.setChecked(holder.switchBox.isChecked());
        }
    }

    /**
     * Collects every value that starts with prefix, strips the prefix and joins the rest with ",
     * ". For prefix pts and values pts20, rbs10, pts35 it returns "20, 35". It returns null for a
     * null list or when nothing matches, never an empty string.
     */
    protected String getNumberString(List<String> values, String prefix) {
        String pointsText = null;
        if (values != null) {
            StringBuffer pointsStringBuffer = new StringBuffer();
            for (String val : values) {
                if (val.startsWith(prefix)) {
                    if (pointsStringBuffer.length() != 0) {
                        pointsStringBuffer.append(", ");
                    }
                    pointsStringBuffer.append(val.substring(prefix.length()));
                }
            }
            if (pointsStringBuffer.length() != 0) {
                pointsText = pointsStringBuffer.toString();
            }
        }
        return pointsText;
    }
}
