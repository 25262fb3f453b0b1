// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework;

import android.app.Application;

/**
 * The application that MobaFrameworkLib.getInstance asks for the shared instance.
 */
public abstract class MobaFrameworkLibApplication extends Application {

    public abstract MobaFrameworkLib createFrameworkInstance() throws MobaFrameworkException;
}
