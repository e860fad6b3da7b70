package com.quasatec.gametimelibrary.leaguepass;

/**
 * The akamai "stream" object of a stream URL answer. When the answer has no stream, only the
 * error type of its "error" object is kept (see LeaguePassParser.parseStreamData).
 */
public class LeaguePassStream {
    private String url;
    private String errorType;

    public String getUrl() {
        return url;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }
}
