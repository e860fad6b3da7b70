// Stands in for the FreeWheel ad SDK's ad context (tv.freewheel.ad): accepts the request's settings and, on
// submit, tells the EVENT_REQUEST_COMPLETE listeners on the main Looper that the request succeeded with no slots.
package tv.freewheel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

class AdContext implements IAdContext {
    private final Constants constants = new Constants();
    private final HashMap<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean disposed;

    public IConstants getConstants() {
        return constants;
    }

    public synchronized void addEventListener(String eventType, IEventListener listener) {
        if (!listeners.containsKey(eventType)) {
            listeners.put(eventType, new ArrayList<IEventListener>());
        }
        listeners.get(eventType).add(listener);
    }

    /**
     * Key-values are dropped in this stub, while FreeWheel's SDK adds them to the ad request it
     * submits.
     */
    public void addKeyValue(String key, String value) {
    }

    public void setActivity(Activity activity) {
    }

    public void setProfile(String profile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile, String defaultSiteSectionSlotProfile) {
    }

    public void setSiteSection(String customId, int pageViewRandom, int networkId, int idType, int fallbackId) {
    }

    public void setCapability(String capability, int status) {
    }

    public void setParameter(String name, String value, int level) {
    }

    public void setVideoAsset(String customId, double duration, String location, boolean autoPlay, int viewRandom, int networkId, int idType, int fallbackId) {
    }

    public void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence, double maxDuration, String acceptPrimaryContentType, String acceptContentType, double minDuration) {
    }

    public void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile, boolean acceptCompanion, String acceptPrimaryContentType, String acceptContentType) {
    }

    public void registerVideoDisplayBase(FrameLayout base) {
    }

    /**
     * No request leaves the device in this stub and timeoutSeconds is ignored, unlike FreeWheel's
     * SDK, which sends the ad request to its ad server and reports the outcome when the response
     * arrives or the timeout passes.
     */
    public void submitRequest(double timeoutSeconds) {
        main.post(new Runnable() {
            public void run() {
                final String type = constants.EVENT_REQUEST_COMPLETE();
                final HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("success", "true");
                IEvent event = new IEvent() {
                    public String getType() {
                        return type;
                    }

                    public HashMap<String, Object> getData() {
                        return data;
                    }
                };
                List<IEventListener> toCall;
                synchronized (AdContext.this) {
                    List<IEventListener> registered = listeners.get(type);
                    toCall = registered == null ? new ArrayList<IEventListener>() : new ArrayList<IEventListener>(registered);
                }
                for (IEventListener listener : toCall) {
                    if (disposed) {
                        return;
                    }
                    listener.run(event);
                }
            }
        });
    }

    public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
        return new ArrayList<ISlot>();
    }

    public ISlot getSlotByCustomId(String customId) {
        return null;
    }

    public void setVideoState(int videoState) {
    }

    public void dispose() {
        disposed = true;
    }
}
