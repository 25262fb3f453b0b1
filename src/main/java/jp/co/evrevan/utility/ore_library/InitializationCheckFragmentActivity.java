/*
 * Gates startup screens on three checks and ends the app when the user confirms the resulting
 * error dialog. Subclasses call checkFrameworkInitialization after setting their layout. It reads
 * the application's initialization flag, then the framework UUID, then the platform version, and
 * shows at most one alert, tagged so the positive-button callback can recognise it.
 * onPositiveButton finishes the activity and kills the process for those three tags only, and
 * ignores any other tag.
 */
package jp.co.evrevan.utility.ore_library;

import android.os.Build;
import android.os.Bundle;

import jp.co.evrevan.framework.MobaFrameworkLib;
import jp.co.evrevan.framework.payment.StartBillingActivity;
import jp.co.evrevan.utility.dialog.SimpleAlertDialog;

public class InitializationCheckFragmentActivity extends StartBillingActivity implements SimpleAlertDialog.SimpleAlertDialogCallback {

    private static final String TAG_FOR_NO_UUID = "FrameworkInitializationCheckFragmentActivity.tagForNoUuid";

    private static final String TITLE_FOR_NO_UUID = "初期化エラー";

    private static final String MESSAGE_FOR_NO_UUID = "データの保存に失敗します。SDカードのマウントをご確認下さい。";

    private static final String OK_BUTTON_FOR_NO_UUID = "アプリを終了する";

    private static final String TAG_FOR_INCORRECT_APP = "FrameworkInitializationCheckFragmentActivity.tagForIncorrectApp";

    private static final String TITLE_FOR_INCORRECT_APP = "初期化エラー";

    private static final String MESSAGE_FOR_INCORRECT_APP = "アプリが正しくありません。";

    private static final String OK_BUTTON_FOR_INCORRECT_APP = "アプリを終了する";

    private static final String TAG_FOR_NO_SUPPORTED_DEVICE = "FrameworkInitializationCheckFragmentActivity.tagForNoSupportedDevice";

    private static final String TITLE_FOR_NO_SUPPORTED_DEVICE = "非対応端末";

    private static final String MESSAGE_FOR_NO_SUPPORTED_DEVICE = "Android3は非対応端末となっております。何卒ご了承下さいませ。";

    private static final String OK_BUTTON_FOR_NO_SUPPORTED_DEVICE = "アプリを終了する";

    /**
     * The checks run in a fixed order and stop at the first failure, so a failed initialization
     * hides the other two problems. Returns false when an alert was shown, and callers then skip
     * building their screen.
     */
    protected boolean checkFrameworkInitialization(){
        boolean isSuccess = true;
        
        OreApplicationBase oreApp = OreApplicationBase.instance(this);
        if(oreApp.isSuccessInitialization() == false){
            SimpleAlertDialog.showAlert(this, TAG_FOR_INCORRECT_APP, TITLE_FOR_INCORRECT_APP, MESSAGE_FOR_INCORRECT_APP, OK_BUTTON_FOR_INCORRECT_APP, null);
            isSuccess = false;
        }else{
            MobaFrameworkLib mobaFrameworkLib = MobaFrameworkLib.getInstance(this);
            // Reached only when initialization succeeded. A UUID equal to the empty string leads
            // to the storage alert.
            if(mobaFrameworkLib.getUUID().equals("")){
                SimpleAlertDialog.showAlert(this, TAG_FOR_NO_UUID, TITLE_FOR_NO_UUID, MESSAGE_FOR_NO_UUID, OK_BUTTON_FOR_NO_UUID, null);
                isSuccess = false;
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2){
                SimpleAlertDialog.showAlert(this, TAG_FOR_NO_SUPPORTED_DEVICE, TITLE_FOR_NO_SUPPORTED_DEVICE, MESSAGE_FOR_NO_SUPPORTED_DEVICE, OK_BUTTON_FOR_NO_SUPPORTED_DEVICE, null);
                isSuccess = false;
            }
        }
        
        return isSuccess;
    }

    @Override
    public void onPositiveButton(String tag, Bundle args) {
        // All three alert tags lead to the same exit path, whichever check failed.
        if(tag.equals(TAG_FOR_NO_UUID)
                ||tag.equals(TAG_FOR_INCORRECT_APP)
                ||tag.equals(TAG_FOR_NO_SUPPORTED_DEVICE)
                ){
            // Finishing alone would leave the process alive. Killing it after finishing makes the
            // confirm button end the whole app.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onNeutralButton(String tag, Bundle args) {
        // not implement.
    }

    @Override
    public void onNegativeButton(String tag, Bundle args) {
        // not implement.
    }

    @Override
    public void onCancel(String tag, Bundle args) {
        // not implement.
    }
}
