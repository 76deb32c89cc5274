/*
 * Receives the SMS purchase SDK's two callbacks. onInitFinish posts message 10000 to the
 * IAPHandler, with the reason text for the init code as its obj. onBillingFinish records the
 * outcome in the shared static CWACommon.chenggong, builds a result string and closes the
 * activity's progress dialog.
 */
package com.evvaRex;

import MIDENIA.CWACommon;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.ixviRia.mms.IxviRiaActivity;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener
{

	private final String TAG = "IAPListener";
	private IAPHandler iapHandler;
	private IxviRiaActivity context;

	/**
	 * The context must be an IxviRiaActivity, or the cast throws ClassCastException.
	 */
	public IAPListener(Context context, IAPHandler iapHandler)
	{
		this.context = (IxviRiaActivity) context;
		this.iapHandler = iapHandler;

	}

	/*
     * (non-Javadoc)
     *
     * @see
     * mm.sms.purchasesdk.OnSMSPurchaseListener#onBillingFinish(java.util.HashMap
     * )
     */
	@Override
	public void onBillingFinish(int code, HashMap arg1)
	{
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);

		// Only 1001 counts as success; any other code is a failure, and its text comes from
		// SMSPurchase.getReason.
		if (code == 1001)
		{ // 计费成功
			if (arg1 != null)
			{
				String Paycode = (String) arg1.get("Paycode");
				// Paycode and TradeID are appended only when present and not blank, giving for
				// example "...,Paycode:P,tradeid:T".
				if (Paycode != null && Paycode.trim().length() != 0)
				{
					result += ",Paycode:" + Paycode;
				}

				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
				{
					result += ",tradeid:" + tradeID;
				}
			}

			// Other code can read chenggong: 1 after a successful order, 2 after a failed one.
			CWACommon.chenggong = 1;
			Log.e("订购成功", "订购成功");

		}
		else
		{ // 计费失败
			CWACommon.chenggong = 2;
			Log.e("订购失败", "订购失败");
			result = "订购结果：" + SMSPurchase.getReason(code);
		}
		
		// Runs on both paths, so the dialog shown by IxviRiaActivity closes whatever the outcome.
		context.dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onInitFinish(int code)
	{
		Log.d(TAG, "Init finish, status code = " + code);
		Message msg = iapHandler.obtainMessage(10000);

		String result = "初始化结果：" + SMSPurchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();

	}

}
