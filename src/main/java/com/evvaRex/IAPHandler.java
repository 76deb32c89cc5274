/*
 * Handles billing messages on the Android main thread: an init-finished message logs its text and
 * closes the activity's progress dialog, and an order-finished message is received with no action.
 */
package com.evvaRex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixviRia.mms.IxviRiaActivity;

/** Billing messages on the UI thread: 10000 init finished (obj = text), 10001 order finished. */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000, BILL_FINISH = 10001;

	private IxviRiaActivity activity;

	public IAPHandler(IxviRiaActivity activity) {
		// Binding to the main looper lets any thread send messages here while
		// dismissProgressDialog still runs on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case INIT_FINISH:
			// String.valueOf logs "null" rather than throwing when the message has no obj.
			Log.d("IAPHandler", String.valueOf(msg.obj));
			activity.dismissProgressDialog();
			break;
		case BILL_FINISH:
			break;
		}
	}
}
