/*
 * Callbacks for playback events, with the duration and progress values given in whole seconds.
 */
package com.quasatec.gametimelibrary.video;

public interface IVideoEventListener {
  void onVideoStart();

  void onVideoReachedEndOfContent();

  void onBufferingStart();

  void onBufferingEnd();

  void onFatalError();

  void onMaxDurationReceived(int seconds);

  void onVideoProgressUpdate(int newProgressInSeconds);
}
