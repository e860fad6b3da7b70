/*
 * Holds entitlement code strings; three plain codes have a billing.-prefixed partner (GTP_IAP,
 * SLM_IAP, LPM_IAP), and two values ending in or equal to an underscore serve to join codes.
 */
package com.quasatec.gametimelibrary.constants;

public class EntitlementConstants {
	public final static String GTP = "gtp";
	public final static String GTP_IAP = "billing.gtp";
	public final static String LPM = "lpm";
	public final static String SLM = "slm";
	public final static String SLM_IAP = "billing.slm";
	public final static String LPBC = "lpbc";
	/**
	 * Equals LPBC followed by UNDERSCORE, so it can prefix a further suffix to build a longer
	 * code.
	 */
	public final static String LPBC_ = "lpbc_";
	public final static String LPBFP = "lpbfp";
	public final static String LPBP = "lpbp";
	public final static String LPBPNB = "lpbpnb";
	public final static String SLB = "slb";
	public final static String SLFP = "slfp";
	public final static String LPM_IAP = "billing.lpm";
	public final static String UNDERSCORE = "_";
}
