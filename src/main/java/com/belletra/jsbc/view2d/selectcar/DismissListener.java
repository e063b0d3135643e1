/*
 * Dialog button handler whose click only closes the dialog it belongs to, without touching the
 * SelectCar it holds.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final SelectCar selectCar;

    DismissListener(SelectCar selectCar) {
        this.selectCar = selectCar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
