/*
 * Drives the main menu as a player would, starting each scenario from a fresh process with
 * TestSupport.launch. A relaunch after an action shows what was saved to disk. Clicks go through
 * the view tree, and each is followed by idling the main looper. Dialogs, toasts and started
 * activities are read back from Robolectric's shadows. Music is checked through the AudioPlayer
 * singleton, and the registerMusic setup lets the menu's track really play. Billing answers unpaid
 * unless a test switches it, and RedeemServer knows only the codes a test registers.
 */
package com.belletra.jsbc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.TestSupport;
import com.belletra.jsbc.view2d.about.About;
import com.belletra.jsbc.view2d.dialog.MyDialogStoreBuyProp;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.store.Store;
import com.s624.jsfc.R;
import com.standin.billing.Billing;
import com.standin.redeem.RedeemServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The main menu as a player uses it: start, new-player gift, begin, about, settings, store,
 * redeem codes and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * The gold a new player starts with; gifts and prizes in the checks below are added to it.
	 */
	private static final int NEW_PLAYER_GOLD = 20000;

	/** Lets MediaPlayer.create find the menu music, so the player really starts. */
	@Before
	public void registerMusic() {
		// The raw resource's android.resource URI is registered with a 60 s duration and no
		// preparation delay, so the shadow player can start it.
		String source = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.game_2d;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	// ---- start ----

	@Test
	public void newPlayerSeesGiftPanelAndHearsMusic() {
		MainActivity menu = TestSupport.launch();
		assertTrue(shown(menu, R.id.new_player_layout));
		assertFalse(shown(menu, R.id.begin_page));
		assertEquals(NEW_PLAYER_GOLD, PlayerInfo.getMoney());
		assertTrue(musicPlaying());
	}

	// ---- new-player gift ----

	@Test
	public void giftGiveUpHidesPanelUntilNextStart() {
		// Giving up the gift is not saved: the next launch shows the gift panel again.
		MainActivity menu = TestSupport.launch();
		click(menu, R.id.gift_dialog_give_up);
		assertTrue(shown(menu, R.id.begin_page));
		assertFalse(shown(menu, R.id.new_player_layout));

		menu = TestSupport.launch();
		assertTrue(shown(menu, R.id.new_player_layout));
	}

	@Test
	public void giftGetUnpaidHidesPanelForGoodWithoutGold() {
		MainActivity menu = TestSupport.launch();
		click(menu, R.id.gift_dialog_get);
		assertTrue(shown(menu, R.id.begin_page));
		assertFalse(shown(menu, R.id.new_player_layout));
		assertEquals(NEW_PLAYER_GOLD, PlayerInfo.getMoney());

		// a returning player sees the begin page, with the menu music
		menu = TestSupport.launch();
		assertTrue(shown(menu, R.id.begin_page));
		assertFalse(shown(menu, R.id.new_player_layout));
		assertEquals(NEW_PLAYER_GOLD, PlayerInfo.getMoney());
		assertTrue(musicPlaying());
	}

	@Test
	public void giftGetPaidAddsGiftGold() {
		MainActivity menu = TestSupport.launch();
		// Set after launch, because launch sets Billing back to unpaid.
		Billing.answerPaid(true);
		click(menu, R.id.gift_dialog_get);
		// The paid gift adds 500000 to the starting gold.
		assertEquals(NEW_PLAYER_GOLD + 500000, PlayerInfo.getMoney());

		TestSupport.launch();
		assertEquals(NEW_PLAYER_GOLD + 500000, PlayerInfo.getMoney());
	}

	// ---- begin, about ----

	@Test
	public void beginOpensCarSelection() {
		MainActivity menu = TestSupport.launch();
		click(menu, R.id.gift_dialog_give_up);
		click(menu, R.id.main_begin);
		TestSupport.startNext(menu, SelectCar.class);
		// The menu finishes itself as it starts car selection.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aboutOpensAndBackReturnsWithMusicOn() {
		MainActivity menu = TestSupport.launch();
		click(menu, R.id.gift_dialog_give_up);
		click(menu, R.id.main_about);
		About about = TestSupport.startNext(menu, About.class);
		assertTrue(shown(about, R.id.about_title));

		// The back control is found by its text, because the check goes by what the player sees.
		byText(about, R.string.screens_back).performClick();
		assertTrue(about.isFinishing());
		assertFalse(menu.isFinishing());
		assertTrue(musicPlaying());
	}

	// ---- settings ----

	@Test
	public void settingsAreShownSavedAndReadBackAfterRestart() {
		// The defaults are voice on, vibration on and touch control.
		MainActivity menu = TestSupport.launch();
		Set set = openSet(menu);
		assertSettingsShown(set, true, true, false);

		click(set, R.id.set_voice_off_text);
		click(set, R.id.set_vib_off_text);
		click(set, R.id.set_poter_text);
		assertSettingsShown(set, false, false, true);
		// Turning voice off stops the menu music at once.
		assertFalse(musicPlaying());

		menu = TestSupport.launch();
		assertFalse(musicPlaying());
		set = openSet(menu);
		assertSettingsShown(set, false, false, true);
		// The gravity setting is stored as OperationMode 0, and touch is stored as 1 further down.
		assertEquals(0, PlayerInfo.OperationMode);

		click(set, R.id.set_voice_on_text);
		click(set, R.id.set_vib_on_text);
		click(set, R.id.set_touch_text);
		assertSettingsShown(set, true, true, false);
		assertTrue(musicPlaying());

		// Opening the settings after a new launch shows that the saved values were loaded back
		// into PlayerInfo.
		openSet(TestSupport.launch());
		assertTrue(PlayerInfo.isVoiceEnable && PlayerInfo.isVibEnable);
		assertEquals(1, PlayerInfo.OperationMode);
	}

	// ---- store ----

	@Test
	public void storeBuysChosenQuantityWithGold() {
		MainActivity menu = TestSupport.launch();
		PlayerInfo.setMoney(1000000);
		Store store = openStore(menu);
		click(store, R.id.store_two);
		View buy = buyDialog();
		// The buy dialog opens at a quantity of 10.
		assertEquals(10, quantity(buy));
		for (int i = 0; i < 12; i++) {
			click(buy, R.id.store_left);
		}
		// Twelve decrements from 10 stop at 1, so the quantity never drops below 1; the total
		// shows a price of 30000 an item.
		assertEquals(1, quantity(buy));
		assertEquals(30000, number(buy, R.id.store_total));
		click(buy, R.id.store_right);
		click(buy, R.id.store_right);
		assertEquals(3, quantity(buy));
		assertEquals(3, number(buy, R.id.store_num));
		// Two increments give 3 items at 30000, which is 90000.
		assertEquals(90000, number(buy, R.id.store_total));

		click(buy, R.id.dialog_positive);
		assertEquals(3, PlayerInfo.getItemMissile());
		// 1000000 - 90000 = 910000, and the store's money row shows the same figure.
		assertEquals(910000, PlayerInfo.getMoney());
		assertEquals(910000, number(store.getWindow().getDecorView(), R.id.money));
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialogSuccessNotice);

		// A relaunch shows that the items and the gold were saved.
		TestSupport.launch();
		assertEquals(3, PlayerInfo.getItemMissile());
		assertEquals(910000, PlayerInfo.getMoney());
	}

	@Test
	public void storeWithoutEnoughGoldSaysSoAndChangesNothing() {
		MainActivity menu = TestSupport.launch();
		Store store = openStore(menu);
		// 20000 gold does not cover this item, so the toast appears and neither gold nor items
		// change.
		click(store, R.id.store_one);
		View buy = buyDialog();
		click(buy, R.id.dialog_positive);
		assertEquals(string(R.string.game_coin_notenough), ShadowToast.getTextOfLatestToast());
		assertEquals(NEW_PLAYER_GOLD, PlayerInfo.getMoney());
		assertEquals(0, PlayerInfo.getItemSpeedUp());
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialogSuccessNotice);
	}

	@Test
	public void storeCoinsPurchaseRefusedByBilling() {
		MainActivity menu = TestSupport.launch();
		Store store = openStore(menu);
		// Buying coins goes to Billing, which answers unpaid, so the purchase fails with a toast.
		click(store, R.id.store_four);
		assertEquals(string(R.string.game_billing_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(NEW_PLAYER_GOLD, PlayerInfo.getMoney());
	}

	// ---- redeem code ----

	@Test
	public void redeemRegisteredCodeGivesGoldOnceThenUsed() {
		// Registered before launch, so the exchange finds this code for "jsfc".
		RedeemServer.register("jsfc", "Mn7Q2");
		MainActivity menu = TestSupport.launch();
		enter(openRedeem(menu), "Mn7Q2");
		assertEquals(MessageFormat.format(string(R.string.game_exchange_success), 5000000),
				ShadowToast.getTextOfLatestToast());
		// A valid code adds 5000000 gold.
		assertEquals(NEW_PLAYER_GOLD + 5000000, PlayerInfo.getMoney());

		menu = TestSupport.launch();
		assertEquals(NEW_PLAYER_GOLD + 5000000, PlayerInfo.getMoney());
		// The same code after a relaunch is refused as used, and the gold stays the same.
		enter(openRedeem(menu), "Mn7Q2");
		assertEquals(string(R.string.game_exchange_used), ShadowToast.getTextOfLatestToast());
		assertEquals(NEW_PLAYER_GOLD + 5000000, PlayerInfo.getMoney());
	}

	@Test
	public void redeemRefusesBadCodesAndLocksForThirtyMinutesAfterThree() {
		RedeemServer.register("jsfc", "Lk4W8");
		MainActivity menu = TestSupport.launch();
		AlertDialog dialog = openRedeem(menu);
		// Four- and six-character entries give the format toast, and an unknown five-character
		// entry gives the not-found toast; each counts as a failed try.
		enter(dialog, "Lk4W");
		assertEquals(string(R.string.game_invalid_tips01), ShadowToast.getTextOfLatestToast());
		enter(dialog, "zq9zq");
		assertEquals(string(R.string.game_exchange_not_found), ShadowToast.getTextOfLatestToast());
		enter(dialog, "Lk4W8x");
		assertEquals(string(R.string.game_invalid_tips01), ShadowToast.getTextOfLatestToast());

		// the fourth try, even with a good code, is refused
		enter(dialog, "Lk4W8");
		// The lock message is formatted with 3 tries and 30 minutes.
		assertEquals(MessageFormat.format(string(R.string.game_error_tips01), 3, 30L),
				ShadowToast.getTextOfLatestToast());
		assertEquals(NEW_PLAYER_GOLD, PlayerInfo.getMoney());

		// 29 minutes into the lock, the valid code still adds nothing.
		lockedMinutesAgo(menu, 29);
		enter(openRedeem(menu), "Lk4W8");
		assertEquals(NEW_PLAYER_GOLD, PlayerInfo.getMoney());

		// 31 minutes after the lock started, the lock has run out and the code pays.
		lockedMinutesAgo(menu, 31);
		enter(openRedeem(menu), "Lk4W8");
		assertEquals(NEW_PLAYER_GOLD + 5000000, PlayerInfo.getMoney());
	}

	/**
	 * Exchange times the lock with the real clock (System.currentTimeMillis), so the wait is
	 * played by moving the lock's saved start back.
	 */
	private static void lockedMinutesAgo(Activity activity, int minutes) {
		// The entry is written in the exchange's own preferences and committed synchronously, so
		// the next exchange reads the moved start time.
		activity.getSharedPreferences("tries", Activity.MODE_PRIVATE).edit()
				.putLong("LastTryTime", System.currentTimeMillis() - minutes * 60000L).commit();
	}

	// ---- exit ----

	@Test
	public void exitButtonAndBackAskAndNoKeepsTheMenu() {
		MainActivity menu = TestSupport.launch();
		click(menu, R.id.gift_dialog_give_up);
		click(menu, R.id.main_exit);
		// exitDialog also checks the message and the yes label.
		AlertDialog ask = exitDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertFalse(ask.isShowing());
		assertFalse(menu.isFinishing());
		assertTrue(musicPlaying());

		// Back on the menu asks again, with a new dialog rather than the dismissed one.
		menu.onBackPressed();
		assertNotSame(ask, exitDialog());
	}

	/** "Yes" on a menu whose finish() stops the exit before System.exit: what came first is done. */
	@Test
	public void exitYesSavesAndEndsTheApp() {
		// NoExitMenu is built directly, so the process reset that launch would do is done first.
		TestSupport.newProcess();
		MainActivity menu = Robolectric.buildActivity(NoExitMenu.class).setup().get();
		click(menu, R.id.gift_dialog_give_up);
		// Set after the gift panel is gone; the relaunch below shows that the exit saved it.
		PlayerInfo.setItemMine(7);
		click(menu, R.id.main_exit);
		try {
			// Ending thrown from finish() reaches this catch through performClick or idle.
			exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.idle();
			fail("the app did not end");
		} catch (Ending expected) {
			// finish() was reached
		}
		// The music is stopped before finish() is reached.
		assertFalse(musicPlaying());

		TestSupport.launch();
		assertEquals(7, PlayerInfo.getItemMine());
	}

	/** Thrown by NoExitMenu.finish(), the last step before doExit's System.exit. */
	static class Ending extends RuntimeException {
	}

	/**
	 * Built by Robolectric through reflection, so it is a public static nested class with the
	 * default constructor.
	 */
	public static class NoExitMenu extends MainActivity {
		@Override
		public void finish() {
			throw new Ending();
		}
	}

	// ---- helpers ----

	private static void click(Activity activity, int id) {
		// Searches the decor view, so any view in the activity's window can be found.
		click(activity.getWindow().getDecorView(), id);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idles after the click, so work the click posted has run before the test looks at the
		// result.
		TestSupport.idle();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static boolean musicPlaying() {
		return AudioPlayer.getSingleton().isPlaying();
	}

	private static View byText(Activity activity, int text) {
		ArrayList<View> found = new ArrayList<View>();
		// get(0) throws when no view shows the text, so a missing view fails the test here.
		activity.getWindow().getDecorView().findViewsWithText(found, string(text), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static Set openSet(MainActivity menu) {
		click(menu, R.id.main_set);
		return TestSupport.startNext(menu, Set.class);
	}

	/** Shown state: voice on, vibration on, gravity (else touch) control. */
	private static void assertSettingsShown(Set set, boolean voice, boolean vib, boolean gravity) {
		assertEquals(voice, shown(set, R.id.set_voice_on_state));
		assertEquals(!voice, shown(set, R.id.set_voice_off_state));
		assertEquals(vib, shown(set, R.id.set_vib_on_state));
		assertEquals(!vib, shown(set, R.id.set_vib_off_state));
		assertEquals(gravity, shown(set, R.id.set_poter_state));
		assertEquals(!gravity, shown(set, R.id.set_touch_state));
	}

	private static Store openStore(MainActivity menu) {
		click(menu, R.id.main_store);
		return TestSupport.startNext(menu, Store.class);
	}

	private static View buyDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog is a showing buy dialog.
		assertTrue(dialog instanceof MyDialogStoreBuyProp && dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	private static int quantity(View buy) {
		// The quantity is read from the hidden text view that holds it, because the visible number
		// is drawn as pictures.
		return Integer.parseInt(((TextView) buy.findViewById(R.id.store_num_gone)).getText().toString());
	}

	/** The number that a row of digit images shows. */
	private static int number(View root, int id) {
		// Each child's background resource name ends in its digit, and the digits are read left to
		// right: for example 9, 1, 0 gives 910.
		ViewGroup digits = root.findViewById(id);
		int value = 0;
		for (int i = 0; i < digits.getChildCount(); i++) {
			int res = shadowOf(digits.getChildAt(i).getBackground()).getCreatedFromResId();
			String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
			value = value * 10 + (name.charAt(name.length() - 1) - '0');
		}
		return value;
	}

	private static AlertDialog openRedeem(MainActivity menu) {
		// Comparing with the dialog that was latest before the click makes sure a new dialog
		// opened.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(menu, R.id.main_exchange);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != before && dialog.isShowing());
		return dialog;
	}

	private static void enter(AlertDialog dialog, String code) {
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	private static AlertDialog exitDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Checks the message and the yes label, so the dialog is known to be the exit question and
		// not some other alert.
		assertEquals(string(R.string.game_exit_tips), shadowOf(dialog).getMessage().toString());
		assertEquals(string(R.string.game_yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		return dialog;
	}
}
