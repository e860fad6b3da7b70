/*
 * Caches the child views of one tweet tile so list code can fill the tile without repeating view
 * lookups. All lookups happen once, in the constructor.
 */
package com.quasatec.gametimebig.gamedetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.R;

public class TwitterTileHolder {

    public TextView author;
    public TextView screenName;
    public TextView tweetText;
    public ImageView profileImage;
    public TextView timePosted;
    public ImageView twitterReplyTouch;
    public ImageView twitterRetweetTouch;
    public ImageView twitterFavoriteTouch;
    public LinearLayout retweetLayout;
    public TextView retweetUserName;

    public TwitterTileHolder(View convertView) {
        populateViewHolder(convertView);

    }

    /**
     * Each field is found by its id inside convertView. An id missing from the inflated layout
     * leaves its field null. A view of a different type than the cast throws ClassCastException
     * here rather than later when the tile is filled.
     */
    private void populateViewHolder(View convertView) {
        this.author = (TextView) convertView.findViewById(R.id.author);
        this.screenName = (TextView) convertView.findViewById(R.id.screen_name);
        this.tweetText = (TextView) convertView.findViewById(R.id.tweet_text);
        this.profileImage = (ImageView) convertView.findViewById(R.id.profile_image);
        this.timePosted = (TextView) convertView.findViewById(R.id.time_posted);
        this.twitterReplyTouch = (ImageView) convertView.findViewById(R.id.twitter_reply_touch);
        this.twitterRetweetTouch = (ImageView) convertView.findViewById(R.id.twitter_retweet_touch);
        this.twitterFavoriteTouch = (ImageView) convertView.findViewById(R.id.twitter_favorite_touch);
        this.retweetLayout = (LinearLayout) convertView.findViewById(R.id.retweet_layout);
        this.retweetUserName = (TextView) convertView.findViewById(R.id.retweet_user_name);
    }

}
