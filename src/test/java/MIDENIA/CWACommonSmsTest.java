/*
 * Runs a purchase through a Robolectric activity with the SMS purchase instance and its listener
 * and handler wired in. sendSms marks a send as pending and clears chenggong. Sms_run keeps
 * waiting until idling the main looper delivers the answer, which sets chenggong to 2. The next
 * Sms_run then ends the send and moves the module to state 2. The second test checks that SMS
 * state 5 sends the module back to its prestate.
 */
package MIDENIA;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvaRex.IAPHandler;
import com.evvaRex.IAPListener;
import com.ixviRia.mms.IxviRiaActivity;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import javax.microedition.lcdui.PortTestRunner;

@RunWith(PortTestRunner.class) // loads the port (javax.microedition) in the sandbox
public class CWACommonSmsTest {
	@Test
	public void unpaidOrderThroughTheActivityHandlerEndsInTheResultState() {
		// The activity, the purchase instance and the listener are stored in the static and
		// instance fields that the purchase path reads, before chinamoblie_mm is called.
		IxviRiaActivity act = Robolectric.buildActivity(IxviRiaActivity.class).get();
		IxviRiaActivity.IxviRia_Activity = act;
		IxviRiaActivity.purchase = SMSPurchase.getInstance();
		act.listener = new IAPListener(act, new IAPHandler(act));
		act.chinamoblie_mm();

		CWACommon m = new CWACommonTest.Module();
		m.setSmsType((byte) 0);
		m.setSmsState((byte) 0);
		CWACommon.chenggong = 2; // a stale answer must not be taken
		m.sendSms(1);
		assertTrue(CWACommon.isSmsSend);
		// sendSms cleared the stale 2 along with setting isSmsSend.
		assertEquals(0, CWACommon.chenggong);
		m.Sms_run();
		assertTrue("still waiting", CWACommon.isSmsSend);
		assertNotEquals(2, m.getSmsState());

		// Idling runs whatever was posted to the main looper; after that, chenggong holds the
		// answer 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, CWACommon.chenggong);
		m.Sms_run();
		assertFalse(CWACommon.isSmsSend);
		assertEquals("result state: the UI saves, then closes or retries", 2, m.getSmsState());
		assertFalse(m.sendSucess());
		assertFalse("licence stays locked", CWACommon.isSMSCheck);
	}

	@Test
	public void failedOrderClosesTheDialogAndGoesBackAsACancelDoes() {
		final int[] to = {-1};
		// The override records the target state instead of switching state.
		CWACommon m = new CWACommonTest.Module() {
			public void setState(byte s) { to[0] = s; }
		};
		m.prestate = 21;
		m.gamestate = 101; // e.g. the battle's sure-catch ball offer
		m.setSmsState((byte) 5); // GameUI.updateSms after an unpaid answer
		m.Sms_run();
		// State 5 goes back to prestate 21, not to gamestate.
		assertEquals(21, to[0]);
	}
}
