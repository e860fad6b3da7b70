/*
 * Shows the web page whose URL arrives in the launching intent inside a WebView, with the action
 * bar showing load progress and a refresh item. onCreate sets the title and progress bar, finds
 * the two containers, applies the WebView settings and then loads or restores the page; the
 * WebViewClient and WebChromeClient are installed before that first load. The WebViewClient turns
 * a Twitter OAuth callback URL into an activity result, and sends dial and deep-link URLs to other
 * apps. The WebChromeClient moves embedded video into a full screen container, tracked through
 * customView, customViewCallback, hasRotated and menu. Back, the menu items and onStop leave that
 * mode through hideCustomFullScreenPlaybackView, and onDestroy destroys the WebView after a delay.
 */
package com.quasatec.gametimebig;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.quasatec.gametimelibrary.twitter.TwitterUtils;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the network listener, so a reconnection reloads the page from the intent URL through
 * setUpView(null), dropping the page history position.
 */
public class WebViewScreen extends BaseImageLoadingActivity implements InternetConnectivityReceiver.OnNetworkConnectedListener {

    /**
     * Intent extra key; when true, initWebViewSettings replaces the WebView's default user agent
     * with a fixed string.
     */
    public static final String USES_DESKTOP_USER_AGENT = "usesDesktopUserAgent";
    /**
     * Prefix of URLs that shouldOverrideUrlLoading hands to an ACTION_VIEW intent instead of
     * loading them in the page.
     */
    private static final String GAME_TIME_DEEPLINK = "gametime://com.quasatec.gametime";
    /**
     * Intent extra key read by setUpView; it defaults to true, so the refresh item shows unless
     * the caller passes false.
     */
    public static final String SHOW_REFRESH = "show_refresh";

    private WebView webView;
    private String url;
    private boolean showRefresh = false;
    /**
     * Progress bar in the custom action bar view: shown on page start, advanced by
     * onProgressChanged and hidden at 100 or on page finish.
     */
    private ProgressBar webViewLoadProgress;
    /**
     * Non-null exactly while an embedded video is shown full screen; isInFullScreenEmbedVideoMode
     * relies on this.
     */
    private View customView;
    /**
     * Handed over together with customView; it must be told when that view is removed so the page
     * can release the video.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * mainContentView holds the page and mainCustomViewContainer the full screen video; while
     * video plays the page container is GONE.
     */
    private FrameLayout mainContentView;
    private FrameLayout mainCustomViewContainer;
    /**
     * Reused each time a full screen view is added, so the view fills the container and is
     * centered.
     */
    private FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    // Indices of the items in the options menu
    private static final int WEB_REFRESH_MENU = 0;
    /**
     * The close item follows refresh in the inflated menu; both indices must match the item order
     * in R.menu.webview_menu.
     */
    private static final int WEB_CLOSE_FULL_SCREEN_MENU_INDEX = WEB_REFRESH_MENU + 1;

    /**
     * Set when the configuration changes and reset when full screen video is shown or hidden.
     */
    private boolean hasRotated = false;
    /**
     * Captured in onCreateOptionsMenu and null until then, so every use checks it first.
     */
    private Menu menu;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        setupActionBarTitle();
        initWebContainers();
        initWebViewSettings();
        // Runs last because loading needs the containers found and the settings applied; it may
        // finish the activity when no URL was given.
        setUpView(savedInstanceState);

        new ReconnectedManager(this, this);
    }

    private void initWebViewSettings() {
        // Looks the WebView up directly because the webView field is only assigned later, in
        // loadUrlToWebView.
        WebSettings webSettings = ((WebView) findViewById(R.id.web_view)).getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
        //Support webview's html5 local storage
        webSettings.setDomStorageEnabled(true);
        // Plugin state is only set on FROYO and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }

		// Expects the intent to carry extras; a missing key reads as false and keeps the default
		// user agent.
		boolean usesDesktopUserAgent = getIntent().getExtras().getBoolean(USES_DESKTOP_USER_AGENT);
		if (usesDesktopUserAgent) {
			webSettings.setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) " +
                    "AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
		}
	}

    private void initWebContainers() {
        mainContentView = (FrameLayout) findViewById(R.id.main_content);
        mainCustomViewContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
    }

    private void setupActionBarTitle() {
        Intent intent = getIntent();
        // The title is optional; without it the action bar keeps its current title.
        if (intent != null && intent.hasExtra("title")) {
            setActionBarTitle(intent.getStringExtra("title"));
        }
        // The progress bar lives in the custom action bar layout supplied by getActionBarLayoutID.
        webViewLoadProgress = (ProgressBar)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_webview_progress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh first leaves full screen video so the page is visible again, then reloads it.
        if (item.getItemId() == R.id.refresh) {
            if (isInFullScreenEmbedVideoMode()) {
                hideCustomFullScreenPlaybackView();
            }
            refreshPage();
        } else if (item.getItemId() == R.id.close_full_screen_playback) {
            if (isInFullScreenEmbedVideoMode()) {
                hideCustomFullScreenPlaybackView();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshPage() {
        // Reloads through JavaScript in the page, so the page currently shown is reloaded, not
        // necessarily the URL from the intent.
        this.webView.loadUrl("javascript:window.location.reload( true )");
    }

    private boolean isInFullScreenEmbedVideoMode() {
        return this.customView != null;
    }

    @Override
    protected boolean isAudioMenuItemEnabled() {
        // Turns off the base class's audio menu item for this screen.
        return false;
    }

    private void setInitZoomForXLargeTabletAboutPage(){
        // Applies only on extra large screens in landscape and only when the URL equals one fixed
        // page whose query carries the build version.
        if(Utility.isScreenXLarge(this) && (WebViewScreen.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (url.equals("http://www.nba.com/mobile/apps/noseason/androidtablet/AboutGameTime/index.html?ver=" + LibraryUtilities.getBuildVersion("1.0.0")))) {
            if(Utility.isScreenHdpi(this)){
                // The scale is a percentage: 200 shows the page at twice its size; densities other
                // than these two keep the WebView's default.
                webView.setInitialScale(200);
            }else if(Utility.isScreenXhdpi(this)){
                webView.setInitialScale(260);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView stays null if setUpView finished the activity for a missing URL.
        if (webView != null) {
            webView.onResume();
        }
    }

    private void setUpView(Bundle savedInstanceState) {
        url = getUrlFromIntent();
        showRefresh = getIntent().getBooleanExtra(SHOW_REFRESH,true);

        // finish() does not end onCreate early, so webView stays null and later callbacks must
        // check for it.
        if (url == null){
            Logger.e("Null URL was passed into the WebViewScreen.");
            finish();
        }else{
            loadUrlToWebView(url, savedInstanceState);
        }
    }

    private String getUrlFromIntent() {
        // Assumes the intent has extras; a missing url key yields null, which setUpView handles.
        return getIntent().getExtras().getString("url");
    }

    private void loadUrlToWebView(String url, Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.web_view);

        // A restore installs the clients and listeners too, then restores the page instead of
        // loading the URL.
        if (savedInstanceState != null){
            setWebViewProperties();
            webView.restoreState(savedInstanceState);
        }else{
            setWebViewProperties();
            webView.loadUrl(url);
        }
    }

    private void setWebViewProperties() {
        // Everything is installed before restoreState or loadUrl, so the clients see the very
        // first page load.
        initShowKeyboardForKindle();
        setInitZoomForXLargeTabletAboutPage();
        initWebViewClient();
        initWebChromeClient();
        initDownloadListener();
    }

    private void initShowKeyboardForKindle() {
        // Takes focus at once so a text field in the page can raise the soft keyboard.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Focus is requested again on each press and release in case another view
                        // has taken it.
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                // Returning false leaves the touch to the WebView for scrolling, zoom and links.
                return false;
            }
        });
    }

    /**
     * Adds a listener for downloads and opens the download URL in a separate
     * app
     */
    private void initDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download goes to whichever app handles ACTION_VIEW for its URL; the WebView
                // itself saves nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Adds a WebViewClient to handle certain events when the urls are loaded.
     */
    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden on finish as well as when progress reaches 100.
                if (webViewLoadProgress != null) {
                    webViewLoadProgress.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Twitter OAuth callback: return the verifier to the caller and close the screen.
                if (url != null && url.contains(getResources().getString(R.string.twitter_callback))) {
                    // The request token the caller stored in the intent when it started the
                    // sign-in flow.
                    String initialRequestToken = getIntent().getExtras()
                            .getString("request_token");

                    Uri uri = Uri.parse(url);
                    String oAuthVerifier = uri.getQueryParameter("oauth_verifier");
                    String returnedRequestToken = uri.getQueryParameter("oauth_token");

                    // The verifier is written into the launching intent, which is then returned as
                    // the result data.
                    getIntent().putExtra("oauth_verifier", oAuthVerifier);

                    // Result code 4 marks a token mismatch and 1 a match; case is ignored, so a
                    // stored abc and a returned ABC count as a match.
                    if (!initialRequestToken.equalsIgnoreCase(returnedRequestToken)) {
                        setResult(4, getIntent());
                    } else {
                        setResult(1, getIntent());
                    }

                    finish();
                } else if (url != null && url.startsWith("tel:")) {
                    //open the dialer if url begins with the telephone number url prefix
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebViewScreen.this, "No installed application to dial this number.", Toast.LENGTH_SHORT).show();
                    }
                } else if (url != null && url.startsWith(GAME_TIME_DEEPLINK)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebViewScreen.this, "No installed application to handle deeplink.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Any other URL, including null, loads normally inside this WebView.
                    return false;
                }
                // Returning true tells the WebView the URL was handled here and must not be
                // loaded.
                return true;
            }

            /**
             * Shows the load progress indicator when a page starts loading.
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webViewLoadProgress != null) {
                    webViewLoadProgress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Handles events about the WebView.
     */
    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            @SuppressLint("NewApi")
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // ignore requests to make embedded video full screen if a video is already in full screen
                if (isInFullScreenEmbedVideoMode()) {
                    callback.onCustomViewHidden();
                    return;
                }

                // A configuration change before this video was shown must not affect how it is
                // hidden, so the flag starts fresh.
                hasRotated = false;
                mainCustomViewContainer.addView(view, COVER_SCREEN_GRAVITY_CENTER);
                customView = view;
                customViewCallback = callback;
                mainContentView.setVisibility(View.GONE);
                mainCustomViewContainer.setVisibility(View.VISIBLE);
                mainCustomViewContainer.bringToFront();

                if (menu != null) {
                    // hide the refresh button when video is in full screen
                    menu.getItem(WEB_REFRESH_MENU).setVisible(false);
                }

                if (menu != null) {
                    //display the close expand view button when video is in full screen
                    menu.getItem(WEB_CLOSE_FULL_SCREEN_MENU_INDEX).setVisible(true);
                }
            }

            @Override
            public void onHideCustomView() {
                // on KitKat and later the full screen view is hidden even after a rotation
                if (!hasRotated || deviceIsKitKatOrGreater()) {
                    hideCustomFullScreenPlaybackView();
                }
            }

            private boolean deviceIsKitKatOrGreater() {
                return Build.VERSION.SDK_INT >= 19;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webViewLoadProgress != null) {
                    // Values below 100 advance the bar; 100 hides it instead.
                    if (newProgress != 100) {
                        webViewLoadProgress.setProgress(newProgress);
                    } else {
                        webViewLoadProgress.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /** 
     * Leaves full screen video mode and restores the main content and menu.
     */
    private void hideCustomFullScreenPlaybackView() {
        // Guards against a second call after the view is already gone.
        if (customView != null){
            customView.setVisibility(View.GONE);
            mainCustomViewContainer.removeView(customView);
            // Cleared before the callback, so isInFullScreenEmbedVideoMode reads false from here
            // on.
            customView = null;

            // notify wrapped Android View that it has been released
            customViewCallback.onCustomViewHidden();
            mainContentView.setVisibility(View.VISIBLE);
            hasRotated = false;
            // Shows refresh again and hides the close item, unless the intent turned refresh off.
            setupRefreshButton(menu);
        }
    }

    /**
     * For supporting HTML5's embeded videos controls (i.e. close and full screen
     * embeded video)
     */
    @Override
    public void onBackPressed() {
        // Back first leaves full screen video, then steps back through page history, and only then
        // closes the screen.
        if (isInFullScreenEmbedVideoMode()) {
            hideCustomFullScreenPlaybackView();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends full screen playback so the page is told its video view was
        // released.
        if(isInFullScreenEmbedVideoMode() && customViewCallback != null) {
            hideCustomFullScreenPlaybackView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only onHideCustomView reads this flag; any configuration change sets it, not just
        // rotation.
        this.hasRotated = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        setHomeIconPadding(15,0,0,0);

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_menu, menu);
        // Item 0 is the refresh item, kept in the action bar rather than the overflow.
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared and only ever hides; showing refresh again is left
        // to setupRefreshButton.
        if (!showRefresh){
            menu.getItem(WEB_REFRESH_MENU).setVisible(false);
        }
        return true;
    }

    private void setupRefreshButton(Menu menu) {
        if (menu != null) {
            if (!showRefresh) {
                menu.getItem(WEB_REFRESH_MENU).setVisible(false);
            } else {
                // display the refresh button and hide the close expanded view button
                menu.getItem(WEB_REFRESH_MENU).setVisible(true);
                menu.getItem(WEB_CLOSE_FULL_SCREEN_MENU_INDEX).setVisible(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Clears the Twitter auth-started flag each time the screen pauses.
        TwitterUtils.setAuthStartedFlag(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // delay the destruction of the webview so that zoom controls can disappear on time.

        // calculate when the zoom controls would be dismissed so that we can decide when to destroy the webview.
        long delayTime = ViewConfiguration.getZoomControlsTimeout() + 1000L;

        // A TimerTask runs on the Timer's own thread, so the WebView is destroyed on the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // this makes the webview and its zoom controls disappear right away
                        if (webView != null) {
                            webView.setVisibility(View.GONE);
                            webView.destroy();
                        }
                    }
                });
            }
        }, delayTime);
    }

    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
        // Passing null forces a fresh load of the intent URL rather than a restore, and installs
        // the clients and listeners again.
        setUpView(null);
    }

    @Override
    protected int getActionBarLayoutID() {
        // Supplies the action bar layout that holds the progress bar found in setupActionBarTitle.
        return R.layout.actionbar_title_webview;
    }
}
