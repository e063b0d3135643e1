/*
 * Maps each purchase point to a Billing.charge call by name and returns 1 on success and 0
 * otherwise. Gift points also credit the item's bonus gold from PaymentManager's catalogue and
 * save the player data.
 */
package com.belletra.jsbc.pay;

import android.content.Context;

import com.belletra.jsbc.payitem.PayItem;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.standin.billing.Billing;

/**
 * 支付对象，返回1表示成功，其它表示失败。
 * 金币支付只判断金币够不够，扣金币由调用者完成；其它计费点都是真实货币，交给计费SDK。
 */
public class Payment {
	private static final int RESULT_OK = 1;
	private static final int RESULT_FAIL = 0;

	/**
	 * 真实货币购买，如"Gold4Yuan"、"GoldRaceTicket"、"Car_2"。
	 */
	public int pay(Context context, String name) {
		return charge(name);
	}

	/**
	 * 金币购买：金币足够count * unitGold时成功；不扣金币。
	 */
	public int payWithGold(Context context, String name, int count, int unitGold) {
		// Widened to long before multiplying so a large count times price cannot overflow int; for
		// example, 3 items at 500 gold need at least 1500.
		return PlayerInfo.getMoney() >= (long) count * unitGold ? RESULT_OK : RESULT_FAIL;
	}

	/**
	 * 真实货币购买黄金赛道具，sku如"com.s624.jsfc.AddTime"。
	 */
	public int payItemByType(Context context, String sku) {
		return charge(sku);
	}

	public int payItemAddTime(Context context) {
		return charge("AddTime");
	}

	public int payItemDoublePrize(Context context) {
		return charge("DoublePrize");
	}

	public int payForNewbieGuideGift(Context context) {
		return payForGift(context, "NewbieGuideGift");
	}

	public int payForNewPlayerGift(Context context) {
		return payForGift(context, "NewPlayerGift");
	}

	public int payForGameContinueNextGift(Context context) {
		return charge("GameContinueNextGift");
	}

	/**
	 * 礼包计费点：付款成功后赠送礼包的金币并保存。
	 */
	private int payForGift(Context context, String name) {
		// Gold is given only after a successful charge; a failed charge changes nothing.
		if (charge(name) != RESULT_OK) {
			return RESULT_FAIL;
		}
		// The name must exist in payitems.txt, because getPayItem returns null for unknown names.
		PayItem item = PaymentManager.getInstance().getPayItem(name);
		PlayerInfo.setMoney(PlayerInfo.getMoney() + item.getGiveGold());
		// Saved at once so that the credited gold persists.
		Init.save(context);
		return RESULT_OK;
	}

	private int charge(String name) {
		return Billing.charge(name) ? RESULT_OK : RESULT_FAIL;
	}
}
