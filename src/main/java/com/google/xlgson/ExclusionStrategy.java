package com.google.xlgson;

/**
 * A strategy definition at class level and field level that provides
 * a way to specify class fields/types that can be skipped when
 * serializing/deserializing objects. The include/exclude logic works as
 * follows: <br/><br/> If *any* of the methods return {@code true} then the
 * class, field or type will be skipped.
 *
 * @see GsonBuilder#setExclusionStrategies(ExclusionStrategy...)
 *
 */
public interface ExclusionStrategy {
  /**
   * @param f the field object that is under test
   * @return true if the field should be ignored; otherwise false
   */
  public boolean shouldSkipField(FieldAttributes f);

  /**
   * @param clazz the class object that is under test
   * @return true if the class should be ignored; otherwise false
   */
  public boolean shouldSkipClass(Class<?> clazz);
}
