package com.quasatec.gametimebig.videos;

import android.app.Activity;

import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;

/**
 * The app's face of the library's VideoOnDemandAccessor. Callers read the parsed items through
 * VideoListItemInfo's static registry, so the callback carries no model. For All-Star screens the
 * items are flagged for All-Stars before the callback, so the screens they open get the
 * All-Star VoD extra.
 */
public class VideoOnDemandAccessor {

    public interface OnRetrieveVideoOnDemand {
        void onRetrieveVideoOnDemand();
    }

    private final com.quasatec.gametimelibrary.accessors.VideoOnDemandAccessor accessor;
    /**
     * Kept in a field because the feed accessor holds its listeners weakly.
     */
    private final FeedAccessor.OnRetrieved<VideoListItemInfo> onRetrieved;
    private boolean isForAllStars;

    public VideoOnDemandAccessor(Activity activity, final OnRetrieveVideoOnDemand callback) {
        onRetrieved = new FeedAccessor.OnRetrieved<VideoListItemInfo>() {
            @Override
            public void onRetrieved(VideoListItemInfo root) {
                // Set on every retrieval, as the registry is shared with the other screens.
                setIsForAllStars(root, isForAllStars);
                callback.onRetrieveVideoOnDemand();
            }
        };
        accessor = new com.quasatec.gametimelibrary.accessors.VideoOnDemandAccessor(activity, onRetrieved);
    }

    public void setIsForAllStars(boolean isForAllStars) {
        this.isForAllStars = isForAllStars;
    }

    private static void setIsForAllStars(VideoListItemInfo item, boolean isForAllStars) {
        if (item != null) {
            item.setIsForAllStars(isForAllStars);
            if (item.getSubsectionList() != null) {
                for (VideoListItemInfo subsection : item.getSubsectionList()) {
                    setIsForAllStars(subsection, isForAllStars);
                }
            }
        }
    }

    public void requestVideoItem() {
        accessor.requestVideoItem();
    }

    public void registerReceiver() {
        accessor.registerReceiver();
    }

    public void unregisterReceiver() {
        accessor.unregisterReceiver();
    }
}
