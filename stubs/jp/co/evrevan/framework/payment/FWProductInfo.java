// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework.payment;

/**
 * A product of the store.
 */
public class FWProductInfo {
    public String productId;
    public String name;
}
