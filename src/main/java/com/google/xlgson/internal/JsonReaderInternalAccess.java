package com.google.xlgson.internal;

import com.google.xlgson.stream.JsonReader;

import java.io.IOException;

/**
 * Internal-only APIs to access {@link JsonReader} package-private accessors within this package.
 */
public abstract class JsonReaderInternalAccess {

  /**
   * Static hook that stays null until some implementation is assigned to it.
   */
  public static JsonReaderInternalAccess INSTANCE;

  public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
