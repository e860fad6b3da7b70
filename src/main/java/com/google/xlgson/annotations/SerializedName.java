package com.google.xlgson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that indicates this member should be serialized to JSON with
 * the provided name value as its field name. This annotation will override any
 * {@link com.google.xlgson.FieldNamingPolicy}, including the default field naming
 * policy, that may have been set on the {@link com.google.xlgson.Gson} instance.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {

  /**
   * @return the desired name of the field when it is serialized or deserialized
   */
  public String value();
}
