/*
 * Declares a package-private class with no fields or methods.
 */
package com.quasatec.gametimebig.homescreen;

class CelebrityGameUtils {
}
