package com.quasatec.gametimelibrary.constants;

/**
 * IAssetList is an interface which should be implemented (typically as an enum) within each of the apps, returning Assets for the integers which
 * are relevant to the brand.
 *
 */
public interface IAssetList {
  /**
   * Callers resolve the brand-specific id by calling get() on the returned Asset.
   */
  Asset getAppName();
  Asset getSprintOrNbaIconMenu();
}
