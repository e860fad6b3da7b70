package com.quasatec.gametimelibrary.feedmanager;

import java.io.InputStream;

/**
 * A parse that returns null is reported to listeners as a parser error.
 */
public abstract class CachableModelParser {
    public abstract CachableModel parse(InputStream is);
}
