// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework;

/**
 * An error of the framework: a bad setting, or a request that could not reach the server.
 */
public class MobaFrameworkException extends Exception {

    public MobaFrameworkException(String message) {
        super(message);
    }

    public MobaFrameworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
