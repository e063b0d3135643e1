/*
 * Receives the product id and whether payment succeeded, once for each purchase request.
 */
package com.belletra.jsbc.pay;

/**
 * 购买结果回调，在UI线程调用，每次购买一次。
 */
public interface ICallback {
	void OnCallback(String productId, Boolean success);
}
