// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework.payment;

/**
 * A paid purchase: the product and the store's order id.
 */
public class FWPurchaseData {

    private final String productId;
    private final String orderId;

    public FWPurchaseData(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }

    public String productId() {
        return productId;
    }

    public String orderId() {
        return orderId;
    }
}
