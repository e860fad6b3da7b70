package com.quasatec.gametimelibrary.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * This class is for useful utilities to interact with strings
 */
public class StringUtilities {
    /**
     * Matched against the upper-cased broadcaster name, so this constant must stay upper case.
     */
    public static final String BROADCASTER_LEAGUE_PASS = "LEAGUE PASS";

    private static final String PERCENTAGE_FORMAT = "%2.1f";

    private static final String UTF_8 = "utf-8";

    private static final String UNDERSCORE = "_";

    private static final String QUESTION_MARK = "?";

    /**
     * For some known broadcasters, there are other names.  In order to provide a
     * more cohesive user experience, we compact these names to one.  Any name starting
     * with "LEAGUE PASS" (case-insensitive) becomes "LEAGUE PASS".
     *
     * @param broadcaster
     *
     * @return shortenBroadcasterName
     */
    public static String getShortenBroadcasterName(final String broadcaster) {
        // Uses the default-locale toUpperCase. For example, "League Pass HD" becomes "LEAGUE
        // PASS". A non-matching name comes back unchanged, with its case kept, and null comes back
        // as null.
        return broadcaster != null && broadcaster
                .toUpperCase()
                .startsWith(BROADCASTER_LEAGUE_PASS) ? BROADCASTER_LEAGUE_PASS : broadcaster;
    }

    /**
     * When you want to take multiple strings, and append them together to be displayed
     * but separated, here is a good method.  An example is:
     *
     * input:
     * {"abc", "def", "ghi"}, " | "
     *
     * output:
     * abc | def | ghi
     *
     * @param sections
     * @param separator
     *
     * @return andOfString
     */
    public static String appendStringsWithSeparator(final String[] sections,
                                                    final String separator) {
        // A null array is not accepted here; iterating it throws.
        final StringBuilder sb = new StringBuilder();
        for (final String section : sections) {
            // The separator is chosen by buffer length, not by index. Leading empty sections
            // therefore add no separator: {"", "b"} with "|" gives "b". Later empty sections still
            // do: {"a", "", "c"} gives "a||c". A null section is appended as "null".
            if (sb.length() > 0) {
                sb.append(separator);
            }

            sb.append(section);
        }
        return sb.toString();
    }

    /**
     * This is a helper method to check if this string has a value in it
     *
     * @param strToCheck
     *
     * @return boolean
     */
    public static boolean nonEmptyString(final String strToCheck) {
        return strToCheck != null && strToCheck.length() > 0;
    }

    /**
     * When you want to take multiple strings, and append them together to be displayed
     * but separated, here is a good method.  An example is:
     *
     * input:
     * {"abc", "def", "ghi"}, " | "
     *
     * output:
     * abc | def | ghi
     *
     * @param sections
     * @param separator
     *
     * @return andOfString
     */
    public static String appendStringsWithSeparator(final Collection<String> sections,
                                                    final String separator) {
        final StringBuilder sb = new StringBuilder();
        // Unlike the array overload, a null collection yields an empty string.
        if (sections != null) {
            for (final String section : sections) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(section);
            }
        }
        return sb.toString();
    }

    /**
     * This method takes a base url and encodes the request based on a list of name/value params.
     * It then returns the full URL.
     *
     * @param url
     * @param nameValuePairs
     *
     * @return encodedUrl
     */
    public static String constructHttpRequestUrlWithParams(final String url,
                                                           final List<NameValuePair> nameValuePairs) {
        // Parameters are form-encoded in UTF-8 and joined with '&'. An empty list still leaves the
        // trailing "?".
        final String encodedParams = URLEncodedUtils.format(nameValuePairs, UTF_8);

        // A url that already ends in "?" gets no second one.
        if (url.endsWith(QUESTION_MARK)) {
            return url + encodedParams;
        } else {
            return url + QUESTION_MARK + encodedParams;
        }
    }

    /**
     * This method will parse out a string and get the markets from a broadcaster Sg value.
     *
     * @param sgValue
     *
     * @return markets - array of markets for this sg value
     */
    public static List<String> parseBlackedOutTeamsFromLocation(final String sgValue) {
        List<String> userMarkets = new ArrayList<String>(3);
        // Only the text between the first two '^' characters is parsed. Without two of them the
        // list is empty.
        final int postionOfFirstCaratInString = sgValue.indexOf('^');
        if (postionOfFirstCaratInString != -1) {
            final String marketsAfter = sgValue.substring(postionOfFirstCaratInString + 1);
            final int postionOfSecondCaratInString = marketsAfter.indexOf('^');
            if (postionOfSecondCaratInString != -1) {
                userMarkets = parseMarkets(marketsAfter.substring(0, postionOfSecondCaratInString));
            }
        }

        return userMarkets;
    }

    /**
     * Keeps the first three characters of each underscore-separated piece and drops shorter
     * pieces. For example, "LALX_BOS_NY" gives [LAL, BOS].
     */
    public static List<String> parseMarkets(final String marketsStr) {
        final List<String> markets = new ArrayList<String>(3);
        final String[] splittedStrings = marketsStr.split(UNDERSCORE);
        if (splittedStrings.length > 0) {
            for (final String split : splittedStrings) {
                if (split.length() >= 3) {
                    markets.add(split.substring(0, 3));
                }
            }
        }
        return markets;
    }

    /**
     * Same section rule as parseBlackedOutTeamsFromLocation: the text between the first two '^'
     * characters. Fewer than two '^' gives an empty list.
     */
    public static List<String> parseBlackedOutCodesFromLocation(final String sgValue) {
        List<String> userMarkets = new ArrayList<String>(3);
        final int postionOfFirstCaratInString = sgValue.indexOf('^');
        if (postionOfFirstCaratInString != -1) {
            final String marketsAfter = sgValue.substring(postionOfFirstCaratInString + 1);
            final int postionOfSecondCaratInString = marketsAfter.indexOf('^');
            if (postionOfSecondCaratInString != -1) {
                userMarkets = parseMarketCodes(marketsAfter
                                                                  .substring(0,
                                                                             postionOfSecondCaratInString));
            }
        }

        return userMarkets;
    }

    /**
     * Keeps every non-empty underscore-separated piece except the literal "n". For example,
     * "a_n__b" gives [a, b].
     */
    public static List<String> parseMarketCodes(final String marketsStr) {
        final List<String> markets = new ArrayList<String>(3);
        final String[] splittedStrings = marketsStr.split(UNDERSCORE);
        if (splittedStrings.length > 0) {
            for (final String split : splittedStrings) {
                if (split.length() > 0 && !split.equals("n")) {
                    markets.add(split);
                }
            }
        }
        return markets;
    }

    /**
     * This method will display the percentage with 1 decimal place.  For example:
     * 55.6
     *
     * @param numerator
     * @param denominator
     *
     * @return rateString
     */
    public static String getPercentString(final String numerator, final String denominator) {
        int workingDenominator;
        int workingNumerator;

        // Text that is not an integer, or is null, makes both values zero, so the result is "0.0".
        try {
            workingNumerator = Integer.parseInt(numerator);
            workingDenominator = Integer.parseInt(denominator);
        } catch (final NumberFormatException e) {
            workingNumerator = 0;
            workingDenominator = 0;
        }

        float rate;

        // A zero denominator yields "0.0" instead of dividing by zero.
        if (workingDenominator == 0) {
            rate = 0f;
        } else {
            // 100.0f is multiplied first so the division is done in float. For example, 5 and 9
            // give 55.555…, which formats as "55.6".
            rate = 100.0f * workingNumerator / workingDenominator;
        }

        // Width 2 is only a minimum, so 100 still prints as "100.0". The default locale decides
        // the decimal separator.
        return String.format(PERCENTAGE_FORMAT, rate);
    }

    /**
     * This method will create a string that is returned
     * based on the series of win/loss. Possible examples are listed below:
     * Bucks leads 3-2
     * Bobcats wins 4-2
     * Series tied 3-3
     *
     * @param teamOneTricode
     * @param teamTwoTricode
     * @param teamOneWins
     * @param teamTwoWins
     *
     * @return seriesStatusString
     */
    public static String getSeriesStatusString(final String teamOneTricode,
                                               final String teamTwoTricode, final Integer teamOneWins,
                                               final Integer teamTwoWins) {
        final String seriesStatusString;
        // Null counts throw when unboxed. The leader's count is always printed first. For example,
        // 2 and 3 give "<teamTwo> leads 3-2".
        if (teamOneWins > teamTwoWins) {
            // "wins" only when the leader has exactly 4. A tie never reports a winner, even at
            // 4-4.
            if (teamOneWins == 4) {
                seriesStatusString =
                        teamOneTricode + " wins " + teamOneWins.toString() + "-" + teamTwoWins
                                .toString();
            } else {
                seriesStatusString =
                        teamOneTricode + " leads " + teamOneWins.toString() + "-" + teamTwoWins
                                .toString();
            }
        } else if (teamTwoWins > teamOneWins) {
            if (teamTwoWins == 4) {
                seriesStatusString =
                        teamTwoTricode + " wins " + teamTwoWins.toString() + "-" + teamOneWins
                                .toString();
            } else {
                seriesStatusString =
                        teamTwoTricode + " leads " + teamTwoWins.toString() + "-" + teamOneWins
                                .toString();
            }
        } else {
            seriesStatusString =
                    "Series tied " + teamOneWins.toString() + "-" + teamTwoWins.toString();
        }

        return seriesStatusString;
    }


    public static String buildAnalyticsAwayVSHomeString(String origin, String team1Name, String team2Name) {
        String analyticsAwayVSHomeString = origin + ": " + team1Name + " vs. " + team2Name;
        return analyticsAwayVSHomeString;
    }


    /**
     * A null becomes "". Upper-casing uses the default locale.
     */
    public static String getUpperCase(String text) {
        String result = "";
        if (text != null) {
            result = text.toUpperCase();
        }
        return result;
    }

    public static String getFormattedValue(String value, boolean asPercentage) {

        // A null value always becomes "", even when a percentage is asked for.
        if (asPercentage && value != null) {
            // The '%' suffix multiplies by 100. For example, "0.556" gives "55.6%". With no
            // required integer digit, "0.005" gives ".5%".
            DecimalFormat format = new DecimalFormat("##.0%");
            try {
                double valueInDouble = Double.parseDouble(value);
                value = format.format(valueInDouble);

            } catch (NumberFormatException ex) {
                //do nothing
            }

        } else {
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    /**
     * Do a case in-sensitive check if the string is a member of the list of strings
     *
     * @param value
     * @param list
     *
     * @return 'true' if value equals one of the member of the string list
     */
    public static boolean containsIgnoreCase(final String value, final List<String> list) {
        if (list != null) {
            for (final String listMember : list) {
                // A null value never matches, because equalsIgnoreCase(null) is false. Null list
                // members are skipped.
                if (listMember != null && listMember.equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * This breaks down a comma delimited string and determines if any items are equal to any
     * member of the list.  This is Case-insensitive.  For example, if you passed "abc, bcd" as a
     * string list and it contained either abc or bcd in the list, this would return true else false.
     *
     * @param values - comma delimited list of strings to check against a string list
     * @param list   - list of strings that can contain any of the string in the comma delimited list given
     *
     * @return True or False
     */
    public static boolean containsAnyIgnoreCase(final String values, final List<String> list) {
        if (list != null && nonEmptyString(values)) {
            // Whitespace is trimmed only around the commas. For example, "abc , bcd" gives "abc"
            // and "bcd", but a leading space before the first item is kept.
            final String[] valuesList = values.split("\\s*,\\s*");
            for (final String value : valuesList) {
                for (final String listMember : list) {
                    if (listMember != null && listMember.equalsIgnoreCase(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * This is a method to remove item in String array.
     *
     * @param removeStringValue
     * @param stringArray
     *
     * @return String array with removal
     */
    public static String[] removeItemFromStringArray(final String removeStringValue,
                                                     final String[] stringArray) {
        final ArrayList<String> resultArrayList = new ArrayList<String>();
        String[] resultStringArray;
        if (stringArray != null) {
            for (final String stringItem : stringArray) {
                // Every case-insensitive match is removed, and null items are dropped too. A new
                // array is always returned.
                if (stringItem != null && !stringItem.equalsIgnoreCase(removeStringValue)) {
                    resultArrayList.add(stringItem);
                }
            }
            resultStringArray = resultArrayList.toArray(new String[resultArrayList.size()]);
        } else {
            resultStringArray = new String[0];
        }
        return resultStringArray;
    }
}
