package com.quasatec.gametimelibrary.leaguepass;

import com.google.xlgson.Gson;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassError;
import com.xtremelabs.utilities.Logger;

import java.util.List;

/**
 * Result of an in-app purchase authentication call. Gson fills it from the response JSON, or
 * InAppRequest fills it field by field. Renaming a field changes the JSON key Gson reads.
 */
public class InAppPurchaseAuth {

    /**
     * Null when the response has no privileges; the has...Privileges checks treat that as false.
     */
    private List<String> privileges;
    private List<LeaguePassError> errors;
    private String tid;
    private String authid;
    private boolean authorized;
    private String authz;
    /**
     * An absolute time in milliseconds, compared with System.currentTimeMillis() by isExpired.
     */
    private long expiration;
    private boolean success;

    /**
     * @return tid The Token ID
     */
    public String getTid() {
        return tid;
    }

    /**
     * @param tid the Token ID
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * @return authorized - boolean whether or not Authorized
     */
    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * @param authorized whether or not device is authorized
     */
    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    /**
     * @return authz STRING-- authZ to send in future calls
     */
    public String getAuthz() {
        return authz;
    }

    /**
     * @param authz STRING-- authZ to send in future calls
     */
    public void setAuthz(String authz) {
        this.authz = authz;
    }

    /**
     * @return expiration time in milliseconds
     */
    public long getExpiration() {
        return expiration;
    }

    /**
     * @param expiration time in milliseconds
     */
    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    /**
     * @return true if the expiration time has passed
     */
    public boolean isExpired() {
        // An expiration of 0, which is what an absent key gives, always counts as expired.
        return expiration < System.currentTimeMillis();
    }

    /**
     * @return success RESPONSE -- whether the request succeeded
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @param success RESPONSE -- whether the request succeeded
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @return LIST OF PRIVLEGES -- privileges
     */
    public List<String> getPrivileges() {
        return privileges;
    }

    /**
     * @param privileges SET THE LIST OF PRIVLEGES -- privileges
     */
    public void setPrivileges(List<String> privileges) {
        this.privileges = privileges;
    }

    /**
     * @return errors -- in case authentication returned any errors
     */
    public List<LeaguePassError> getErrors() {
        return errors;
    }

    /**
     * @param errors the errors returned by authentication
     */
    public void setErrors(List<LeaguePassError> errors) {
        this.errors = errors;
    }

    /**
     * @return authid -- the authentication id
     */
    public String getAuthid() {
        return authid;
    }

    /**
     * @param authid the authentication id
     */
    public void setAuthid(String authid) {
        this.authid = authid;
    }

    @Override
    public String toString() {
        // Calling toString also writes two debug log lines, one of them with the time left until
        // expiration.
        Logger.d("BILLING_LOGGER - InAppPurchaseAuth Response Data ="
                + "InAppPurchaseToken [tid=" + tid + ", authid=" + authid + ", authorized=" + authorized + ", authz=" + authz + ", expiration=" + expiration + ", success=" + success
                + ", privleges="
                + getPrivilegesInSingleString() + ", errors=" + errors + "]");
        Logger.d("BILLING_LOGGER - InAppPurchaseAuth Response Data CurrentTime=%s ExpiryTime%s ExpiringIn=%s", System.currentTimeMillis(), expiration,
                (expiration - System.currentTimeMillis()));

        return "InAppPurchaseToken [tid=" + tid + ", authid=" + authid + ", authorized=" + authorized + ", authz=" + authz + ", expiration=" + expiration + ", success=" + success
                + " ,privleges="
                + getPrivilegesInSingleString() + ", errors=" + errors + "]";
    }

    /**
     * Joins privileges with a trailing space, e.g. ["lpm","gtp"] gives "lpm gtp ". A null list
     * gives an empty result.
     */
    public String getPrivilegesInSingleString() {
        String listOfPrivelegesInOneString = "";
        if (privileges != null) {
            for (String privilege : privileges) {
                listOfPrivelegesInOneString = listOfPrivelegesInOneString + privilege + " ";
            }
        }
        return listOfPrivelegesInOneString;
    }

    /**
     * @return true if the User has the LPM privilege
     */
    public boolean hasLeaguePassMobilePrivileges() {
        logPrivilegesIfInDevModeTesting();

        // Matches whole list entries, either the "billing."-prefixed name or the bare name. A null
        // list means no privilege.
        return (privileges != null &&
                (privileges.contains("billing.lpm") || privileges.contains
                        ("lpm")));
    }

    /**
     * @return true if the User has the GTP privilege
     */
    public boolean hasGameTimePlusPrivileges() {
        logPrivilegesIfInDevModeTesting();

        return (privileges != null &&
                (privileges.contains("billing.gtp") || privileges.contains
                        ("gtp")));
    }

    /**
     * @return true if the User has the SLM privilege
     */
    public boolean hasSummerLeagueLivePrivileges() {
        logPrivilegesIfInDevModeTesting();

        return (privileges != null &&
                (privileges.contains("billing.slm") || privileges.contains
                        ("slm")));
    }

    private void logPrivilegesIfInDevModeTesting() {
    }

    /**
     * Returns null if Gson throws; InAppRequest then retries with manual JSON parsing.
     */
    public static InAppPurchaseAuth parseFromJsonString(String jsonStr) {
        InAppPurchaseAuth inappAuth = null;
        try {
            inappAuth = new Gson().fromJson(jsonStr, InAppPurchaseAuth.class);
        } catch (Exception e) {
            Logger.w("Cannot parse inappAuth using gson, proceed to manually parse, jsonStr: " + jsonStr, e);
        }

        return inappAuth;
    }

}
