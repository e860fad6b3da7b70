package com.quasatec.inappbilling;

/**
 * Constants of the Android Market billing API (version 2).
 */
public class Constants {

    /**
     * Response codes of the Market billing service, in the order of their numeric values.
     */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /**
         * Converts a numeric response code; an unknown value is RESULT_ERROR.
         */
        public static ResponseCode valueOf(int index) {
            ResponseCode[] values = ResponseCode.values();
            if (index < 0 || index >= values.length) {
                return RESULT_ERROR;
            }
            return values[index];
        }
    }
}
