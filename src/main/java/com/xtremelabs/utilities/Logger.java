/*
 * Logs through android.util.Log under one tag. Each message is prefixed with the calling class,
 * method, line and thread id, found by walking the stack. i, w, v and d log only while
 * isDebuggable is true; e and both ex methods always log. setup changes the flag and the tag for
 * all later calls.
 */
package com.xtremelabs.utilities;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public class Logger {

	private Logger() {}
	
    private static final int MAX_LOG_LEVEL = 4;

    private final static int LOG_LEVEL_ERROR = 0;
    private final static int LOG_LEVEL_WARNING = 1;
    private final static int LOG_LEVEL_INFO = 2;
    private final static int LOG_LEVEL_DEBUG = 3;
    private final static int LOG_LEVEL_VERBOSE = 4;
    
    /**
     * Defaults to true, so debug-level output is on until setup turns it off.
     */
    private static boolean isDebuggable = true;
    
    
    private static String tagName = "nba";
    
    public static void i(String message, Object... objects){
    	if (isDebuggable) {
            String formattedString = formatMessage(message, objects);
            Log.i(tagName, formattedString);
        }
    }
    
    public static void w(String message, Object... objects){
    	if (isDebuggable) {
            String formattedString = formatMessage(message, objects);
            Log.w(tagName, formattedString);
        }
    }
    
    public static void v(String message, Object... objects){
    	if (isDebuggable) {
            String formattedString = formatMessage(message, objects);
            Log.v(tagName, formattedString);
        }
    }
    
    public static void d(String message, Object... objects){
    	if (isDebuggable) {
            String formattedString = formatMessage(message, objects);
            Log.d(tagName, formattedString);
        }
    }
    
    public static void e(String message, Object... objects){
        // always log error messages
        String formattedString = formatMessage(message, objects);
        Log.e(tagName, formattedString);
    }
    
    public static void ex(String message, Throwable tr){
        // No arguments are passed, so the message is not treated as a format string, and a "%" in
        // it is logged as is.
        String formattedString = formatMessage(message) + ": " + Log.getStackTraceString(tr);
        Log.e(tagName, formattedString);
    }
    
    public static void ex(Throwable tr){
        // The empty message makes the output the caller prefix followed directly by the stack
        // trace.
        String formattedString = formatMessage("") + Log.getStackTraceString(tr);
        Log.e(tagName, formattedString);
    }
    
    public static void setup(boolean isDebuggable, String tagName) {
        Logger.isDebuggable = isDebuggable;
        Logger.tagName = tagName;
    }
    
    /**
     * Formatting is applied only when arguments are given. If it fails, the raw message and the
     * argument list are appended instead. For example, "count %d" with {"x"} gives the prefix plus
     * "count %d [x]".
     */
    private static String formatMessage(String message, Object... objects){
        StackTraceElement s = getCallingStackTraceElement();
        String formattedMessage = String.format("[%s:%s:%d:tid%d] ", s.getClassName(), s.getMethodName(), s.getLineNumber(), 
                Thread.currentThread().getId());
        
        if (objects.length > 0) {
            try {
                formattedMessage += String.format(message, objects);
            } catch (IllegalFormatException e) {
                formattedMessage += message + " " + Arrays.toString(objects);
            }
        } else {
            formattedMessage += message;
        }
        
        return formattedMessage;
    }
    
    /**
     * Skips frames up to the first Logger frame, then returns the first frame after it that is not
     * Logger, which is the method that called the public logging method. Class names are compared
     * case-insensitively.
     */
    private static StackTraceElement getCallingStackTraceElement(){
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        boolean found = false;
        
        String loggerClassName = Logger.class.getName();
        for (int i = 0; i < stackTraceElements.length; i++){
            StackTraceElement s = stackTraceElements[i];
            if (!found) {
                if (s.getClassName().equalsIgnoreCase(loggerClassName)){
                    found = true;
                    continue;
                }
            } 
            else{
                if (found){
                    if (!s.getClassName().equalsIgnoreCase(loggerClassName)){
                        return s;
                    }
                }
            }
            
        }
        return null;
    }
    
    
    /**
     * Same as d with no arguments, so the message is logged unformatted.
     */
    public static void debug(String message){
        Logger.d(message);
    }
    
    public static boolean isDebuggable() {
    	return isDebuggable;
    }
}
