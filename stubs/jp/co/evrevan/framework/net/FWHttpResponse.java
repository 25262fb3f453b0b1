// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework.net;

/**
 * The status and body of an HTTP response; status -1 when the server could not be reached.
 */
public class FWHttpResponse {

    public final int statusCode;
    public final byte[] body;

    public FWHttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
