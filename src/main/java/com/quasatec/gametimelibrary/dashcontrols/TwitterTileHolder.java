/*
 * Holds the views of one tweet tile, looked up once from the tile's root view so that
 * TwitterTileFormatter can fill them directly. Any id missing from the layout leaves its field
 * null, since findViewById returns null when no view matches.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;

public class TwitterTileHolder {

    public TextView author;
    public TextView screenName;
    public TextView tweetText;
    public TextView timePosted;
    public TextView retweetUserName;

    public ImageView profileImage;
    public ImageView twitterReplyTouch;
    public ImageView twitterRetweetTouch;
    public ImageView twitterFavoriteTouch;

    public LinearLayout retweetLayout;

    /**
     * All lookups happen here, so the holder is ready to use as soon as it is constructed.
     */
    public TwitterTileHolder(View convertView) {
        populateViewHolder(convertView);
    }

    private void populateViewHolder(View convertView) {
        author = (TextView) convertView.findViewById(R.id.author);
        screenName = (TextView) convertView.findViewById(R.id.screen_name);
        tweetText = (TextView) convertView.findViewById(R.id.tweet_text);
        profileImage = (ImageView) convertView.findViewById(R.id.profile_image);
        timePosted = (TextView) convertView
                .findViewById(R.id.time_posted);
        twitterReplyTouch = (ImageView) convertView
                .findViewById(R.id.twitter_reply_touch);
        twitterRetweetTouch = (ImageView) convertView
                .findViewById(R.id.twitter_retweet_touch);
        twitterFavoriteTouch = (ImageView) convertView
                .findViewById(R.id.twitter_favorite_touch);

        // The retweet banner views may be absent; the formatter checks them before hiding the
        // banner.
        retweetLayout = (LinearLayout) convertView
                .findViewById(R.id.retweet_layout);
        retweetUserName = (TextView) convertView
                .findViewById(R.id.retweet_user_name);
    }

}
