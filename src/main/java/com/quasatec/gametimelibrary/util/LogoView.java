package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quasatec.gametimelibrary.models.TeamInfo;

/**
 * Shows a team's logo through TeamInfo's cached logo loading. A null team (not yet decided)
 * clears the view.
 */
public class LogoView extends ImageView {

    public LogoView(Context context) {
        super(context);
    }

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        if (teamInfo != null) {
            teamInfo.setLogoDrawable(this);
        } else {
            setImageDrawable(null);
        }
    }
}
