/*
 * Backs a list of classic game tiles, each showing a date, title, short and long description and a
 * thumbnail whose URL is chosen for the column width in dp. getView binds a recycled or newly
 * inflated tile through formatTile and attaches a per-position click listener that starts video
 * playback through LiveStreamLaunchHelper, either directly on phone builds or after a League Pass
 * check on tablet and ProjectN builds. An app-wide video-player-launched flag in the settings is
 * raised before any launch so further taps are ignored. onDestroy releases the activity and image
 * loader; after it, images stop loading and the width falls back to 280.
 */
package com.quasatec.gametimelibrary.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.models.ClassicGameItem;
import com.quasatec.gametimelibrary.util.LiveStreamLaunchHelper;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ClassicGamesVideoAdapter extends BaseAdapter {
    private Activity activity;
    private ImageLoader imageLoader;
    private ArrayList<ClassicGameItem> classicGamesList;
    /**
     * Caches one click listener per position; the weak references let a listener be collected once
     * no tile view holds it, after which getClassicGameClickListener builds a new one.
     */
    private final SparseArray<WeakReference<View.OnClickListener>> clickListeners = new SparseArray<>();

    public ClassicGamesVideoAdapter(CommonActivity activity, ImageLoader imageLoader,
            ArrayList<ClassicGameItem> classicGamesList) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.classicGamesList = classicGamesList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return classicGamesList == null ? 0 : classicGamesList.size();
    }

    @Override
    public ClassicGameItem getItem(int position) {
        return classicGamesList == null ? null : classicGamesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            // With a non-null root, View.inflate attaches the tile to that new LinearLayout and
            // returns the LinearLayout, so the row view is this wrapper; findViewById still finds
            // the tile's children inside it.
            convertView = View.inflate(activity, R.layout.classic_game_tile,
                    new LinearLayout(activity));
            holder.image = (ImageView) convertView.findViewById(R.id.classic_game_thumbnail);

            holder.date = (TextView) convertView.findViewById(R.id.classic_game_date);
            holder.title = (TextView) convertView.findViewById(R.id.classic_game_title);
            holder.shortDescription = (TextView) convertView
                    .findViewById(R.id.classic_game_short_description);
            holder.description = (TextView) convertView.findViewById(R.id.classic_game_long_description);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder stored when it was inflated, so the view
            // lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        ClassicGameItem classicGameItem = getItem(position);
        formatTile(holder, classicGameItem);

        // The listener is set on every bind because a recycled view may still hold the listener
        // for the position it showed before.
        convertView.setOnClickListener(getClassicGameClickListener(position));
        return convertView;
    }

    /**
     * Fills the tile's texts and loads its image
     *
     * @param holder
     * @param classicGameItem
     */
    private void formatTile(ViewHolder holder, ClassicGameItem classicGameItem) {

        holder.date.setText(classicGameItem.getFormattedDate());
        holder.title.setText(classicGameItem.getTitle());
        holder.shortDescription.setText(classicGameItem.getDescriptionShort());
        holder.description.setText(classicGameItem.getDescription());

        // The width passed is in dp (see getBestTreemapWidth), and the helper picks an image URL
        // from the item's image map for that width.
        String imageUrl = UrlUtilities.getBestFitImageURLFromTreeMap(classicGameItem.getImagesTreemap(),
                getBestTreemapWidth());
        // The loader is null after onDestroy, so late binds fill the texts but load no image.
        if (imageLoader != null) {
            imageLoader.loadImage(holder.image, imageUrl);
        }
    }

    /**
     * Retrieves best width for image based on number of image columns for classic games
     *
     * @return best width
     */
    private int getBestTreemapWidth() {
        // Get the metrics and determine the widest we'd ever render.
        if(activity != null && !activity.isFinishing()){
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Screen width is converted from pixels to dp: 1080 px at density 3.0 gives 360 dp.
            float density = activity.getResources().getDisplayMetrics().density;
            float dpWidth = outMetrics.widthPixels / density;

            try {
                // Each column gets an equal share, so 360 dp over a column count of 2 gives 180.
                // The count is read as text from a resource and must parse as a plain integer;
                // otherwise the exception is logged and the 280 fallback below is used.
                return (int) (dpWidth / Integer.parseInt(activity.getResources().getString(R.dimen.classic_games_num_cols)));
            } catch (NumberFormatException e) {
                Logger.e("Failed to parse number of columns for classic games video adapter, %s", activity.getResources().getString(R.dimen.classic_games_num_cols));
            }
        }

        // Reached when the activity is null (after onDestroy) or finishing, or when the column
        // count fails to parse.
        Logger.e("Error for Classic games get best treemap width, returning 280dp as default");
        // Something went wrong - Return 280 as default
        return 280;
    }

    /**
     * Clears the activity reference and destroys the image loader; the null checks in formatTile
     * and getBestTreemapWidth depend on these fields being nulled here.
     */
    public void onDestroy() {
        activity = null;

        if (imageLoader != null) {
            imageLoader.destroy();
            imageLoader = null;
        }
    }

    private View.OnClickListener getClassicGameClickListener(final int position) {
        // A cached listener is reused only while its weak reference still resolves; otherwise a
        // new one is built and replaces it.
        WeakReference<View.OnClickListener> listenerRef = clickListeners.get(position);

        if (listenerRef != null) {
            View.OnClickListener listener = listenerRef.get();

            if (listener != null) {
                return listener;
            }
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item is looked up when tapped, not when the listener was made, so it
                // reflects the list contents at that moment.
                final ClassicGameItem classicGameItem = getItem(position);

                // If user isn't already launching any stream check if currentGame is not null and has
                // a valid videoId
                if (classicGameItem != null && StringUtilities
                        .nonEmptyString(classicGameItem.getVideoId()) &&
                        !CommonApplication.getApp().getSettings().isVideoPlayerLaunched()) {
                    // Set settings to true so no other stream can be opened
                    CommonApplication.getApp().getSettings().setVideoPlayerLaunched(true);

                    Logger.d("BILLING_LOGGER Classic Game Click - VideoId=%s", classicGameItem.getVideoId());

                    // Phone handling applies only when the build is neither a tablet nor a
                    // ProjectN build; either of those takes the League Pass path.
                    if (!Library.isTabletBuild() && !Library.isProjectNBuild()) {
                        Logger.d("BILLING_LOGGER Launching Classic Game For Phone");
                        launchClassicGamesForPhone(classicGameItem);
                    } else {
                        Logger.d("BILLING_LOGGER Launching Classic Game For Tablet Or ProjectN");

                        launchClassicGamesForTablet(classicGameItem);
                    }
                } else {
                    Logger.d("BILLING_LOGGER Classic Game Click - Null classic game item or invalid videoID");

                }
            }

            private void launchClassicGamesForTablet(ClassicGameItem classicGameItem) {
                LeaguePassAuthorization leaguePassAuthorization = LeaguePassSharedPreferencesManager.getLeaguePassAuthorization();

                // Not Logged in
                if (leaguePassAuthorization == null) {
                    // With no stored authorization, the login screen opens carrying, under
                    // NEXT_INTENT, an intent built around the video screen intent so playback can
                    // follow a successful login.
                    Logger.d("BILLING_LOGGER Launching Classic Game For Tablet - Not logged in - Ask to login and open video after");
                    Intent afterOpenIntent = new Intent(activity, CommonApplication.getApp().getSettings().getClassicGameVideoScreenClass());
                    Intent returnIntent = LiveStreamLaunchHelper.getClassicGameIntent(activity, classicGameItem, "classic", "", afterOpenIntent);
                    Intent intent = new Intent(activity, CommonApplication.getApp().getSettings().getLoginScreenClass());
                    intent.putExtra("NEXT_INTENT", returnIntent);
                    activity.startActivity(intent);
                } else if (leaguePassAuthorization.isGeneralLeaguePassAvailable()) {
                    Logger.d("BILLING_LOGGER Launching Classic Game For Tablet - Logged in - Starting Classic Stream retrieval process");

                    // An authorization with general League Pass goes straight to stream retrieval,
                    // returning to the video screen.
                    Intent returnIntent = new Intent(activity, CommonApplication.getApp().getSettings().getClassicGameVideoScreenClass());
                    LiveStreamLaunchHelper.openClassicGames(activity, classicGameItem, "classic", "", returnIntent);
                } else {
                    // When authorized but without general League Pass, nothing is launched, so the
                    // flag is lowered again; left raised, it would make every later tap be
                    // ignored.
                    CommonApplication.getApp().getSettings().setVideoPlayerLaunched(false);
                }
            }

            // Phones skip the authorization check here and hand the item straight to
            // LiveStreamLaunchHelper.
            private void launchClassicGamesForPhone(ClassicGameItem classicGameItem) {
                Intent returnIntent = new Intent(activity, CommonApplication.getApp().getSettings().getClassicGameVideoScreenClass());
                LiveStreamLaunchHelper.openClassicGames(activity, classicGameItem, "classic", "", returnIntent);
            }

        };

        // Only a weak reference is cached; the strong reference is the one held by the view the
        // listener is set on.
        clickListeners.put(position, new WeakReference<View.OnClickListener>(listener));
        return listener;
    }

    public void cancelListeners() {
        // Empties the cache; views already holding listeners keep them, and later binds build
        // fresh ones.
        clickListeners.clear();
    }

    /**
     * Holds a tile's child views so recycled rows are bound without repeated lookups.
     */
    private static class ViewHolder {
        public ImageView image;
        public TextView date;
        public TextView title;
        public TextView shortDescription;
        public TextView description;
    }
}
