// Stands in for the FreeWheel ad SDK (tv.freewheel.ad): one ad request's context.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Declares the calls for one ad request: setup, adding slots, submitting with a timeout, looking
 * up slots by time position class or custom ID, setting video state, and disposal.
 */
public interface IAdContext {
    IConstants getConstants();

    void addEventListener(String eventType, IEventListener listener);

    void addKeyValue(String key, String value);

    void setActivity(Activity activity);

    void setProfile(String profile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile, String defaultSiteSectionSlotProfile);

    void setSiteSection(String customId, int pageViewRandom, int networkId, int idType, int fallbackId);

    void setCapability(String capability, int status);

    void setParameter(String name, String value, int level);

    void setVideoAsset(String customId, double duration, String location, boolean autoPlay, int viewRandom, int networkId, int idType, int fallbackId);

    void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence, double maxDuration, String acceptPrimaryContentType, String acceptContentType, double minDuration);

    void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile, boolean acceptCompanion, String acceptPrimaryContentType, String acceptContentType);

    void registerVideoDisplayBase(FrameLayout base);

    void submitRequest(double timeoutSeconds);

    ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);

    ISlot getSlotByCustomId(String customId);

    void setVideoState(int videoState);

    void dispose();
}
