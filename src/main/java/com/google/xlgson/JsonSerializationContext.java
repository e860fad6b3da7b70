package com.google.xlgson;

import java.lang.reflect.Type;

/**
 * Context for serialization that is passed to a custom serializer during invocation of its
 * {@link JsonSerializer#serialize(Object, Type, JsonSerializationContext)} method.
 *
 * @see JsonSerializer
 */
public interface JsonSerializationContext {

  /**
   * Invokes default serialization on the specified object.
   *
   * @param src the object that needs to be serialized.
   * @return a {@link JsonElement} corresponding to the specified object.
   */
  public JsonElement serialize(Object src);

  /**
   * Invokes default serialization on the specified object passing the specified type information.
   * It should never be invoked on the element received as a parameter of the
   * {@link JsonSerializer#serialize(Object, Type, JsonSerializationContext)} method. Doing so will
   * result in an infinite loop since Gson will in-turn call back the current serializer.
   *
   * @param src the object that needs to be serialized
   * @param typeOfSrc the type for which the specified object should be serialized
   * @return a {@link JsonElement} corresponding to the specified object.
   */
  public JsonElement serialize(Object src, Type typeOfSrc);
}
