/*
 * Inflates the roboto_tab layout into a standalone tab view and writes the given title into its
 * tab_text label.
 */
package com.quasatec.gametimelibrary.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;

public class WidgetUtils {

    public static View makeRobotoTabView(Context context, String title) {
        // With a null parent the view comes back unattached, so the caller must add it.
        final View tabView = View.inflate(context, R.layout.roboto_tab, null);
        TextView tv = (TextView) tabView.findViewById(R.id.tab_text);
        tv.setText(title);
        return tabView;
    }
}
