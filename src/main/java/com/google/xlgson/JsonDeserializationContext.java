package com.google.xlgson;

import java.lang.reflect.Type;

/**
 * Context for deserialization that is passed to a custom deserializer during invocation of its
 * {@link JsonDeserializer#deserialize(JsonElement, Type,
 * JsonDeserializationContext)} method.
 *
 * @see JsonDeserializer
 */
public interface JsonDeserializationContext {

  /**
   * Invokes default deserialization on the specified object. It should never be invoked on the
   * element received as a parameter of the
   * {@link JsonDeserializer#deserialize(JsonElement, Type,
   * JsonDeserializationContext)} method as this may lead to an infinite recursion. You should use
   * this method when you are instantiating an object of a base class that has a custom deserializer
   * registered. This method would recursively call back your custom deserializer again. Instead,
   * call this method and Gson will perform the deserialization ignoring any custom deserializer
   * for this type.
   *
   * @param json the parsed {@link JsonElement} that needs to be deserialized.
   */
  public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
