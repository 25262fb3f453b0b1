// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework.payment;

import jp.co.evrevan.framework.MobaFrameworkData;
import jp.co.evrevan.framework.net.FWHttpResponse;

public interface ICallbackPaymentProduct {
    /** false stops the purchase before it is posted. */
    boolean onPaymentTransactionPurchasedPrepareRequest(FWPurchaseData purcharseData);

    /** false keeps the posted purchase waiting instead of consuming it. */
    boolean onPaymentTransactionPurchasedPostRequest(FWPurchaseData purcharseData, MobaFrameworkData result, FWHttpResponse responce);

    void onPaymentTransactionPurchasedRequestFailed(FWPurchaseData purcharseData, MobaFrameworkData result, FWHttpResponse responce);

    void onPaymentTransactionPurchasedFinished(FWPurchaseData purchaseData, MobaFrameworkData result);

    void onPaymentTransactionCancel();
}
