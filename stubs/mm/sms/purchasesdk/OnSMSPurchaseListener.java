// Stand-in for the outside SMS billing SDK (mm.sms.purchasesdk); not the real SDK.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	/** code 1001 = paid; result holds "Paycode" and "TradeID". */
	void onBillingFinish(int code, HashMap result);

	void onInitFinish(int code);
}
