/*
 * Home-screen widget receiver that wires each widget's tap areas to broadcasts aimed back at
 * itself. It then forwards those taps, and update broadcasts, to WidgetUpdateService. onUpdate
 * builds one set of click intents per widget ID and shows at most one carrier or maker banner.
 * onReceive copies each incoming intent's extras into a service intent tagged with a "clickAction"
 * extra. onEnabled sets up analytics and records the install.
 */
package com.quasatec.gametimelibrary.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;

public class NBAWidgetProvider extends AppWidgetProvider {

  public static final String REFRESH = "com.quasatec.gametimelibrary.widget.REFRESH";
  public static final String NEXT = "com.quasatec.gametimelibrary.widget.NEXT";
  public static final String PREV = "com.quasatec.gametimelibrary.widget.PREV";
  public static final String DEEPLINK = "com.quasatec.gametimelibrary.widget.DEEPLINK";
  /**
   * Set by onUpdate and read by the update branch of onReceive in the same receiver instance.
   */
  private int[] appWidgetIds;

  @Override
  public void onEnabled(final Context context) {
    // Configure analytics
    OmnitureTrackingHelper.configureAppMeasurement(context);
    // Passes the application context, which the analytics method below checks for orientation.
    sendWidgetInstallAnalytics(context.getApplicationContext());
  }

  @Override
  public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                       final int[] appWidgetIds) {
    this.appWidgetIds = appWidgetIds;
    final String packageName = context.getPackageName();
    // A single RemoteViews is reused for every widget in the loop. Banners are only ever made
    // visible here, never hidden.
    final RemoteViews remoteViews = new RemoteViews(packageName, R.layout.widget);

    if (appWidgetIds != null) {
      for (int aWidgetId : appWidgetIds) {
        Context appContext = context.getApplicationContext();
        //We want the entire left side to do a hard refresh
        PendingIntent refreshPendingIntent =
            getGeneralPendingIntent(appContext, REFRESH, aWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.leftColumn, refreshPendingIntent);

        PendingIntent nextGamePendingIntent =
            getGeneralPendingIntent(appContext, NEXT, aWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.nextGame, nextGamePendingIntent);

        PendingIntent prevGamePendingIntent =
            getGeneralPendingIntent(appContext, PREV, aWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.prevGame, prevGamePendingIntent);

        PendingIntent deeplinkPendingIntent = getGeneralPendingIntent(appContext,
                DEEPLINK, aWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.mainContent, deeplinkPendingIntent);

        //Set Boost banner image
        if (CarrierUtility.isBoost()) {
          remoteViews.setViewVisibility(R.id.boostBannerImage, View.VISIBLE);
        }
        //Set Sprint banner image
        else if (CarrierUtility.isSprintFamily()) {
          remoteViews.setViewVisibility(R.id.sprintBannerImage, View.VISIBLE);
        }
        //Set Samsung banner image
        else if (SamsungDetectionUtility.isSamsung()) {
          remoteViews.setViewVisibility(R.id.samsungBannerImage, View.VISIBLE);
        }

        appWidgetManager.updateAppWidget(aWidgetId, remoteViews);
      }
    }
  }

  /**
   * Builds the broadcast that a tap fires back to this provider, tagged with the action and the
   * widget ID.
   */
  private PendingIntent getGeneralPendingIntent(Context appContext, String action, int widgetId) {
    Intent clickIntent = new Intent(appContext, NBAWidgetProvider.class);
    clickIntent.setAction(action);
    clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    // The widget ID is the request code, so each widget's intents stay separate.
    // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
    return PendingIntent.getBroadcast(appContext, widgetId, clickIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Send Widget Install event analytics
   *
   * @param context  application context
   */
  public void sendWidgetInstallAnalytics(final Context context) {
    // The value 2 is Configuration.ORIENTATION_LANDSCAPE. A null context counts as portrait.
    boolean isLandscape = context != null &&
        context.getResources().getConfiguration().orientation == 2;
    String orientation = isLandscape ? "Landscape" : "Portrait";
    // Always reported as "false"; nothing here checks location services.
    boolean locationServicesEnabled = false;

    // Set analytics data
    final String pageName = "Widget";
    final String channel = OmnitureTrackingHelper.Section.WIDGET.toString();
    String url = "widget:install";
    InteractionAnalytics.setAnalytics(pageName, channel, "Widget", orientation,
        Boolean.toString(locationServicesEnabled), url);
    InteractionAnalytics.sendWidgetInstallAnalytics();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // This must run first. For an update broadcast that carries widget IDs, the base class calls
    // onUpdate, which fills appWidgetIds for the update branch below.
    super.onReceive(context, intent);
    if (intent != null) {
      Intent startServiceIntent = new Intent(context.getApplicationContext(),
          WidgetUpdateService.class);
      // All incoming extras, including the widget ID from a click, go on to the service. The
      // "clickAction" extra then names the action.
      startServiceIntent.putExtras(intent);

      if (intent.getAction().equals(REFRESH)) {
        startServiceIntent.putExtra("clickAction", REFRESH);
        context.startService(startServiceIntent);
      } else if (intent.getAction().equals(NEXT)) {
        startServiceIntent.putExtra("clickAction", NEXT);
        context.startService(startServiceIntent);
      } else if (intent.getAction().equals(PREV)) {
        startServiceIntent.putExtra("clickAction", PREV);
        context.startService(startServiceIntent);
      } else if (intent.getAction().equals(DEEPLINK)) {
        startServiceIntent.putExtra("clickAction", DEEPLINK);
        context.startService(startServiceIntent);
      } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
        startServiceIntent.putExtra("clickAction", AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        // The same intent is reused with its widget ID overwritten each time, so each startService
        // call carries the ID set just before it. Other actions start no service.
        if (appWidgetIds != null) {
          for (int widgetId : appWidgetIds) {
            startServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            context.startService(startServiceIntent);
          }
        }
      }
    }
  }
}
