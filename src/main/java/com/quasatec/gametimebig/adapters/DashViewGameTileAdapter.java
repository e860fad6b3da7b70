package com.quasatec.gametimebig.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.formatters.GameTileFormatter;
import com.quasatec.gametimebig.util.GameTileViewHolder;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.ScreenUtilities;

import java.util.List;

/**
 * Game tiles for the horizontal games strip of the home screen and the series hub. The tile at the
 * extended-broadcast index (-1 for none) shows the full broadcaster name instead of the short one.
 */
public class DashViewGameTileAdapter extends BaseAdapter {

    private final Activity activity;
    private List<Game> gameList;
    private final int extendedBroadcastIndex;

    public DashViewGameTileAdapter(Activity activity, List<Game> gameList, int extendedBroadcastIndex,
                                   boolean isDashboard) {
        this.activity = activity;
        this.gameList = gameList;
        this.extendedBroadcastIndex = extendedBroadcastIndex;
    }

    public void setGameList(List<Game> gameList) {
        this.gameList = gameList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Game game = gameList.get(position);
        // A fresh tile every time, because the layout depends on whether the game is scheduled.
        View tile = View.inflate(activity, getLayoutFile(game), null);
        GameTileViewHolder viewHolder = new GameTileViewHolder(tile);
        tile.setTag(viewHolder);

        new GameTileFormatter(activity, game, viewHolder).addCurrentGameData();
        if (position == extendedBroadcastIndex && viewHolder.network != null) {
            String broadcaster = game.getBroadcasterString(false);
            if (broadcaster != null && broadcaster.length() > 0) {
                viewHolder.network.setText(broadcaster);
            }
        }
        // The strip measures its items at most as wide as itself, so a fixed-width cell keeps
        // several tiles side by side.
        FrameLayout cell = new FrameLayout(activity);
        cell.addView(tile, new FrameLayout.LayoutParams(
                activity.getResources().getDimensionPixelSize(R.dimen.game_tile_dash_width),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return cell;
    }

    /**
     * Same choice as the schedule tiles: Kindle layouts only on a Kindle in landscape, HDPI and
     * the LARGE screen-size class.
     */
    private int getLayoutFile(Game game) {
        boolean isHDPI = ScreenUtilities.ScreenDensity.HDPI.equals(
                ScreenUtilities.getScreenDensity(activity, ScreenUtilities.ScreenDensity.LDPI));
        Configuration configuration = activity.getResources().getConfiguration();
        boolean large = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (!Library.isKindle() || !landscape || !isHDPI || !large) {
            return game.isScheduled() ? R.layout.game_tile_scheduled : R.layout.game_tile;
        } else {
            return game.isScheduled() ? R.layout.game_tile_scheduled_kindle_fire : R.layout.game_tile_kindle_fire;
        }
    }
}
