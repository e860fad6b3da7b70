package com.quasatec.gametimebig.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The navigation drawer's list. While visibility changes are disabled, setVisibility calls are
 * ignored and the list keeps its current visibility.
 */
public class HidingListView extends ListView {

    private boolean visibilityChangesEnabled = true;

    public HidingListView(Context context) {
        super(context);
    }

    public HidingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isVisibilityChangesEnabled() {
        return visibilityChangesEnabled;
    }

    public void setVisibilityChangesEnabled(boolean enabled) {
        visibilityChangesEnabled = enabled;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibilityChangesEnabled) {
            super.setVisibility(visibility);
        }
    }
}
