/*
 * Value holder for one purchase point's gold price, bonus gold, price in yuan and description; it
 * has getters only and is built by PaymentManager from one line of payitems.txt.
 */
package com.belletra.jsbc.payitem;

/**
 * 计费点：金币价格、赠送金币、人民币价格和描述。
 */
public class PayItem {
	private int mPriceGold;
	private int mGiveGold;
	private float mPriceRmb;
	private String mDesc;

	public PayItem(int priceGold, int giveGold, float priceRmb, String desc) {
		mPriceGold = priceGold;
		mGiveGold = giveGold;
		mPriceRmb = priceRmb;
		mDesc = desc;
	}

	/** 单价（金币）。 */
	public int getPriceGold() {
		return mPriceGold;
	}

	/** 购买后赠送的金币。 */
	public int getGiveGold() {
		return mGiveGold;
	}

	/** 人民币价格（元）。 */
	public float getPriceRmb() {
		return mPriceRmb;
	}

	public String getDesc() {
		return mDesc;
	}
}
