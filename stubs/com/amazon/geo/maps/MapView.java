// Stands in for the Amazon Maps SDK (com.amazon.geo.maps): a plain view with no map tiles. It keeps a centre
// and span, draws its overlays on a grey ground and hands taps to them.
package com.amazon.geo.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    GeoPoint center = new GeoPoint(0, 0);
    int latSpanE6 = 180000000;
    int lonSpanE6 = 360000000;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The API key is ignored in this stub.
     */
    public MapView(Context context, String apiKey) {
        super(context);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return new Projection() {
            public GeoPoint fromPixels(int x, int y) {
                int width = Math.max(getWidth(), 1);
                int height = Math.max(getHeight(), 1);
                // Pixels map linearly across the span in this stub, unlike the SDK's map, which
                // uses a Mercator projection.
                return new GeoPoint(center.getLatitudeE6() + (int) ((height / 2 - y) * (long) latSpanE6 / height),
                        center.getLongitudeE6() + (int) ((x - width / 2) * (long) lonSpanE6 / width));
            }
        };
    }

    Point toPixels(GeoPoint point) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        return new Point(width / 2 + (int) ((point.getLongitudeE6() - (long) center.getLongitudeE6()) * width / lonSpanE6),
                height / 2 - (int) ((point.getLatitudeE6() - (long) center.getLatitudeE6()) * height / latSpanE6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches never pan or zoom this map, unlike the SDK's view; only a lifted finger reaches
        // the overlays, as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(point, this)) {
                    break;
                }
            }
        }
        return true;
    }
}
