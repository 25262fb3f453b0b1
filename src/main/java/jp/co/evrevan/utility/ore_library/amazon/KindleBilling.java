/*
 * Specializes the shared Billing flow so that payment results arriving through fromPaymentIntent
 * always go to the PaymentCallback fixed at construction, never to the one the caller passes.
 * Everything else is inherited from Billing. The constructor must therefore receive the callback
 * that should see every purchase result from this class.
 */
package jp.co.evrevan.utility.ore_library.amazon;

import android.content.Intent;

import jp.co.evrevan.framework.MobaFrameworkLib;
import jp.co.evrevan.framework.payment.StartBillingActivity;
import jp.co.evrevan.utility.ore_library.Billing;

/**
 * アマゾンの支払い周りのクラス
 *
 */
public class KindleBilling extends Billing {

	/** Kindleの課金支払い時のコールバック */
	private PaymentCallback mPaymentCallback;
	
	/**
	 * コンストラクタ
	 * @param parent			アクティビティクラス
	 * @param framework			フレームワークライブラリ
	 * @param billingCallback	課金動作時のコールバック
	 * @param paymentCallback	課金支払い時のコールバック
	 */
	public KindleBilling(StartBillingActivity parent, MobaFrameworkLib framework, BillingCallback billingCallback, PaymentCallback paymentCallback) {
		super(parent,framework,billingCallback);
		// Kept for the object's lifetime; a null here would be handed to the superclass as the
		// callback for every payment result.
		mPaymentCallback = paymentCallback;
	}

	/**
	 * Kindleの購入結果は、コンストラクタで渡されたコールバックに返す
	 */
	@Override
	public void fromPaymentIntent(int requestCode, int resultCode, Intent data, PaymentCallback callback) {
		super.fromPaymentIntent(requestCode, resultCode, data, mPaymentCallback);
	}
}
