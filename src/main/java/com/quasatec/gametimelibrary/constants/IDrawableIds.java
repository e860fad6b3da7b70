/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.quasatec.gametimelibrary.constants;

public class IDrawableIds {}
