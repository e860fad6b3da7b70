/*
 * Describes how one player-tracking category is requested and labelled: its category type, the
 * keys of its header columns, a description and header key for its lead column, and the URL its
 * data comes from. All values except the type are filled in through setters after construction.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;

public class PlayerTrackingModel {
        private PlayerTrackingUtils.PlayerTrackingCategoryType categoryType;

        private String[] headerKeys;

        private String leadCategoryDescription;

        private String leadColumnHeaderKey;

        private String categoryUrl;

        public PlayerTrackingModel(PlayerTrackingUtils.PlayerTrackingCategoryType type) {
            // Starts with three null slots; setHeaderKeys replaces the array rather than copying
            // into it, so its length can change.
            headerKeys = new String[3];
            categoryType = type;
        }

        public PlayerTrackingUtils.PlayerTrackingCategoryType getCategoryType() {
            return categoryType;
        }

        /**
         * Returns the array itself, so changes a caller makes are seen by this model.
         */
        public String[] getHeadersKey() { return headerKeys; }

        public void setHeaderKeys(String[] headersKey) {
            headerKeys = headersKey;
        }

        public String getCategoryUrl() {
            return categoryUrl;
        }

        public void setCategoryUrl(String categoryUrl) {
            this.categoryUrl = categoryUrl;
        }

        public String getLeadCategoryDescription() {
            return leadCategoryDescription;
        }

        public void setLeadCategoryDescription(String leadCategoryDescription) {
            this.leadCategoryDescription = leadCategoryDescription;
        }

        public String getLeadColumnHeaderKey() {
            return leadColumnHeaderKey;
        }

        public void setLeadColumnHeaderKey(String leadColumnHeaderKey) {
            this.leadColumnHeaderKey = leadColumnHeaderKey;
        }
    }
