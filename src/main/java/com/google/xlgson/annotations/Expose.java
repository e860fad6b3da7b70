package com.google.xlgson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that indicates this member should be exposed for JSON serialization or
 * deserialization.
 *
 * <p>This annotation has no effect unless you build {@link com.google.xlgson.Gson}
 * with a {@link com.google.xlgson.GsonBuilder} and invoke
 * {@link com.google.xlgson.GsonBuilder#excludeFieldsWithoutExposeAnnotation()} method.
 *
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {
  /**
   * If {@code true}, this field will be serialized.
   */
  public boolean serialize() default true;

  /**
   * If {@code true}, this field will be deserialized.
   */
  public boolean deserialize() default true;
}
