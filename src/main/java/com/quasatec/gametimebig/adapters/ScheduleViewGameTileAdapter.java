/*
 * Lists game tiles for a schedule and sizes each tile to a share of the list's height.
 * updateGameTiles swaps in a new game list and invalidates the views. For each row, getView
 * inflates a fresh layout chosen by game state and device, sizes it, attaches a view holder as the
 * view's tag and fills it through a GameTileFormatter. Tile height is measured once per
 * orientation. The first tile hides the parent, and a size listener computes the height from the
 * parent, resizes the tile until it matches, then shows the parent again. Later tiles reuse the
 * cached height.
 */
package com.quasatec.gametimebig.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.formatters.GameTileFormatter;
import com.quasatec.gametimebig.util.GameTileViewHolder;
import com.quasatec.gametimebig.widget.LinearLayoutWithOnSizeChangeCallback;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScheduleViewGameTileAdapter extends BaseAdapter {

    private List<Game> gameList = new ArrayList<Game>();

    /**
     * A value of -1 means the height for that orientation has not been measured yet.
     */
    private int portraitTileHeight      = -1;
    private int landscapeTileHeight     = -1;

    private Activity activity;

    public ScheduleViewGameTileAdapter(Activity activityIn) {
        activity = activityIn;
    }

    public void updateGameTiles(GamesList gamesList) {

        // Null input leaves the current list and views unchanged.
        if(gamesList == null || gameList == null) {
            return;
        }

        List<Game> games = gamesList.getGameList();

        if(games != null ) {
          // The given list is held as is, not copied. Invalidating makes the list rebuild its
          // views from it.
          gameList = games;
          this.notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public Game getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        if (position < gameList.size()) {
            // A new view is inflated on every call and convertView is ignored, because the layout
            // differs between scheduled and other games.
            convertView = View.inflate(activity.getApplicationContext(), getLayoutFile(gameList.get(position)), null);
        } else {
            convertView = View.inflate(activity.getApplicationContext(), R.layout.game_tile, null);
        }
        
        resizeTile(convertView, parent);
        
        GameTileViewHolder gtViewHolder = (GameTileViewHolder)convertView.getTag();                                          
        if(gtViewHolder == null)
        {            
           gtViewHolder = new GameTileViewHolder(convertView);                        
           convertView.setTag(gtViewHolder);           
        }
      
        GameTileFormatter gtf = new GameTileFormatter(activity, gameList.get(position), gtViewHolder);
        updateTile(convertView, gtf);

        return convertView;
    }

    private void resizeTile(final View convertView, final ViewGroup parent) {

        final LinearLayoutWithOnSizeChangeCallback container = (LinearLayoutWithOnSizeChangeCallback)convertView.findViewById(R.id.game_container);
        // Full setup runs while the current orientation's cached height is still -1.
        boolean doFullSetup = (isLandscape() && (landscapeTileHeight == -1)) || (!isLandscape() && (portraitTileHeight == -1));

        if (doFullSetup) {
            container.addOnSizeChangeListener(new LinearLayoutWithOnSizeChangeCallback.OnSizeChangeListener() {
                @Override
                public void onSizeChanged(LinearLayoutWithOnSizeChangeCallback sizeChanged, int w, int h, int oldw, int oldh) {
                    Logger.d("Resizing? w=%s , h=%s", w, h);
                    // Size reports with a zero width or height are ignored.
                    if (w == 0 || h == 0) return;

                    float parentHeight = parent.getHeight();
                    boolean landscapeMode = isLandscape();
                    int maxTileHeight = activity.getResources().getDimensionPixelSize(R.dimen.daily_scores_game_tile_height);
                    int targetHeight;
                    if (landscapeMode) {
                        // For example, a parent 900 pixels tall in landscape gives 900 / 3 * 0.98
                        // = 294, capped at the tile-height dimension. Portrait divides by 5
                        // instead, so 1500 pixels also gives 294.
                        landscapeTileHeight = Math.min((int)(parentHeight / 3f * .98f), maxTileHeight);
                        targetHeight = landscapeTileHeight;
                        Logger.d("Resizing landscape tile to height %s when parent height is %s", landscapeTileHeight, parentHeight);
                    } else {
                        portraitTileHeight = Math.min((int)(parentHeight / 5f * .98f), maxTileHeight);
                        targetHeight = portraitTileHeight;
                        Logger.d("Resizing portrait tile to height %s when parent height is %s", portraitTileHeight, parentHeight);
                    }
                    // Until a size change reports the target height, the container's layout params
                    // keep being set. Once it matches, the listener removes itself and the parent
                    // becomes visible.
                    if (h != targetHeight) {
                        setSize(sizeChanged, ViewGroup.LayoutParams.MATCH_PARENT, targetHeight);
                    } else {
                        sizeChanged.removeOnSizeChangeListener(this);
                        parent.setVisibility(View.VISIBLE);
                    }

                }
            });
            // The parent stays invisible until the listener sees a tile at its target height.
            parent.setVisibility(View.INVISIBLE);
        } else {
            // Once measured, the cached height for the current orientation is applied directly.
            if (isLandscape()) setSize(container, ViewGroup.LayoutParams.MATCH_PARENT, landscapeTileHeight);
            else setSize(container, ViewGroup.LayoutParams.MATCH_PARENT, portraitTileHeight);
        }
    }

    private void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        } else {
            // A view with no layout params gets new AbsListView params of the requested size.
            view.setLayoutParams(new AbsListView.LayoutParams(width, height));
        }
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int getLayoutFile(Game game) {

        final ScreenUtilities.ScreenDensity screenDensity = ScreenUtilities.getScreenDensity(activity, ScreenUtilities.ScreenDensity.LDPI);

        boolean isHDPI = ScreenUtilities.ScreenDensity.HDPI.equals(screenDensity);
        // True only when the screen size class is exactly large.
        boolean xlarge = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

        // The Kindle Fire layouts are used only when the device is a Kindle, in landscape, HDPI
        // and of large size. In every other case the standard tile layouts are used.
        if (!Library.isKindle() || !isLandscape() || !isHDPI || !xlarge) {
            return game.isScheduled() ? R.layout.game_tile_scheduled : R.layout.game_tile;
        } else {
            return game.isScheduled() ? R.layout.game_tile_scheduled_kindle_fire : R.layout.game_tile_kindle_fire;
        }
    }

    // update tile with live data
    private void  updateTile(View tile, GameTileFormatter gtf) {
        gtf.addCurrentGameData();

        // The tile is made non-clickable and non-focusable, so it does not take touch or focus
        // itself.
        tile.setFocusableInTouchMode(false);
        tile.setClickable(false);
        tile.setFocusable(false);
        return;
    }

}
