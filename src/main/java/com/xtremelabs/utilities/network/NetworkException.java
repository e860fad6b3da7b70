/*
 * A base checked exception that chooses its debug and user messages by code. Code -1 means the
 * custom strings given to the constructor. A code from 0 up to the table length picks from tables
 * that a subclass installs with setMessages. Any other code yields an empty string.
 */
package com.xtremelabs.utilities.network;

public class NetworkException extends Exception {
	/**
	 * The code stays 0 and no tables or messages are set; subclasses then call setMessages.
	 */
	public NetworkException() {}
	private static final long serialVersionUID = -5002567010792337062L;
	public final int CODE_CUSTOM = -1;
	private int code;
	
	private String[] debugMessages;
	private String[] userMessages;
	private String debugMessage;
	private String userMessage;
	
	public NetworkException(String debug, String user) {
		super(debug);
		code = -1;
		// Null arguments become empty strings, so the getters return non-null custom messages;
		// getMessage still holds the original debug argument, which may be null.
		if(user == null) {
			user = "";	
		}
		if(debug == null) {
			debug = "";
		}
		debugMessage = debug;	
		userMessage = user;
	}
	
	protected void setMessages(String[] debug, String[] user) {
		debugMessages = debug;
		userMessages = user;
	}
	
	public String getDebugMessage() {
		String string;
		if(code == -1) {
			string = debugMessage;
		} else if(code >= 0 && code < debugMessages.length) {
			string = debugMessages[code];
		} else {
			string = "";
		}
		return string;
	}
	
	public String getUserMessage() {
		String string;
		if(code == -1) {
			string = userMessage;
		} else if(code >= 0 && code < userMessages.length) {
			string = userMessages[code];
		} else {
			string = "";
		}
		return string;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
}
