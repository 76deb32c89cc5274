// Stand-in for the outside SMS billing SDK (mm.sms.purchasesdk); not the real SDK.
// Init always finishes; every order answers unpaid unless a test called setNextOrderPaid(true).
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
	public static final int INIT_OK = 100, ORDER_OK = 1001, ORDER_UNPAID = 1002;

	private static SMSPurchase instance;
	private static boolean nextPaid;

	public static SMSPurchase getInstance() {
		if (instance == null)
			instance = new SMSPurchase();
		return instance;
	}

	/** For tests only: the next order (one) answers paid. */
	public static void setNextOrderPaid(boolean paid) {
		nextPaid = paid;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener, String userData) {
		HashMap result = new HashMap();
		result.put("Paycode", paycode);
		int code = nextPaid ? ORDER_OK : ORDER_UNPAID;
		nextPaid = false;
		if (code == ORDER_OK)
			result.put("TradeID", "TEST" + System.currentTimeMillis());
		listener.onBillingFinish(code, result);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK: return "初始化成功";
		case ORDER_OK: return "订购成功";
		case ORDER_UNPAID: return "未付费";
		}
		return "未知错误(" + code + ")";
	}
}
