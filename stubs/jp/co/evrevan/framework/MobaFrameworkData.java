// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework;

/**
 * What the game server answered to a request, as text.
 */
public class MobaFrameworkData {

    public final String body;

    public MobaFrameworkData(String body) {
        this.body = body;
    }
}
