/*
 * Contract for a URL-driven video player with play, offset, pause, resume, seek and release
 * operations.
 */
package com.quasatec.gametimelibrary.video;

public interface IVideoPlayer {
  void playVideoFromUrl(String url);

  void playVideoFromUrlWithTimeOffset(String url, int offsetSeconds);

  void stopVideo();

  void pauseVideo();

  void resumeVideo();

  void seekTo(int seconds);

  int getVideoDuration();

  boolean isInitialized();

  void releaseResources();
}
