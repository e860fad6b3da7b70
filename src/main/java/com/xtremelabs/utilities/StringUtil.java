package com.xtremelabs.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * @description                 Provides a set of utility methods used to peform
 *                              String-based calculations and statistics.
 */
public class StringUtil {
    /**
     * Puts the delimiter only between elements. A null collection gives "", and null elements are
     * appended as "null".
     */
    public static String join(Collection<?> s, String delimiter) {
        if (s == null) return "";
        
        StringBuffer buffer = new StringBuffer();
        Iterator<?> iter = s.iterator();
        
        while (iter.hasNext()) {
            buffer.append(iter.next());
            if (iter.hasNext()) {
                buffer.append(delimiter);
            }
        }
        return buffer.toString();
    }
    
    public static String join(String[] s, String delimiter) {
        if (s == null) return "";
        
        StringBuffer buffer = new StringBuffer();
        boolean first = true;
        for (String t : s) {
            // The delimiter goes between every pair of elements, so empty strings keep their
            // place. With ",", {"", "a"} gives ",a", and {"a", "", "b"} gives "a,,b".
            if (!first) {
                buffer.append(delimiter);
            }
            first = false;
            buffer.append(t);
        }
        return buffer.toString();
    }
    
    public static String join(Object[] s, String delimiter) {
        if (s == null) return "";
        
        StringBuffer buffer = new StringBuffer();
        boolean first = true;
        for (Object t : s) {
            if (!first) {
                buffer.append(delimiter);
            }
            first = false;
            // A null element throws NullPointerException here, unlike the Collection overload.
            buffer.append(t.toString());
        }
        return buffer.toString();
    }
    
    /**
     * Parses a hex colour string.
     * @param colour <code>String</code> in RRGGBB format, without the leading '#'.
     * @param defaultColour <code>int</code> to return if string is empty or null
     * @return <code>int</code> value of the colour, or <code>defaultColour</code>
     */
    public static int parseColour(String colour, int defaultColour) {
        int digit = defaultColour;
        if (colour != null && colour.length() > 0) {
            // The "#" prefix makes decode read hex, so "ff0000" gives 16711680. Non-hex text, or
            // eight digits above 7fffffff, throws NumberFormatException.
            digit = Integer.decode("#" + colour);
        }
        return digit;
    }
    
    /**
     * Formats a colour as a lowercase hex string, zero-padded to at least six digits.
     * @param colour An <code>int</code> colour value
     * @return A <code>String</code> with the colour in hex, e.g. RRGGBB
     */
    public static String formatColour(int colour) {
        // 255 gives "0000ff". Negative values print all eight digits, e.g. 0xFFFF0000 gives
        // "ffff0000".
        return String.format("%06x", colour);
    }
    
    public static String left(String s, int n) {
        if (s == null) return "";
        // An n larger than the length returns the whole string. A negative n throws.
        return s.substring(0, Math.min(s.length(), n)); 
    }
    
    /**
     * str must not be null. Entries that are not integers are logged and skipped, so "1, x,3"
     * gives [1, 3].
     */
    public static List<Integer> getListOfIntegersFromString(String str) {
        List<Integer> l = new ArrayList<Integer>();
        if (str.trim().length() > 0) {
            String[] a = str.split(",");
            for (String s : a) {
                try {
                    l.add(Integer.parseInt(s.trim()));
                }
                catch (NumberFormatException nfe) {
                    Logger.ex(nfe);
                    //NOOP (don't add current item)
                }
            }
        }
        return l;
    }
    
    /**
     * Convert stream to string
     * 
     * @param is stream to convert
     * @return the string
     */
    public static String convertToString(InputStream is) {
        StringBuilder sb = new StringBuilder();

        try {
            char[] buffer = new char[1024];
            InputStreamReader isr = new InputStreamReader(is);
            int count;
            // Reads in the default charset until end of stream and leaves the stream open. On an
            // IOException it returns the text read so far.
            while ((count = isr.read(buffer)) > 0) {
                sb.append(buffer, 0, count);
            }

        } catch (IOException e) {
            Logger.ex(e);
        }
        
        return sb.toString();
    }

    public static boolean isEmpty(String val) {
        return (val == null || val.length() == 0);
    }
}
