// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework.payment;

import jp.co.evrevan.framework.MobaFrameworkException;

public interface ICallbackStartBilling {
    void onSuccess(FWProductInfo product);

    void onItemAlreadyOwnerd(FWProductInfo product);

    void onException(FWProductInfo product, MobaFrameworkException e);
}
