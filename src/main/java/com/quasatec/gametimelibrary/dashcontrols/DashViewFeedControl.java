/*
 * Callback contract for controls that consume newly loaded dashboard feed content.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import com.quasatec.gametimelibrary.models.DashViewXmlContent;

public interface DashViewFeedControl {

    public void onDashViewContentAvailable(DashViewXmlContent dashViewXmlContent);
}
