package com.google.xlgson;

import java.lang.reflect.Type;

/**
 * Creates a new instance of the class specified as parameter. Useful for creating instances if the
 * default constructor does not work.
 * <p/>
 * If you just need to register a handler for a generic type you can use the {@link
 * GsonBuilder#registerTypeAdapter(Type, Object)} method with a defined {@link JsonSerializer},
 * {@link JsonDeserializer} or {@link InstanceCreator} (or an {@link TypeAdapter} as an alternative
 * for all three).
 *
 * @see GsonBuilder#registerTypeAdapter(Type, Object)
 */
public interface InstanceCreator<T> {

  /**
   * Creates a default instance of the specified type. Can return {@code null} if the type cannot be
   * instantiated.
   */
  public T createInstance(Type type);

}
