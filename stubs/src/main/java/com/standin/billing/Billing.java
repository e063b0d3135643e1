// Stand-in for the third-party billing (in-app payment) SDK behind IdskyManager and Payment,
// which cannot be had here. It answers "unpaid" to every charge; only a test may make it answer
// "paid" through answerPaid(true).
package com.standin.billing;

public final class Billing {
	private static volatile boolean sAnswerPaid = false;

	private Billing() {
	}

	/** Test hook: sets the answer given to every later charge. */
	public static void answerPaid(boolean paid) {
		sAnswerPaid = paid;
	}

	/** Asks for the real-money payment of a product; true means paid. */
	public static boolean charge(String productId) {
		return sAnswerPaid;
	}

	/** Lifecycle and setup calls; the stand-in needs nothing from them. */
	public static void onLifecycle(String event) {
	}
}
