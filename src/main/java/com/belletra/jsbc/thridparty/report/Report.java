/*
 * Gathers the analytics entry points as shared static instances, and each of their methods
 * forwards one call to the analytics track call with a dotted tag naming the group and the action,
 * such as "mission.onFailed". init starts the SDK with the sdk number, app id and key. It is
 * synchronized and guarded by a flag, so only the first of the repeated calls made by each
 * Activity reaches the SDK.
 */
package com.belletra.jsbc.thridparty.report;

import android.content.Context;

import com.standin.analytics.Analytics;

/**
 * 统计上报入口：会话(base)、帐号等级(account)、关卡(mission)、虚拟币(pay)和自定义事件(event)，
 * 交给统计SDK。
 */
public class Report {
	/**
	 * Single shared instances, so callers reach every group through Report, for example
	 * Report.mission.onBegin(id).
	 */
	public static final Event event = new Event();
	public static final Mission mission = new Mission();
	public static final Base base = new Base();
	public static final Account account = new Account();
	public static final Pay pay = new Pay();
	/**
	 * Set after the first init and never cleared, so later init calls with other arguments have no
	 * effect.
	 */
	private static boolean mHasInited = false;

	/**
	 * 每个Activity创建时都会调用，只有第一次初始化SDK。
	 */
	public static synchronized void init(Context context, int sdk, String appId, String appKey) {
		if (!mHasInited) {
			Analytics.track("init", sdk, appId, appKey);
			mHasInited = true;
		}
	}

	/** 会话统计。 */
	public static class Base {
		public void onPause(Context context) {
			// Only the simple class name of the context is sent as the page name, for example
			// "RaceActivity".
			Analytics.track("base.onPause", context.getClass().getSimpleName());
		}

		public void onResume(Context context) {
			Analytics.track("base.onResume", context.getClass().getSimpleName());
		}
	}

	/** 帐号与等级。 */
	public static class Account {
		public void register(Context context) {
			Analytics.track("account.register", context.getClass().getSimpleName());
		}

		public void setLv(int lv) {
			Analytics.track("account.setLv", lv);
		}
	}

	/** 关卡（任务）统计。 */
	public static class Mission {
		public void onBegin(String missionId) {
			Analytics.track("mission.onBegin", missionId);
		}

		public void onCompleted(String missionId) {
			Analytics.track("mission.onCompleted", missionId);
		}

		public void onFailed(String missionId, String cause) {
			Analytics.track("mission.onFailed", missionId, cause);
		}
	}

	/** 虚拟币统计。 */
	public static class Pay {
		public void onReward(double amount, String reason) {
			Analytics.track("pay.onReward", amount, reason);
		}
	}
}
