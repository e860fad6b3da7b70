package com.quasatec.gametimelibrary.models;

import com.google.xlgson.annotations.SerializedName;
import com.xtremelabs.utilities.StringUtil;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * JSON-mapped classic-game entry. JSON "eventDate" fills eventDate24hr and "eventDate12" fills
 * eventDate. Images and the display date are derived lazily and cached on first request.
 */
public class ClassicGameItem {

    @SerializedName("eventDate")
    private String eventDate24hr;

    @SerializedName("eventDate12")
    private String eventDate;

    @SerializedName("pubDate12")
    private String pubDate;

    @SerializedName("VideoID")
    private String videoId;

    @SerializedName("shortDescription")
    private String descriptionShort;

    @SerializedName("images")
    private ArrayList<ClassicGameItemImage> imagesArray;

    private String pubTimeEpoch;
    private String eventTimeEpoch;
    private String eventType;
    private String title;
    private String description;
    private TreeMap<Integer, String> treemapImages;
    private String formattedDate;


    public ClassicGameItem()
    {
        treemapImages = new TreeMap<>();
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getPubTimeEpoch() {
        return pubTimeEpoch;
    }

    public String getEventDate24hr() {
        return eventDate24hr;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTimeEpoch() {
        return eventTimeEpoch;
    }

    public String getEventType() {
        return eventType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionShort() {
        return descriptionShort;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Builds a width-to-source map once from imagesArray, sorted by ascending width. Images with
     * the same width keep the last source, an unparseable width is stored under key 0, and null
     * entries are skipped.
     */
    public TreeMap<Integer, String> getImagesTreemap() {

        if ((treemapImages == null || treemapImages.size() == 0) && imagesArray != null) {

            //map each image width to its source
            for (ClassicGameItemImage classicGameImage : imagesArray) {
                if (classicGameImage != null)
                    treemapImages.put(classicGameImage.getWidth(), classicGameImage.getImageSrc());
            }
        }

        return treemapImages;
    }

    /**
     * Keeps the text before the first space of eventDate, e.g. "3/14/2015 7:30 PM" gives
     * "3/14/2015", and caches it. A null eventDate leaves the result null.
     */
    public String getFormattedDate() {
        if (StringUtil.isEmpty(formattedDate) && eventDate != null) {
            String[] splitDate = eventDate.split(" ");

            if (splitDate != null && splitDate.length > 0) {
                formattedDate = splitDate[0];
            }
        }

        return formattedDate;
    }

}
