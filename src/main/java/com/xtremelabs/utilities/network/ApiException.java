/*
 * A network error for invalid or rejected server data, built in one of two ways. The no-argument
 * form installs parallel tables of debug and user messages, so setCode picks a matching pair by
 * index. The two-string form carries custom messages under NetworkException's code -1. The CODE_
 * constants are the indexes into those tables.
 */
package com.xtremelabs.utilities.network;

public class ApiException extends NetworkException {
	public static final String API_DEFAULT = "Invalid server data";
	public static final String DEBUG_AUTH_TOKEN_CONTAINS_PLUS = "Retrieved authToken contains '+'";
	public static final String DEBUG_LOGIN_FAILED = "Login Failed";
	public static final String DEBUG_ROOM_CREATION_FAILED = "Room could not be created";
	public static final String DEBUG_ROOM_JOIN_FAILED = "Room could not be joined";
	public static final String USER_AUTH_TOKEN_CONTAINS_PLUS = "Server did not send valid authToken";
	public static final String USER_LOGIN_FAILED = "Login was not successful please try again";
	public static final String USER_ROOM_CREATION_FAILED = "Unable to create room, try a different name";
	public static final String USER_ROOM_JOIN_FAILED = "Unable to join room, try a different name or try again";
	/**
	 * These are instance fields rather than static, so they are read through an exception object;
	 * each value equals the table index of its message.
	 */
	public final int CODE_DEFAULT = 0;
	public final int CODE_AUTH_TOKEN_CONTAINS_PLUS = 1;
	public final int CODE_LOGIN_FAILED = 2;
	public final int CODE_ROOM_CREATION_FAILED = 3;
	public final int CODE_ROOM_JOIN_FAILED = 4;
	private static final long serialVersionUID = 6670160696256523750L;
	/**
	 * The order must match the CODE_ constants: CODE_LOGIN_FAILED is 2, and index 2 holds
	 * DEBUG_LOGIN_FAILED.
	 */
	private final String[] debugMessages = { API_DEFAULT, 
	                                   DEBUG_AUTH_TOKEN_CONTAINS_PLUS, 
	                                   DEBUG_LOGIN_FAILED, 
	                                   DEBUG_ROOM_CREATION_FAILED, 
	                                   DEBUG_ROOM_JOIN_FAILED };
	/**
	 * Index 0 reuses API_DEFAULT, so the default code shows the same text to users and in debug
	 * output.
	 */
	private final String[] userMessages = { API_DEFAULT, 
            							USER_AUTH_TOKEN_CONTAINS_PLUS, 
            							USER_LOGIN_FAILED, 
            							USER_ROOM_CREATION_FAILED, 
            							USER_ROOM_JOIN_FAILED};
	
	public ApiException() {
		super();
		// Instance field initializers run after super() returns, so both tables are filled by the
		// time they are passed here. The code stays 0, giving API_DEFAULT until setCode changes
		// it.
		setMessages(debugMessages, userMessages);
	}

	public ApiException(String debug, String user) {
		// The tables are left unset; the code is -1, so the getters return the given strings
		// instead.
		super(debug, user);
	}
	
}
