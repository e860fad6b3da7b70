/*
 * The base for feed parsers that turn a downloaded stream into a cached model. A null result is
 * reported by the fetcher as a parser error.
 */
package com.quasatec.gametimelibrary.feedmanager;

import java.io.InputStream;

public abstract class CachableModelParser<T> {
    public abstract CachableModel<T> parse(InputStream is);
}
