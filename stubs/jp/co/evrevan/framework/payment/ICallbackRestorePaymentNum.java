// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework.payment;

import jp.co.evrevan.framework.MobaFrameworkException;

public interface ICallbackRestorePaymentNum {
    void onRestoreNum(int num);

    void onException(MobaFrameworkException e);
}
