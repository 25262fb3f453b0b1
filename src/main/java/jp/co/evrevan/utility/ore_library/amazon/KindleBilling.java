package jp.co.evrevan.utility.ore_library.amazon;

import jp.co.evrevan.framework.MobaFrameworkLib;
import jp.co.evrevan.framework.payment.StartBillingActivity;
import jp.co.evrevan.utility.ore_library.Billing;

/**
 * アマゾンの支払い周りのクラス
 *
 */
public class KindleBilling extends Billing {
	
	/**
	 * コンストラクタ
	 * @param parent			アクティビティクラス
	 * @param framework			フレームワークライブラリ
	 * @param billingCallback2	課金動作時のコールバック
	 * @param paymentCallback	課金支払い時のコールバック
	 */
	public KindleBilling(StartBillingActivity parent, MobaFrameworkLib framework, BillingCallback billingCallback2, PaymentCallback paymentCallback) {
		// Construction is passed straight to Billing with the activity, framework and billing
		// callback; this class adds no behaviour.
		super(parent,framework,billingCallback2);
	}
}
