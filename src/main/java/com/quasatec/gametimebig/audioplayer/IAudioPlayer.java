/*
 * Minimal playback contract: stream audio from a URL, or stop.
 */
package com.quasatec.gametimebig.audioplayer;

public interface IAudioPlayer {
    
    public void playUrl(String audioStreamUrl);
    public void stop();
}
