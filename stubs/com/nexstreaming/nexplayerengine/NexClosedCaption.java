// Stands in for the NexStreaming player engine's caption data (NexPlayer SDK).
package com.nexstreaming.nexplayerengine;

public class NexClosedCaption {
    public enum CaptionColor {
        BLACK
    }

    private int textType;

    public int getTextType() {
        return textType;
    }
}
