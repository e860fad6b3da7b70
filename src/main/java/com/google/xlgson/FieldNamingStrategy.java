package com.google.xlgson;

import java.lang.reflect.Field;

/**
 * An interface that allows for custom naming of fields.
 *
 * @see GsonBuilder#setFieldNamingStrategy(FieldNamingStrategy)
 */
public interface FieldNamingStrategy {
  /**
   * Translates the field name into its JSON form.
   *
   * @param f the field object that we are naming
   * @return the desired JSON field name
   */
  public String translateName(Field f);
}
