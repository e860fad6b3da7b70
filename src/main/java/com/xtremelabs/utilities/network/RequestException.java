/*
 * A network error for failed connections, low memory while loading images, bad URLs and full
 * storage. It is built the same two ways as ApiException: table-driven messages chosen by a code,
 * or custom strings under code -1.
 */
package com.xtremelabs.utilities.network;

public class RequestException extends NetworkException {
	public static final String REQUEST_DEFAULT = "Connection could not be established";
	public static final String DEBUG_OUT_OF_MEMORY = "Ran out of memory during ImageRequest";
	public static final String DEBUG_BAD_URL = "URL was invalid";
	public static final String USER_OUT_OF_MEMORY = "The system is low on memory and could not load the requested image.";
	public static final String USER_BAD_URL = "Could not find requested image";
	public static final String OUT_OF_PERSISTENT_STORAGE = "Out of cache space. Check your SD-card";
	
	/**
	 * Each code is the index of its message in both tables below.
	 */
	public final int CODE_DEFAULT = 0;
	public final int CODE_OUT_OF_MEMORY = 1;
	public final int CODE_BAD_URL = 2;
	public final int CODE_OUT_OF_PERSISTENT_STORAGE = 3;
	private static final long serialVersionUID = 6854153096357368022L;
	
	/**
	 * Index 3 uses the same storage text in both tables, just as index 0 uses REQUEST_DEFAULT in
	 * both.
	 */
	private final String[] debugMessages = { REQUEST_DEFAULT,
						               DEBUG_OUT_OF_MEMORY,
						               DEBUG_BAD_URL, 	
						               OUT_OF_PERSISTENT_STORAGE};
	
	private final String[] userMessages = { 
			REQUEST_DEFAULT,
			USER_OUT_OF_MEMORY,
			USER_BAD_URL, 	
			OUT_OF_PERSISTENT_STORAGE};
	
	public RequestException() {
		super();
		// Field initializers have run by this point, so the tables are populated; the code starts
		// at 0, giving REQUEST_DEFAULT.
		setMessages(debugMessages, userMessages);
	}
	
	public RequestException(String debug, String user) {
		// Custom strings are used under code -1, and the tables stay unset.
		super(debug, user);
	}

}
