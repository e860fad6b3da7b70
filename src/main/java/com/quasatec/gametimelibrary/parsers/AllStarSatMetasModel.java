package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;

/**
 * Model that contains all metadata info
 */
public class AllStarSatMetasModel  implements Serializable {
    /**
     * Changing the fields of this Serializable class without changing this value lets older
     * serialized copies be read against the new layout.
     */
    private static final long serialVersionUID = -1165144031659021284L;


    /**
     * active and freq are raw ints; no range or meaning is enforced here.
     */
    private int active;

    private int freq;

    private String cacheFolder;

    /**
     * Retrieves cacheFolder
     * @return cacheFolder
     */
    public String getCacheFolder() {
        return cacheFolder;
    }

    /**
     * Retrieves freq
     * @return freq
     */
    public int getFreq() {
        return freq;
    }

    /**
     * Retrieves active
     * @return active
     */
    public int getActive() {
        return active;
    }



}
