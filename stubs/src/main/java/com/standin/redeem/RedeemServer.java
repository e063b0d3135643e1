// Stand-in for the game's redeem-code server behind Exchange, which cannot be had here. It knows
// no code until a test registers one with register(appType, code); a registered code answers OK
// once and USED after that, any other code NOT_FOUND.
package com.standin.redeem;

import java.util.HashMap;
import java.util.Map;

public final class RedeemServer {
	public static final int NOT_FOUND = 0;
	public static final int OK = 1;
	public static final int USED = 2;

	/** "appType/code" -> already redeemed. */
	private static final Map<String, Boolean> sCodes = new HashMap<String, Boolean>();

	private RedeemServer() {
	}

	/** Test hook: makes the server know a code for an app. */
	public static synchronized void register(String appType, String code) {
		sCodes.put(appType + "/" + code, false);
	}

	/** Redeems a code: OK the first time, USED after that, NOT_FOUND when unknown. */
	public static synchronized int redeem(String appType, String code) {
		Boolean used = sCodes.get(appType + "/" + code);
		if (used == null) {
			return NOT_FOUND;
		}
		if (used) {
			return USED;
		}
		sCodes.put(appType + "/" + code, true);
		return OK;
	}
}
