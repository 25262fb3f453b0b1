/*
 * Drives in-app coin purchases and restores through MobaFrameworkLib and reports each outcome with
 * an alert dialog. toPaymentIntent starts a purchase behind the mIsPayment guard, and
 * fromPaymentIntent must later receive the activity result. fromPaymentIntent runs the framework's
 * result handling in a background AsyncTask and collects the callback outcomes into flags. On the
 * UI thread it then clears mIsPayment and picks one alert or one PaymentCallback call.
 * onPositiveButton maps an alert's tag to restore(), finishing the activity, or nothing, so the
 * tags given to showAlert and those compared there must stay identical.
 */
package jp.co.evrevan.utility.ore_library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import jp.co.evrevan.framework.MobaFrameworkData;
import jp.co.evrevan.framework.MobaFrameworkException;
import jp.co.evrevan.framework.MobaFrameworkLib;
import jp.co.evrevan.framework.net.FWHttpResponse;
import jp.co.evrevan.framework.payment.FWProductInfo;
import jp.co.evrevan.framework.payment.FWPurchaseData;
import jp.co.evrevan.framework.payment.ICallbackConsumePurchase;
import jp.co.evrevan.framework.payment.ICallbackPaymentProduct;
import jp.co.evrevan.framework.payment.ICallbackRestore;
import jp.co.evrevan.framework.payment.ICallbackRestorePaymentNum;
import jp.co.evrevan.framework.payment.ICallbackStartBilling;
import jp.co.evrevan.framework.payment.StartBillingActivity;
import jp.co.evrevan.utility.dialog.SimpleAlertDialog;
import jp.co.evrevan.utility.dialog.SimpleProgressDialog;
import jp.co.evrevan.utility.log.DLog;
import jp.co.evrevan.utility.ore_library.google.Ad;

public class Billing {

	/**
	 * Stores the three collaborators as given; most methods dereference them without a null check.
	 */
	public Billing(StartBillingActivity fragmentActivity, MobaFrameworkLib lib,
			BillingCallback billingCallback) {
		mFragmentActivity = fragmentActivity;
		mLib = lib;
		mBillingCallback = billingCallback;
	}

	/*********************************************************************
	 * 購入トランザクション開始
	 *********************************************************************/

	/**
	 * 購入トランザクション
	 */
	public void toPaymentIntent(String productID) {
		DLog.d("productID is " + productID);

		// 多重購入防止
		if (mIsPayment) {
			return;
		} else {
			mIsPayment = true;
		}

		// Each failure branch below pairs this with onBillingFinish; on the success path the
		// matching call comes from fromPaymentIntent.
		mBillingCallback.onBillingStart();

		// A device that cannot bill through Google Play gets the permission alert, whose positive
		// button does nothing in onPositiveButton.
		if (!mLib.canBillingGooglePlay()) {
			DLog.d("not allowed billing.");
			final String tag = "Billing.tagForPermission";
			final String title = "エラー";
			final String message = "購入が許可されていない端末です。";
			final String okButton = "OK";
			final String cancelButton = null;
			SimpleAlertDialog.showAlert(mFragmentActivity, tag, title, message,
					okButton, cancelButton);
			mIsPayment = false;
			mBillingCallback.onBillingFinish();

		} else {
			FWProductInfo productInfo = new FWProductInfo();
			productInfo.productId = productID;

			// Of the three callbacks, only the already-owned and exception branches end the
			// attempt here; the success branch only logs and leaves mIsPayment set for the
			// activity-result step.
			mLib.startBillingByProduct(mFragmentActivity,
					productInfo, new ICallbackStartBilling() {
						@Override
						public void onSuccess(FWProductInfo product) {
							DLog.d("onSuccess(). product " + product.name);
						}

						@Override
						public void onItemAlreadyOwnerd(FWProductInfo product) {
							DLog.d("product " + product.name);
							final String tag = "Billing.tagForAlreadyBought";
							final String title = "エラー";
							final String message = "前回購入したコインがまだゲームに反映されていません。通信を確認の上、反映を行なって下さい。";
							final String okButton = "反映する";
							final String cancelButton = null;
							// onPositiveButton maps this tag to restore(), so pressing the button
							// re-delivers the earlier unreflected purchase.
							SimpleAlertDialog.showAlert(
									mFragmentActivity, tag, title, message,
									okButton, cancelButton);
							mIsPayment = false;
							mBillingCallback.onBillingFinish();
						}

						@Override
						public void onException(FWProductInfo product,
								MobaFrameworkException e) {
							DLog.d("Error. product " + product.name
									+ ", message " + e.getMessage());
							final String tag = "Billing.tagForPaymentException";
							final String title = "エラー";
							final String message = "不明なエラーが発生しました。通信を確認の上、アプリの再起動をお試しください。";
							final String okButton = "アプリを終了する";
							final String cancelButton = null;
							// onPositiveButton maps this tag to finishing the activity.
							SimpleAlertDialog.showAlert(
									mFragmentActivity, tag, title, message,
									okButton, cancelButton);
							mIsPayment = false;
							mBillingCallback.onBillingFinish();
						}
					});
		}
	}

	public void fromPaymentIntent(final int requestCode,
			final int resultCode, final Intent data,
			final PaymentCallback callback) {

		// Framework callbacks write the task's fields inside doInBackground, and onPostExecute
		// reads them after the task completes. More than one flag may be set in a single run.
		new AsyncTask<Void, Void, Void>() {
			boolean mIsError = false;
			boolean mIsCancel = false;
			boolean mIsUnknown = false;
			// Stays null unless onPaymentTransactionPurchasedFinished fires.
			FWPurchaseData mPurchaseData = null;

			@Override
			protected Void doInBackground(Void... params) {

				try {
					mLib.onActivityResultByBilling(requestCode, resultCode,
							data, new ICallbackPaymentProduct() {
								@Override
								public boolean onPaymentTransactionPurchasedPrepareRequest(
										FWPurchaseData purcharseData) {
									DLog.d();
									// The prepare and post request hooks both return true
									// unconditionally and record nothing.
									return true;
								}

								@Override
								public boolean onPaymentTransactionPurchasedPostRequest(
										FWPurchaseData purcharseData,
										MobaFrameworkData result,
										FWHttpResponse responce) {
									DLog.d();
									return true;
								}

								@Override
								public void onPaymentTransactionPurchasedRequestFailed(
										FWPurchaseData purcharseData,
										MobaFrameworkData result,
										FWHttpResponse responce) {
									DLog.d();
									// A failed server request or a failed consume counts as an
									// error, which onPostExecute turns into the payment-error
									// alert whose button runs restore().
									mIsError = true;
								}

								@Override
								public void onPaymentTransactionPurchasedFinished(
										FWPurchaseData purchaseData,
										MobaFrameworkData result) {
									DLog.d();
									mPurchaseData = purchaseData;
								}

								@Override
								public void onPaymentTransactionCancel() {
									DLog.d();
									mIsCancel = true;
								}
							}, new ICallbackConsumePurchase() {
								@Override
								public void onConsumeSuccess() {
									DLog.d();
								}

								@Override
								public void onConsumeFailed(int code) {
									DLog.d("Error. code: " + code);
									mIsError = true;
								}

								@Override
								public void onConsumeException(
										MobaFrameworkException e) {
									DLog.d("Error. error message is "
											+ e.getMessage());
									// A consume exception, like a thrown MobaFrameworkException,
									// counts as unknown rather than error and leads to the alert
									// that finishes the activity.
									mIsUnknown = true;
								}
							});
				} catch (MobaFrameworkException e) {
					e.printStackTrace();
					DLog.d("Throw exception");
					mIsUnknown = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// Reset before any branch, so a new purchase can start whatever the outcome.
				mIsPayment = false;
				mBillingCallback.onBillingFinish();

				// Priority is cancel, then error, then unknown, then success. For example, a run
				// that set both mIsError and mIsUnknown shows only the payment-error alert.
				if (mIsCancel) {
					// A cancel with no result Intent shows the not-permitted alert instead of
					// reaching callback.onCancel.
					if (data == null) {
						final String tag = "Billing.tagForPermission";
						final String title = "エラー";
						final String message = "購入が許可されていない端末です。";
						final String okButton = "OK";
						final String cancelButton = null;
						SimpleAlertDialog.showAlert(mFragmentActivity, tag,
								title, message, okButton, cancelButton);
					} else {
						callback.onCancel();
					}
				} else if (mIsError) {
					final String tag = "Billing.tagForPaymentError";
					final String title = "エラー";
					final String message = "購入したコインが正しくゲームに反映されませんでした。通信を確認の上、反映を行なって下さい。";
					final String okButton = "反映する";
					final String cancelButton = null;
					SimpleAlertDialog.showAlert(mFragmentActivity, tag, title,
							message, okButton, cancelButton);
				} else if (mIsUnknown) {
					final String tag = "Billing.tagForPaymentUnknown";
					final String title = "不明なエラー";
					final String message = "エラーが発生しました。アプリの再起動をお試しください。お支払いが既に完了していた場合には、再起動後にメッセージが表示されます。";
					final String okButton = "アプリを終了する";
					final String cancelButton = null;
					SimpleAlertDialog.showAlert(mFragmentActivity, tag, title,
							message, okButton, cancelButton);
				} else {
					// Reached only when no flag was set; it reads mPurchaseData as filled by
					// onPaymentTransactionPurchasedFinished.
					String productID = mPurchaseData.productId();
					try {
						// The numeric suffix after the last dot is reported to Ad.payment, so
						// "coin.pack.120" gives substring "120" and then 120. With no dot,
						// lastIndexOf gives -1, so the whole ID is parsed. A non-numeric suffix
						// throws NumberFormatException, which the empty catch swallows, so
						// onSuccess still runs.
						Ad.payment(Integer.parseInt(productID
								.substring(productID.lastIndexOf(".") + 1)));
					} catch (Exception e) {
					}
					callback.onSuccess(mPurchaseData);
				}
			}
		}.execute();

	}

	/**
	 * チェックするだけ
	 */
	public void restoreCheck() {
		DLog.d();

		try {
			// Only counts pending purchases and touches neither mIsPayment nor BillingCallback.
			// Any nonzero count, negative included, shows the restore-check alert whose button
			// runs restore(). Exceptions from the callback or from the call are only printed.
			mLib.restoreItemNum(new ICallbackRestorePaymentNum() {
				@Override
				public void onRestoreNum(int num) {
					DLog.d("restore num = " + num);
					if (num != 0) {
						final String tag = "Billing.tagForRestoreCheck";
						final String title = "購入済みのコイン";
						final String message = "通信エラーでゲームに反映されていない購入済みコインがあります。通信を確認の上、反映を行なって下さい。";
						final String okButton = "反映する";
						final String cancelButton = null;
						SimpleAlertDialog.showAlert(mFragmentActivity, tag,
								title, message, okButton, cancelButton);
					}
				}

				@Override
				public void onException(MobaFrameworkException e) {
					e.printStackTrace();
				}
			});
		} catch (MobaFrameworkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * リストア
	 */
	protected void restore() {
		DLog.d();

		// Restore neither reads nor sets mIsPayment, so it can start while a purchase is still
		// marked in progress. This onBillingStart pairs with onBillingFinish in onPostExecute.
		mBillingCallback.onBillingStart();
		final String tag = "Billing.tagForRestoreProgressDialog";
		// onPostExecute hides the dialog using the identical tag string.
		SimpleProgressDialog.show(mFragmentActivity, tag);

		new AsyncTask<Void, Void, Void>() {
			private boolean mIsError = false;
			private boolean mIsUnknown = false;

			@Override
			protected Void doInBackground(Void... params) {

				try {
					mLib.restorePayments(new ICallbackRestore() {
						@Override
						public boolean onRestorePrepareRequest(
								FWPurchaseData purcharseData) {
							DLog.d();
							return true;
						}

						@Override
						public boolean onRestorePostRequest(
								FWPurchaseData purcharseData,
								MobaFrameworkData result, FWHttpResponse responce) {
							DLog.d();
							return true;
						}

						@Override
						public boolean onRestoreFailed(
								FWPurchaseData purcharseData,
								MobaFrameworkData result, FWHttpResponse responce) {
							DLog.d();
							// Any single failed purchase marks the whole restore as failed, even
							// if others went through.
							mIsError = true;
							return true;
						}

						@Override
						public void onRestoreFinished() {
							DLog.d();
						}

						@Override
						public void onException(MobaFrameworkException e) {
							DLog.d("Error. error message is " + e.getMessage());
							mIsUnknown = true;
						}
					}, new ICallbackConsumePurchase() {
						@Override
						public void onConsumeSuccess() {
							DLog.d();
						}

						@Override
						public void onConsumeFailed(int code) {
							DLog.d("Error. code: " + code);
							mIsError = true;
						}

						@Override
						public void onConsumeException(
								MobaFrameworkException e) {
							DLog.d("Error. error message is " + e.getMessage());
							mIsUnknown = true;
						}
					});

				} catch (MobaFrameworkException e) {
					e.printStackTrace();
					mIsUnknown = true;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				final String progressTag = "Billing.tagForRestoreProgressDialog";
				SimpleProgressDialog.hide(mFragmentActivity, progressTag);

				mBillingCallback.onBillingFinish();

				// Error outranks unknown. With neither flag set, the success alert is shown even
				// when there was nothing to restore.
				if (mIsError) {
					final String tag = "Billing.tagForRestoreFailed";
					final String title = "エラー";
					final String message = "購入したコインの、ゲームへの反映に失敗しました。再度通信を確認の上、反映を行なって下さい。";
					final String okButton = "反映する";
					final String cancelButton = null;
					SimpleAlertDialog.showAlert(mFragmentActivity, tag, title,
							message, okButton, cancelButton);
				} else if (mIsUnknown) {
					final String tag = "Billing.tagForRestoreUnknown";
					final String title = "不明なエラー";
					final String message = "エラーが発生しました。通信を確認の上、アプリの再起動をお試しください。";
					final String okButton = "アプリを終了する";
					final String cancelButton = null;
					SimpleAlertDialog.showAlert(mFragmentActivity, tag, title,
							message, okButton, cancelButton);
				} else {
					final String tag = "Billing.tagForRestoreSuccess";
					final String title = "反映の完了";
					final String message = "前回購入したコインの、ゲームへの反映が正常に完了しました。引き続きアプリをお楽しみ下さい。";
					final String okButton = "OK";
					final String cancelButton = null;
					SimpleAlertDialog.showAlert(mFragmentActivity, tag, title,
							message, okButton, cancelButton);
				}
			}
		}.execute();
	}

	/*********************************************************************
	 * ダイアログ
	 *********************************************************************/

	public void onPositiveButton(String aTag, Bundle aBundle) {

		// These literals must equal the tags passed to showAlert in this class. A tag not listed,
		// such as the progress dialog tag, falls through and does nothing. aTag must be non-null
		// because equals is called on it.
		final String tagForPermission = "Billing.tagForPermission";
		final String tagForAlreadyBought = "Billing.tagForAlreadyBought";
		final String tagForPaymentException = "Billing.tagForPaymentException";
		final String tagForPaymentError = "Billing.tagForPaymentError";
		final String tagForPaymentUnknown = "Billing.tagForPaymentUnknown";
		final String tagForRestoreCheck = "Billing.tagForRestoreCheck";
		final String tagForRestoreSuccess = "Billing.tagForRestoreSuccess";
		final String tagForRestoreFailed = "Billing.tagForRestoreFailed";
		final String tagForRestoreUnknown = "Billing.tagForRestoreUnknown";

		if (aTag.equals(tagForPermission)) {

			// nop

		} else if (aTag.equals(tagForAlreadyBought)) {

			this.restore();

		} else if (aTag.equals(tagForPaymentException)) {

			// Payment exception, payment unknown and restore unknown all end by finishing the
			// activity.
			mFragmentActivity.finish();

		} else if (aTag.equals(tagForPaymentError)) {

			this.restore();

		} else if (aTag.equals(tagForPaymentUnknown)) {

			mFragmentActivity.finish();

		} else if (aTag.equals(tagForRestoreCheck)) {

			this.restore();

		} else if (aTag.equals(tagForRestoreSuccess)) {

			// nop

		} else if (aTag.equals(tagForRestoreFailed)) {

			// Pressing the restore-failed button starts another restore, so the user can keep
			// retrying until it succeeds or ends in an unknown error.
			this.restore();

		} else if (aTag.equals(tagForRestoreUnknown)) {

			mFragmentActivity.finish();
		}
	}

	public void onNegativeButton(String aTag, Bundle aBundle) {
	}

	public void onNeutralButton(String tag, Bundle args) {
	}

	public void onCancel(String tag, Bundle args) {
	}

	public void onResumeView() {
	}

	/**
	 * For each purchase attempt that passes the mIsPayment guard, and for each restore run,
	 * onBillingStart is called on entry. onBillingFinish comes from whichever branch ends the run,
	 * before that branch shows its result alert.
	 */
	public interface BillingCallback {
		public void onBillingStart();

		public void onBillingFinish();
	}

	/**
	 * Receives only two outcomes of fromPaymentIntent: cancel with a non-null Intent, and success.
	 * Every other outcome is reported by an alert instead.
	 */
	public interface PaymentCallback {
		public void onCancel();

		public void onSuccess(FWPurchaseData purchaseData);
	}

	/**
	 * Hold the same values as the literals that the methods above pass to showAlert and compare in
	 * onPositiveButton.
	 */
	protected final String TAG_FOR_PERMISSION = "Billing.tagForPermission";
	protected final String TITLE_FOR_PERMISSION = "エラー";
	protected final String MESSAGE_FOR_PERMISSION = "購入が許可されていない端末です。";
	protected final String OK_BUTTON_FOR_PERMISSION = "OK";

	protected final String TAG_FOR_ALREADY_BOUGHT = "Billing.tagForAlreadyBought";
	protected final String TITLE_FOR_ALREADY_BOUGHT = "エラー";
	protected final String MESSAGE_FOR_ALREADY_BOUGHT = "前回購入したコインがまだゲームに反映されていません。通信を確認の上、反映を行なって下さい。";
	protected final String OK_BUTTON_FOR_ALREADY_BOUGHT = "反映する";

	protected final String TAG_FOR_PAYMENT_EXCEPTION = "Billing.tagForPaymentException";
	protected final String TITLE_FOR_PAYMENT_EXCEPTION = "エラー";
	protected final String MESSAGE_FOR_PAYMENT_EXCEPTION = "不明なエラーが発生しました。通信を確認の上、アプリの再起動をお試しください。";
	protected final String OK_BUTTON_FOR_PAYMENT_EXCEPTION = "アプリを終了する";

	protected final String TAG_FOR_PAYMENT_ERROR = "Billing.tagForPaymentError";
	protected final String TITLE_FOR_PAYMENT_ERROR = "エラー";
	protected final String MESSAGE_FOR_PAYMENT_ERROR = "購入したコインが正しくゲームに反映されませんでした。通信を確認の上、反映を行なって下さい。";
	protected final String OK_BUTTON_FOR_PAYMENT_ERROR = "反映する";

	protected final String TAG_FOR_PAYMENT_UNKNOWN = "Billing.tagForPaymentUnknown";
	protected final String TITLE_FOR_PAYMENT_UNKNOWN = "不明なエラー";
	protected final String MESSAGE_FOR_PAYMENT_UNKNOWN = "エラーが発生しました。アプリの再起動をお試しください。お支払いが既に完了していた場合には、再起動後にメッセージが表示されます。";
	protected final String OK_BUTTON_FOR_PAYMENT_UNKNOWN = "アプリを終了する";

	protected final String TAG_FOR_RESTORE_CHECK = "Billing.tagForRestoreCheck";
	protected final String TITLE_FOR_RESTORE_CHECK = "購入済みのコイン";
	protected final String MESSAGE_FOR_RESTORE_CHECK = "通信エラーでゲームに反映されていない購入済みコインがあります。通信を確認の上、反映を行なって下さい。";
	protected final String OK_BUTTON_FOR_RESTORE_CHECK = "反映する";

	protected final String TAG_FOR_RESTORE_SUCCESS = "Billing.tagForRestoreSuccess";
	protected final String TITLE_FOR_RESTORE_SUCCESS = "反映の完了";
	protected final String MESSAGE_FOR_RESTORE_SUCCESS = "前回購入したコインの、ゲームへの反映が正常に完了しました。引き続きアプリをお楽しみ下さい。";
	protected final String OK_BUTTON_FOR_RESTORE_SUCCESS = "OK";

	protected final String TAG_FOR_RESTORE_FAILED = "Billing.tagForRestoreFailed";
	protected final String TITLE_FOR_RESTORE_FAILED = "エラー";
	protected final String MESSAGE_FOR_RESTORE_FAILED = "購入したコインの、ゲームへの反映に失敗しました。再度通信を確認の上、反映を行なって下さい。";
	protected final String OK_BUTTON_FOR_RESTORE_FAILED = "反映する";

	protected final String TAG_FOR_RESTORE_UNKNOWN = "Billing.tagForRestoreUnknown";
	protected final String TITLE_FOR_RESTORE_UNKNOWN = "不明なエラー";
	protected final String MESSAGE_FOR_RESTORE_UNKNOWN = "エラーが発生しました。通信を確認の上、アプリの再起動をお試しください。";
	protected final String OK_BUTTON_FOR_RESTORE_UNKNOWN = "アプリを終了する";

	protected final String TAG_FOR_RESTORE_PROGRESS_DIALOG = "Billing.tagForRestoreProgressDialog";

	/**
	 * Assigned only by the constructor.
	 */
	protected MobaFrameworkLib mLib = null;
	protected StartBillingActivity mFragmentActivity = null;
	protected BillingCallback mBillingCallback = null;

	/** 多重購入防止のフラグ */
	protected boolean mIsPayment = false;

}
