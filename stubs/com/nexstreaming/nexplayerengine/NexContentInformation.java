// Stands in for the NexStreaming player engine's content information (NexPlayer SDK).
package com.nexstreaming.nexplayerengine;

public class NexContentInformation {
    public int mMediaDuration;
}
