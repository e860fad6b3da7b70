/*
 * Activity for composing a reply. It prefills the edit field with "@" plus the name from the
 * launching intent, shows how many characters are left under TwitterUtils.TWITTER_CHARACTER_COUNT,
 * and passes the text to TwitterActionsManager when the post button is tapped. The activity is its
 * own reply listener: on success it shows a toast and closes, and on failure it shows an error
 * toast and stays open. onCreate's order matters, because views must be bound before listeners
 * attach and the extras must be read before the field is prefilled.
 */
package com.quasatec.gametimelibrary.twitter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatec.gametimelibrary.R;

public class TwitterPostScreen extends Activity implements
        TwitterReplyAsyncTask.OnTwitterRepliedListener {
    private TextView remainingCountView;
    private EditText twitterEditField;
    private Button tweetPostButton;
    private String replyUserName;
    private boolean isAllStar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.twitter_post);

        initializeUI();
        setButtonClickListeners();
        getIntentExtras();
        prepopulateEditTextAndShiftCursor();
    }

    private void prepopulateEditTextAndShiftCursor() {
        // setText fires the watcher registered in initializeUI, so the remaining count is correct
        // from the start, and the selection then puts the cursor after the prefilled mention.
        twitterEditField.setText("@" + replyUserName + " ");
        twitterEditField.setSelection(twitterEditField.getText().length());
    }

    private void getIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            replyUserName = intent.getStringExtra(TwitterUtils.REPLY_USER_NAME);
            isAllStar = intent.getBooleanExtra("isAllStarVideo", false);
        }
    }

    private void setButtonClickListeners() {
        tweetPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless both an access token and a secret are stored, and no
                // message is shown in that case.
                if (TwitterUtils.isAuthenticatedAndSaved()) {
                    startTwitterPost();
                }
            }
        });
    }

    private void initializeUI() {
        tweetPostButton = (Button) findViewById(R.id.twitter_post);
        remainingCountView = (TextView) findViewById(R.id.remaining_count);
        twitterEditField = (EditText) findViewById(R.id.twitter_edit_field);
        twitterEditField.addTextChangedListener(twitterTextWatcher);
    }
    
    /**
     * Field initializers run before onCreate, so this watcher already exists when initializeUI
     * registers it.
     */
    private TextWatcher twitterTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateTwitterCount();
        }
    };
    
    private void startTwitterPost() {
        TwitterActionsManager twitterActionsManager = new TwitterActionsManager(this);
        twitterActionsManager.startTwitterReply(this, twitterEditField.getText().toString(), isAllStar);
    }

    @Override
    public void onTwitterReplySuccess() {
        Toast.makeText(this, "Tweet successfully posted!", Toast.LENGTH_LONG).show();
        
        // Only the success path closes the screen; after an error the typed text stays in the
        // field.
        finish();
    }

    @Override
    public void onTwitterReplyError() {
        Toast.makeText(
                this,
                "Error: Could not post tweet! " +
                "Check if you have the correct time set in your phone's settings. " +
                "If you are tweeting the same message, please wait before you try again.",
                Toast.LENGTH_LONG).show();
    }
    
    /**
     * Updates the Twitter character count everytime it changes
     */
    private void updateTwitterCount() {
        // Example: 150 characters gives 140 - 150 = -10, shown in red with posting disabled, while
        // exactly 140 gives 0 and keeps the button enabled.
        int count = TwitterUtils.TWITTER_CHARACTER_COUNT - twitterEditField
                .getText().length();
        remainingCountView.setText(Integer.toString(count));

        if (count < 0) {
            remainingCountView.setTextColor(Color.RED);
            tweetPostButton.setEnabled(false);
        } else {
            remainingCountView.setTextColor(Color.WHITE);
            tweetPostButton.setEnabled(true);
        }
    }
}
