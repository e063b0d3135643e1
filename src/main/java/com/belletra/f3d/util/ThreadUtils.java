/*
 * Wraps Thread.sleep without the checked exception.
 */
package com.belletra.f3d.util;

/**
 * 线程工具
 */
public class ThreadUtils {

	/**
	 * Sleeps for ms milliseconds; an interrupt just ends the sleep early.
	 */
	public static void sleep(long ms) {
		try {
			// The interrupt status that sleep clears is not set again.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// ignored: callers loop on their own flags
		}
	}
}
