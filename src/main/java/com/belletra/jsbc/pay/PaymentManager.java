/*
 * Singleton that holds one Payment and the catalogue of purchase points. It reads the catalogue
 * once from the assets file on the first getInstance call. Loading goes through
 * MainActivity._instance, so that activity must exist before the first call.
 */
package com.belletra.jsbc.pay;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.payitem.PayItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 计费入口：支付对象和计费点目录（assets/payitems.txt）。
 */
public class PaymentManager {
	private static final String PAY_ITEMS_FILE = "payitems.txt";
	private static PaymentManager mInstance;
	private final Payment mPayment = new Payment();
	private final Map<String, PayItem> mPayItems = new HashMap<String, PayItem>();

	public static synchronized PaymentManager getInstance() {
		if (mInstance == null) {
			mInstance = new PaymentManager();
		}
		return mInstance;
	}

	private PaymentManager() {
		loadPayItems();
	}

	public Payment getPayment() {
		return mPayment;
	}

	/**
	 * @return 名称对应的计费点，未知名称返回null
	 */
	public PayItem getPayItem(String name) {
		return mPayItems.get(name);
	}

	/**
	 * 每行一个计费点：名称 金币价格 赠送金币 人民币价格 描述；#开头为注释。
	 */
	private void loadPayItems() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					MainActivity._instance.getAssets().open(PAY_ITEMS_FILE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					// The limit of 5 keeps spaces inside the description; for example, "Gift 0
					// 2000 6 Big pack" gives the description "Big pack". A line with fewer than
					// five fields or a non-numeric number throws. A repeated name replaces the
					// earlier entry.
					String[] fields = line.split("\\s+", 5);
					mPayItems.put(fields[0], new PayItem(Integer.parseInt(fields[1]),
							Integer.parseInt(fields[2]), Float.parseFloat(fields[3]), fields[4]));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file becomes an unchecked exception, so getInstance fails
			// instead of returning an empty catalogue.
			throw new RuntimeException("读取计费点失败：" + PAY_ITEMS_FILE, e);
		}
	}
}
