/*
 * Stores one XML element's attributes in a sorted map so callers can read them by key. The list of
 * attribute names is set first with setAttributeKeys. getAllAttributesForApiModel then copies each
 * named attribute from the parser's current tag into the map, and get or getString read the values
 * back.
 */
package com.quasatec.gametimelibrary.apimodel;

import java.io.Serializable;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

public abstract class ApiModel implements Serializable {

    private static final long serialVersionUID = -1679585441788022560L;
    /**
     * Keys share one TreeMap, so they must be mutually comparable; the String keys used by the
     * parser are, but mixing key types would throw ClassCastException on put.
     */
    protected final TreeMap<Object, Object> map = new TreeMap<Object, Object>();
    private String[] attributeKeys = new String[0];

    /**
     * The parser must sit on a start tag, since XmlPullParser throws IndexOutOfBoundsException
     * otherwise. An absent attribute is stored as an empty string rather than skipped: for keys d
     * and next on a tag carrying only d="x", the map gets d=x and next="".
     */
    public static void getAllAttributesForApiModel(final XmlPullParser parser, final ApiModel model) {
        String attribute = null;
        for (String attributeKey : model.getAttributeKeys()) {
            attribute = parser.getAttributeValue(null, attributeKey);
            if (attribute != null) {
                model.put(attributeKey, attribute);
            }
            else {
                model.put(attributeKey, "");
            }
        }
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public final void setAttributeKeys(final String[] attributeKeys) {
        this.attributeKeys = attributeKeys;
    }

    public final String[] getAttributeKeys() {
        return attributeKeys;
    }

    public String getString(Object key) {
        return (String)map.get(key);
    }

    public Object put(Object key, Object value) {
        return map.put(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{map: " + map + "}";
    }
}
