package com.quasatec.gametimebig.videos;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.ClassicGamesVideoAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.adapters.ClassicGamesVideoAdapter;
import com.quasatec.gametimelibrary.models.ClassicGames;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.xtremelabs.imageutils.ImageLoader;

/**
 * The drawer's CLASSIC GAMES screen: a grid of classic games from the classic games feed. A tap
 * goes through the adapter's League Pass checks before the stream opens.
 */
public class ClassicGamesActivity extends BaseNavigationDrawerActivity {

    private static final String TITLE = "CLASSIC GAMES";

    private GridView grid;
    private ClassicGamesVideoAccessor classicGamesAccessor;
    private ClassicGamesVideoAdapter adapter;

    /**
     * Kept in a field because the feed accessor holds its listeners weakly.
     */
    private final FeedAccessor.OnRetrieved<ClassicGames> onClassicGamesRetrieved = new FeedAccessor.OnRetrieved<ClassicGames>() {
        @Override
        public void onRetrieved(ClassicGames model) {
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(ClassicGamesActivity.this, View.GONE);
            if (model != null && model.getClassicGameItemList() != null && adapter == null && !isFinishing()) {
                adapter = new ClassicGamesVideoAdapter(ClassicGamesActivity.this,
                        ImageLoader.buildImageLoaderForActivity(ClassicGamesActivity.this),
                        model.getClassicGameItemList());
                grid.setAdapter(adapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_highlights);
        setActionBarTitle(TITLE);
        grid = (GridView) findViewById(R.id.videos_grid);
        classicGamesAccessor = new ClassicGamesVideoAccessor(this, onClassicGamesRetrieved);
    }

    @Override
    protected void onResume() {
        super.onResume();
        classicGamesAccessor.registerReceiver();
        // Fetched until a list arrives; later visits keep the grid as it is.
        if (adapter == null) {
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
            classicGamesAccessor.fetchClassicGames();
        }
        // As on the other video screens, a game can be opened again a second after coming back.
        grid.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity.launchedVideoPlayer = false;
            }
        }, 1000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        classicGamesAccessor.unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
        classicGamesAccessor.onDestroy();
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.CLASSIC_GAMES;
    }
}
