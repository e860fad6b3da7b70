/*
 * Carries one push request type and, for category requests, an array of category names for the
 * subscriber queue. The second constructor accepts only REGISTER_PUBLISHER and leaves categories
 * null. equals compares the type and the category contents without regard to order.
 */
package com.quasatec.gametimelibrary.push;

import java.util.Arrays;

public class PushRequest {

    public enum RequestType {
        REGISTER_CATEGORY, UNREGISTER_CATEGORY, REGISTER_PUBLISHER
    }

    private RequestType type;
    private String[] categories;

    // String categories must be passed if RequestType is REGISTER_CATEGORY or UNREGISTER_CATEGORY
    public PushRequest(RequestType type, String[] categories) {
        this.type = type;
        this.categories = categories;
    }

    // No state passed if RequestType is REGISTER_PUBLISHER
    public PushRequest(RequestType type) {
        // Any other type throws IllegalArgumentException, so this form can only build publisher
        // requests.
        if (type == RequestType.REGISTER_PUBLISHER) {
            this.type = type;
        } else {
            throw new IllegalArgumentException("This constructor can only be used with the RequestType REGISTER_PUBLISHER");
        }
    }

    public RequestType getType() {
        return type;
    }

    public String[] getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        // The label is "Register: " only for REGISTER_CATEGORY and "Unregister: " for any other
        // type. A null categories array replaces the whole string. For example,
        // UNREGISTER_CATEGORY with ["a","b"] gives "Unregister: a, b".
        String str = (type == RequestType.REGISTER_CATEGORY ? "Register: " : "Unregister: ");

        if (categories == null) {
            str = "publisher (from trackers)";
        } else {
            for (int i=0; i < categories.length ; i++) {
                str += categories[i];
                if (i != categories.length - 1) {
                    str += ", ";
                }
            }
        }
        return str;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other instanceof PushRequest) {
            PushRequest that = (PushRequest) other;
            // Equal when the types match and either the arrays are the same reference (including
            // both null) or they have the same length and the other array contains every element
            // of this one. So ["a","b"] equals ["b","a"], and repeated entries are not counted.
            result = (this.type == that.getType() &&
                    (categories == that.categories || // covers case where both are null
                    (this.categories != null && that.getCategories() != null &&
                    this.categories.length == that.getCategories().length &&
                    Arrays.asList(that.getCategories()).containsAll(Arrays.asList(this.categories)))));
        }
        return result;
    }
}
