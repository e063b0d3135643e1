/*
 * Handles a buy-confirmation button for one car index by handing off to the SelectCar it was built
 * with. With enough gold it pays in gold. Otherwise cars 1 to 3 get the not-enough-gold prompt and
 * any other index goes to buyCarWithRmb. The dialog is dismissed after the chosen call returns.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.DialogInterface;

import com.s624.jsfc.R;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.util.Util;

class BuyCarListener implements DialogInterface.OnClickListener{
    private final int carIndex;
    final SelectCar selectCar;

    BuyCarListener(SelectCar selectCar, int carIndex) {
        this.selectCar = selectCar;
        this.carIndex = carIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!Util.hasEnoughGoldToBuy(carIndex)) {
            if (carIndex == 1 || carIndex == 2 || carIndex == 3) {
                selectCar.showGoldNotEnoughDialog(MainActivity._instance
                        .getResources().getString(R.string.game_coins_tips02));
            } else {
                // Buy car with real RMB
                selectCar.buyCarWithRmb(carIndex);
            }
        } else {
            selectCar.buyCarWithGold(carIndex);
        }
        dialog.dismiss();
    }
}
