/*
 * Host activity that sets up SMS billing. onCreate builds an IAPHandler and an IAPListener,
 * registers the app info, starts SMS init and shows a progress dialog. The IAPListener closes that
 * dialog once billing finishes. It then installs the static chinamobile_mm_Handler: a message with
 * what 0 to 4 picks a pay code and places an order through the static purchase object. The static
 * IxviRia_Activity holds the first instance constructed and serves as the order's context.
 */
package com.ixviRia.mms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvaRex.IAPHandler;
import com.evvaRex.IAPListener;

import javax.microedition.lcdui.CwaActivity;

import mm.sms.purchasesdk.SMSPurchase;

public class IxviRiaActivity extends CwaActivity {

	public static IxviRiaActivity IxviRia_Activity = null;

	public static Intent intent = null;

	// 计费代码

	public static Handler chinamobile_mm_Handler; // 自定义Handle对象

	public static SMSPurchase purchase; // 计费接口类

	private static final String APPID = "YOUR_APP_ID"; // 应用ID

	private static final String APPKEY = "YOUR_APP_KEY"; // 签名密钥

	private static String JIFEI = ""; // 计费点号

	public IAPListener listener;

	public ProgressDialog mProgressDialog;

	/**
	 * Only the first instance is stored; later instances leave the static pointing at the first
	 * one.
	 */
	public IxviRiaActivity() {
		if (IxviRia_Activity == null) {
			IxviRia_Activity = this;
		}
	}

	/**
	 * Returns the stored first instance, which need not be this object.
	 */
	public Context getContext() {
		return IxviRia_Activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView();

		Chinamolie_init();
	}

	/*
	 * 初始化
	 */
	public void Chinamolie_init() {

		IAPHandler iapHandler = new IAPHandler(this);
		listener = new IAPListener(this, iapHandler);
		purchase = SMSPurchase.getInstance();

		// Exceptions from setAppInfo or smsInit are printed and not rethrown, so the dialog and
		// order handler are still set up.
		try {
			purchase.setAppInfo(APPID, APPKEY); // 传入AppId,AppKey
			purchase.smsInit(this, listener); // 初始化短信购买
		} catch (Exception e) {
			e.printStackTrace();
		}

		showProgressDialog();

		chinamoblie_mm();
	}

	// 计费代码手机
	public void chinamoblie_mm() {
		// The no-argument Handler binds to the looper of the thread running onCreate, so
		// handleMessage runs on the UI thread.
		chinamobile_mm_Handler = new Handler() {
			public void handleMessage(Message msg) {

				Log.e("计费点编号====", "msg.what==" + msg.what);

				// A what value outside 0 to 4 leaves JIFEI unchanged, so the order uses the last
				// pay code chosen, or the initial value if none was.
				switch (msg.what) {
				case 0:

					JIFEI = "YOUR_PAYCODE_01";

					break;

				case 1:

					JIFEI = "YOUR_PAYCODE_03";

					break;
				case 2:

					JIFEI = "YOUR_PAYCODE_05";

					break;
				case 3:

					JIFEI = "YOUR_PAYCODE_02";

					break;
				case 4:

					JIFEI = "YOUR_PAYCODE_04";

					break;
				}

				// The order reuses the same listener, so its result arrives in
				// IAPListener.onBillingFinish.
				purchase.smsOrder(IxviRiaActivity.IxviRia_Activity.getContext(),
						JIFEI, listener, "IxviRia");
			}
		};
	}

	private void showProgressDialog() {
		// The dialog is created once and reused, and show is skipped if it is already visible.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候...");
		}
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	AlertDialog ad;
}
