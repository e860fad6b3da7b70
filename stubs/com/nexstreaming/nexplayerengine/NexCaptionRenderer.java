// Stands in for the NexStreaming player engine's CEA-608 caption view (NexPlayer SDK): the stand-in engine
// delivers no captions, so it accepts the calls and draws nothing.
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.view.View;

public class NexCaptionRenderer extends View {
    public NexCaptionRenderer(Context context, int width, int height) {
        super(context);
    }

    public void SetData(NexClosedCaption caption) {
    }

    public void makeBlankData() {
    }

    public void setBGCaptionColor(NexClosedCaption.CaptionColor color, int alpha) {
    }

    public void setRenderArea(int left, int top, int width, int height) {
    }
}
