/*
 * Drives the app's crash handler under Robolectric and checks the analytics event it records.
 * setUp fixes the banked play time, installs a recording handler as the process default, and only
 * then launches the main menu, so the app can wrap that handler; it also sets the memory figures
 * the report reads. Each test either crashes a real thread or calls the installed default handler
 * directly. It then filters Analytics.getRecords() for crash events and checks fields by
 * substring, while mHandedOn shows that the earlier handler still received every throwable.
 * tearDown restores the JVM's own handler and the banked time.
 */
package com.belletra.jsbc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.belletra.jsbc.TestSupport;
import com.s624.jsfc.R;
import com.standin.analytics.Analytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Crash reporting: BaseActivity installs ExceptionHandler as the default handler; an
 * uncaught exception is reported as "游戏崩溃" and then handed to the handler that was there before.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/**
	 * Bytes per mebibyte (1024 × 1024); availMem is set in bytes.
	 */
	private static final long MB = 1048576L;

	private Thread.UncaughtExceptionHandler mOriginal;
	/**
	 * Synchronized because in the first test the handler adds to it on the worker thread, while
	 * the test thread reads it after join.
	 */
	private final List<Throwable> mHandedOn = Collections.synchronizedList(new ArrayList<Throwable>());
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		mOriginal = Thread.getDefaultUncaughtExceptionHandler();
		// a process that has already banked 90 s of play
		setStatic("playingTime", 90_000_000_000L);
		setStatic("playingStartTime", 0L);
		startProcess();
	}

	/** A new process at the main menu (the report flags start false in a process). */
	private void startProcess() {
		// the handler in place before the app starts, which ExceptionHandler must call afterwards
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> mHandedOn.add(ex));
		// Both flags are cleared before launch, yet the first test expects both to be reported
		// true, so launching as a fresh player must be what sets them.
		ReportHelper.isNewPlayer = false;
		ReportHelper.isFirstRace = false;
		mMain = TestSupport.launch();
		// The memory class of 128 becomes "内存上限=128M", and 75 MB free falls in the "50 - 100M"
		// bucket.
		shadowOf(activityManager()).setMemoryClass(128);
		setAvailMem(75);
	}

	@After
	public void tearDown() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(mOriginal);
		setStatic("playingTime", 0L);
	}

	@Test
	public void crashInAThreadIsReportedOnceAndHandedOn() throws Exception {
		RuntimeException crash = new IllegalStateException("boom");
		Thread worker = new Thread(() -> {
			throw crash;
		});
		worker.start();
		worker.join();

		assertReport(1, "原因=其它", "内存上限=128M", "系统空闲内存=50 - 100M", "是否为新玩家=true",
				"是否为第一场比赛=true", "崩溃时所在界面=主菜单", "本次游戏时长=1 - 5 minutes");
		String report = lastCrashReport(1);
		for (String used : new String[] { "app已用VM内存", "app已用native内存", "app已用总内存" }) {
			assertTrue(used + " in " + report, report.matches(".*" + used + "=\\d+M.*"));
		}
		assertEquals(Collections.singletonList(crash), mHandedOn);
	}

	@Test
	public void reasonFreeMemoryAndFlagsFollowTheCrashAndPlayer() {
		// a player who took the new-player gift but has not raced yet
		mMain.findViewById(R.id.gift_dialog_get).performClick();
		startProcess();
		// The free-memory values in these three crashes trace the bucket edges: 100 MB still reads
		// "50 - 100M", 101 reads ">100M", and 10 already reads "<10M".
		crash(new OutOfMemoryError(), 100);
		assertReport(1, "原因=内存不足", "系统空闲内存=50 - 100M", "是否为新玩家=false", "是否为第一场比赛=true");
		crash(new NullPointerException(), 10);
		assertReport(2, "原因=NullPointer", "系统空闲内存=<10M");
		crash(new IllegalStateException(), 101);
		assertReport(3, "原因=其它", "系统空闲内存=>100M");
		assertEquals(3, mHandedOn.size());
	}

	private void crash(Throwable ex, int availMb) {
		setAvailMem(availMb);
		// Calls the app's installed handler directly on the test thread, so the report and the
		// hand-off are both done when this returns.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
	}

	private static void assertReport(int count, String... fields) {
		String report = lastCrashReport(count);
		for (String field : fields) {
			assertTrue(field + " in " + report, report.contains(field));
		}
	}

	/** The last crash report, checking that there are {@code count} of them. */
	private static String lastCrashReport(int count) {
		List<String> reports = new ArrayList<String>();
		// Locks the shared list while iterating, since records can be added from another thread.
		synchronized (Analytics.getRecords()) {
			for (String record : Analytics.getRecords()) {
				if (record.startsWith("event.onEvent [游戏崩溃,")) {
					reports.add(record);
				}
			}
		}
		// Reports accumulate over a test, so each crash must add exactly one; the list text is the
		// failure message.
		assertEquals(reports.toString(), count, reports.size());
		return reports.get(count - 1);
	}

	private void setAvailMem(int mb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = mb * MB;
		shadowOf(activityManager()).setMemoryInfo(info);
	}

	private ActivityManager activityManager() {
		return (ActivityManager) mMain.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private static void setStatic(String name, Object value) throws Exception {
		Field field = ReportHelper.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
