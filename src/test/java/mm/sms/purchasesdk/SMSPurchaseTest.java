package mm.sms.purchasesdk;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class SMSPurchaseTest {
	int init, billing;
	HashMap result;

	OnSMSPurchaseListener listener = new OnSMSPurchaseListener() {
		public void onBillingFinish(int code, HashMap r) {
			billing = code;
			result = r;
		}

		public void onInitFinish(int code) {
			init = code;
		}
	};

	@Test
	public void ordersAnswerUnpaidUnlessATestPays() {
		SMSPurchase p = SMSPurchase.getInstance();
		p.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
		p.smsInit(null, listener);
		assertEquals(SMSPurchase.INIT_OK, init);
		p.smsOrder(null, "YOUR_PAYCODE_01", listener, "IxviRia");
		assertEquals(SMSPurchase.ORDER_UNPAID, billing); // not 1001, the code IAPListener takes as paid
		assertEquals("YOUR_PAYCODE_01", result.get("Paycode"));
		SMSPurchase.setNextOrderPaid(true);
		p.smsOrder(null, "YOUR_PAYCODE_02", listener, "IxviRia");
		assertEquals(1001, billing);
		p.smsOrder(null, "YOUR_PAYCODE_02", listener, "IxviRia");
		assertEquals(SMSPurchase.ORDER_UNPAID, billing); // only the one order
	}
}
