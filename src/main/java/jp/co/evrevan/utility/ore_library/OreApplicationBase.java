/*
 * Application object shared by all screens. It builds the framework instance, records whether that
 * succeeded, and loads a JSON document from the server through an AsyncTask. onCreate stores the
 * subclass's ConstData first, because createFrameworkInstance and the JSON request both read it.
 * When initialization has succeeded, it configures Lobi and starts the JSON load. The result is
 * kept in fields, so a callback receives it whether it is registered before or after the load
 * completes.
 */
package jp.co.evrevan.utility.ore_library;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import jp.co.evrevan.framework.MobaFrameworkException;
import jp.co.evrevan.framework.MobaFrameworkLib;
import jp.co.evrevan.framework.MobaFrameworkLibApplication;
import jp.co.evrevan.utility.application.Package;
import jp.co.evrevan.utility.log.DLog;
import jp.co.evrevan.utility.ore_library.google.Lobi;
import jp.co.evrevan.utility.ore_library.google.PushNotifications;

import org.json.JSONObject;

public abstract class OreApplicationBase extends MobaFrameworkLibApplication {

    /**
     * Set by the constructor, so getInstance returns null only before the Application object
     * exists.
     */
    private static OreApplicationBase self = null;
    
    private boolean mIsSuccessInitialization =  false;

    /**
     * Keeps setupJsonData from starting a second request while one is in flight. It is cleared on
     * the main thread in onPostExecute.
     */
    private boolean mIsExecuting = false;

    /**
     * Once true, setupJsonData never requests again, even after resetJsonResult.
     */
    private boolean mIsSuccess = false;

    private JSONObject mJson = null;

    /**
     * Tells setJsonResultCallback whether a stored result can be delivered immediately.
     */
    private boolean mIsJsonFinished = false;

    private boolean mIsJsonEnabled = false;
    
    private JsonResultCallback mJsonResultCallback = null;
    
    private PushNotifications pushNotifications;
    
    public ConstData constData = null;

    
    public static OreApplicationBase getInstance() {
        return self;
    }
    
    public static OreApplicationBase instance(Context context)
    {
        // Casts the application context, so a ClassCastException follows if the app's Application
        // class is not a subclass of this one.
        return (OreApplicationBase) context.getApplicationContext();
    }

    public OreApplicationBase(){
        super();
        
        self = this;
    }
    /**
     * フレームワークの初期化
     */
    public MobaFrameworkLib createFrameworkInstance() throws MobaFrameworkException {
        Context context = getApplicationContext();
        
        MobaFrameworkLib lib = null;
        // On a framework exception, the stack trace is printed and null is returned.
        // mIsSuccessInitialization then stays false, and the screens' initialization check shows
        // its error.
        try {
            // フレームワークの生成
            lib = MobaFrameworkLib.createInstance(context, 
                    constData.LOGIN_SERVER(),
                    Package.info(context).versionName,
                    constData.TEST_ACCESS_KEY_CRYPTO(), constData.TEST_ACCESS_KEY_IV(), 
                    constData.TEST_SHARED_KEY_CRYPTO(), constData.TEST_SHARED_KEY_IV(),
                    constData.SERVICE(), 
                    constData.ACCESS_GROUP(), 
                    constData.TEST_SIGNATURE());
            
            DLog.d("uuid: " + lib.getUUID());
        } catch (MobaFrameworkException e) {
            e.printStackTrace();
            return null;
        }

        // Reached only on success. The push helper and the success flag are set together, so
        // getPushNotifications returns null unless this point was reached.
        pushNotifications = new PushNotifications(this);
        mIsSuccessInitialization = true;
        return lib;
    }

    public boolean isSuccessInitialization(){
        return mIsSuccessInitialization;
    }

    public void setupJsonData(){
        // Proceeds only when no request is running and none has succeeded, so after a failed load
        // a new call retries.
        if(!mIsExecuting && !mIsSuccess){
            mIsExecuting = true;
            // データ更新
            new AsyncTask<Void, Void, Void>() {
                String mJsonString = null;
                boolean mIsError = false;
                Map<String, Object> params = new HashMap<String, Object>();
                @Override
                protected Void doInBackground(Void... param) {

                    // Runs on a background thread. The app's version name is sent as the "version"
                    // parameter.
                    params.put("version", Package.info(getApplicationContext()).versionName);
                    
                    try {
                        MobaFrameworkLib lib = MobaFrameworkLib.getInstance(getApplicationContext());
                        lib.setupBaseHostPath();
                        // The URL is the framework's base host path, refreshed just before by
                        // setupBaseHostPath, followed by the path from ConstData.
                        byte[] data = lib.requestGet(lib.getBaseHostPath() + constData.URL_FOR_JSON(), params, null);
                        if(data != null){
                            mJsonString = new String(data);
                            DLog.d("Json data load is success! json data is " + mJsonString);
                            return null;
                        }

                    } catch (MobaFrameworkException e) {
                        e.printStackTrace();
                    }
                    DLog.d("Json data load is failure!");
                    // Both a null body and a framework exception end here.
                    mIsError = true;
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Cleared before the outcome is handled, so a failed load permits a new
                    // setupJsonData call.
                    mIsExecuting = false;
                    try{
                        if(!mIsError){
                            // Parsed first, so a body that is no JSON leaves a retry possible.
                            JSONObject json = new JSONObject(mJsonString);
                            mIsSuccess = true;
                            setJsonResult(json, true);
                            return;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // A network failure and a parse failure both report a null, disabled result.
                    setJsonResult(null, false);
                }
            }.execute();
        }
    }

    /**
     * If a result is already stored, it is delivered right away; otherwise delivery waits for
     * setJsonResult. Registering again after completion delivers the same result again.
     */
    public void setJsonResultCallback(JsonResultCallback resultCallback){
        mJsonResultCallback = resultCallback;
        if(mIsJsonFinished){
            checkJsonCallback();
        }
    }

    /**
     * The result is stored before anyone is notified, and it stays available to callbacks
     * registered later.
     */
    public void setJsonResult(JSONObject json, boolean isEnable){
        mJson = json;
        mIsJsonEnabled = isEnable;
        mIsJsonFinished = true;
        
        if(mJsonResultCallback != null){
            checkJsonCallback();
        }
    }

    /**
     * Clears only the stored result, so a callback registered afterwards waits for the next
     * setJsonResult.
     */
    public void resetJsonResult(){
        mJson = null;
        mIsJsonFinished = false;
        mIsJsonEnabled = false;
    }

    public void onCreate(){
        DLog.d();
        super.onCreate();
        constData = getConstData();

        DLog.d("start application!!");
        // Obtains the framework instance. The check that follows reads the flag that only
        // createFrameworkInstance sets, so it passes only if that method has already succeeded by
        // this point.
        MobaFrameworkLib.getInstance(getApplicationContext());
        if(isSuccessInitialization()){
            if(constData.isKindele() == false){
                // Lobiに参加しているゲームでのみ初期化
                String lobiId = constData.LobiID(); 
                // Lobi is configured only with a non-empty id and only when isKindele is false.
                if(lobiId != null && 0 < lobiId.length()){
                    Lobi.initConfig(getApplicationContext(), lobiId);
                }
            }
            setupJsonData();
        }
    }

    public void onTerminate(){
        DLog.d();
        super.onTerminate();
    }

    private void checkJsonCallback(){
        // Success or failure is chosen from mIsJsonEnabled, not from whether mJson is null.
        if(mIsJsonEnabled){
            mJsonResultCallback.onJsonSuccess(mJson);
        }else{
            mJsonResultCallback.onJsonFailed();
        }
    }
    
    protected abstract ConstData getConstData();

    public interface JsonResultCallback{
        public void onJsonSuccess(JSONObject json);
        public void onJsonFailed();
    }

    public PushNotifications getPushNotifications() {
        return pushNotifications;
    }

}
