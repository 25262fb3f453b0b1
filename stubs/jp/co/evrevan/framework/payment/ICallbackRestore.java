// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework.payment;

import jp.co.evrevan.framework.MobaFrameworkData;
import jp.co.evrevan.framework.MobaFrameworkException;
import jp.co.evrevan.framework.net.FWHttpResponse;

public interface ICallbackRestore {
    /** false skips this purchase. */
    boolean onRestorePrepareRequest(FWPurchaseData purcharseData);

    /** false keeps the posted purchase waiting instead of consuming it. */
    boolean onRestorePostRequest(FWPurchaseData purcharseData, MobaFrameworkData result, FWHttpResponse responce);

    /** false stops the restore at this purchase. */
    boolean onRestoreFailed(FWPurchaseData purcharseData, MobaFrameworkData result, FWHttpResponse responce);

    void onRestoreFinished();

    void onException(MobaFrameworkException e);
}
