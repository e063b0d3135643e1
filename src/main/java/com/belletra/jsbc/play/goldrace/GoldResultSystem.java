/*
 * Ends a gold race when the timer runs out and hands the game over to the finish screen. On each
 * frame, update checks the time system; at zero it pauses the game and, once per time-out, queues
 * a finish that reports the mission as completed, sets the race state and shows the finish view.
 * The dialog methods offer purchases instead. Buying extra time resumes play through the item
 * system, while declining or a failed purchase moves on to a double-prize offer whose outcome
 * always finishes the race. Dialogs are posted to the main-thread handler, while game work goes
 * through the game view's event queue.
 */
package com.belletra.jsbc.play.goldrace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.s624.jsfc.R;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.pay.PaymentManager;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler2D;
import com.belletra.jsbc.util.Handler3D;

import java.text.MessageFormat;

public class GoldResultSystem extends GameSystem {

    /**
     * Set once the finish has been queued for the current time-out so later frames don't queue it
     * again; a successful time purchase clears it so the next time-out is handled.
     */
    private boolean hasNotifyContinue = false;

    private GoldItemSystem mItemSystem;

    private GoldTimeSystem mTimeSystem;
    private Race mRace;
    /**
     * Only set on a first play, to the game_first0 string followed by the mission id, and reported
     * in addition to the mission id.
     */
    private String mFirstMissionId = null;
    private String mMissionId;

    public GoldResultSystem(Race race, 
            GoldTimeSystem timeSystem, GoldItemSystem itemSystem) {
        super(race.getGameContext());
        mItemSystem = itemSystem;
        mTimeSystem = timeSystem;
        mRace = race;
        mMissionId = Race.getCurrentRaceName();
        if (race.isFirstPlay()) {
        	mFirstMissionId = MainActivity._instance
        			.getResources().getString(R.string.game_first0) + mMissionId;
        }
    }

    private void buyItemAddTime() {
        // A return of 1 counts as a successful purchase; any other result falls through to the
        // double-prize offer.
        if (PaymentManager.getInstance().getPayment()
                .payItemAddTime(null) == 1) {
            hasNotifyContinue = false;
            continueGame();
        } else {
            showDoublePrize();
        }
    }

    private void buyItemDoublePrize() {
        if (PaymentManager.getInstance().getPayment()
                .payItemDoublePrize(null) == 1) {
            // Raises the shared multiplier by one before finishing; the race ends the same way
            // whether or not the purchase goes through.
            GoldRace.PRIZE_MULTI++;
            doFinishInMainThread();
        } else {
            doFinishInMainThread();
        }
    }

    private void continueGame() {
        mItemSystem.handleMessage(3700, null);
        Handler3D.resumeGame();
    }

    private void doFinish() {
        if (mFirstMissionId != null) {
        	Report.mission.onCompleted(mFirstMissionId);
        }
        Report.mission.onCompleted(mMissionId);
        // Cleared after reporting so a second doFinish doesn't report the first-play id again.
        mFirstMissionId = null;
        mRace.setState(Race.State.FINISH);
        Handler2D.showRaceFinishView();
    }

    private void doFinishInMainThread() {
        // Defers doFinish by queuing it on the game view rather than calling it directly.
        getGameContext().getGameView().queueEvent(new Runnable() {
            @Override
            public void run() {
                doFinish();
            }
        });
    }

    private void showDoublePrize() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                RaceActivity.activity);
        ComPrize prize = (ComPrize) mRace
                .getPlayerCar().getComponent(Component.ComponentType.PRIZE);

        // Shows the current prize and what it would become after one more multiplier step, e.g. a
        // prize of 200 with PRIZE_MULTI at 1 shows 200 and 400.
        builder.setMessage(MessageFormat.format(MainActivity._instance.getResources()
                .getString(R.string.game_tips05), prize.prize, prize.prize * (GoldRace.PRIZE_MULTI + 1)));
        builder.setPositiveButton(
                MainActivity._instance.getResources().getString(R.string.game_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        buyItemDoublePrize();
                    }
                });

        builder.setNegativeButton(MainActivity._instance.getResources().getString(R.string.game_no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // Declining still ends the race, after one extra hop through the
                                // game view's queue.
                                getGameContext().getGameView().queueEvent(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                doFinishInMainThread();
                                            }
                                        });

                            }
                        });
        // The dialog is made non-cancelable, so the player has to pick one of the two buttons.
        WooUtils.mainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Asks whether to buy more time: yes tries the purchase and no queues the double-prize offer,
     * so every path ends in a resumed game or a finished race.
     */
    private void showFinishDialog() {
        Debug.assertNotNull(RaceActivity.activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                RaceActivity.activity);
        builder.setMessage(MainActivity._instance.getResources().getString(R.string.game_tips06));
        builder.setPositiveButton(
                MainActivity._instance.getResources().getString(R.string.game_yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        buyItemAddTime();
                    }
                });
        builder.setNegativeButton(MainActivity._instance.getResources().getString(R.string.game_no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getGameContext().getGameView().queueEvent(new Runnable() {

                            @Override
                            public void run() {
                                showDoublePrize();
                            }
                        });
                    }
                });
        WooUtils.mainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped here, so update must not run after destroy.
        mRace = null;
        mTimeSystem = null;
        mItemSystem = null;
    }

    @Override
    public void reset() {
        super.reset();
        // Re-enables the system so update checks the timer again in a new round.
        enable();
    }

    @Override
    public void update(final long elapsedTime) {
        if (isEnable()) {
            if (mTimeSystem.getLeftTime() <= 0) {
                // Pausing is requested on every frame the time stays at or below zero, not only
                // the first.
                getGameContext().getGameController().pauseGameInGLThread();
                if (!hasNotifyContinue) {
                    // Queues a task that in turn queues doFinish, so the finish runs two queue
                    // hops after this frame.
                    getGameContext().getGameView().queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            doFinishInMainThread();
                        }
                    });

                }
                hasNotifyContinue = true;
            }
        }
    }
}
