// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
package jp.co.evrevan.framework.payment;

import android.support.v4.app.FragmentActivity;

/**
 * The activity that opens the store's purchase screen and receives its result.
 */
public class StartBillingActivity extends FragmentActivity {
}
