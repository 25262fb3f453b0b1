// Stand-in for the maker's framework library (jp.co.evrevan.framework), which no registry serves.
// It talks plain HTTP to the game server named by the login server, keeps this install's id in the
// app's external files, and stands for the store with a purchase screen that answers unpaid.
package jp.co.evrevan.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jp.co.evrevan.framework.net.FWHttpResponse;
import jp.co.evrevan.framework.payment.FWProductInfo;
import jp.co.evrevan.framework.payment.FWPurchaseData;
import jp.co.evrevan.framework.payment.ICallbackConsumePurchase;
import jp.co.evrevan.framework.payment.ICallbackPaymentProduct;
import jp.co.evrevan.framework.payment.ICallbackRestore;
import jp.co.evrevan.framework.payment.ICallbackRestorePaymentNum;
import jp.co.evrevan.framework.payment.ICallbackStartBilling;
import jp.co.evrevan.framework.payment.StartBillingActivity;

public class MobaFrameworkLib {

    /** The store's purchase screen, opened for a result. */
    public static final String ACTION_PURCHASE = "jp.co.evrevan.framework.action.PURCHASE";
    public static final int REQUEST_CODE_BILLING = 1000;
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_ORDER_ID = "orderId";

    public static final String HEADER_UUID = "X-Uuid";
    public static final String HEADER_VERSION = "X-App-Version";
    public static final String HEADER_SERVICE = "X-Service";
    public static final String HEADER_ACCESS_GROUP = "X-Access-Group";

    /** Where a paid purchase is posted on the game server. */
    public static final String PURCHASE_PATH = "/purchase";

    private static final String UUID_FILE = "uuid";
    private static final String PENDING_PURCHASES = "jp.co.evrevan.framework.pendingPurchases";

    private static MobaFrameworkLib sInstance = null;
    private static boolean sBillingAvailable = true;

    private final Context mContext;
    private final String mLoginServer;
    private final String mVersion;
    private final String mService;
    private final String mAccessGroup;
    private String mBaseHostPath = null;

    private MobaFrameworkLib(Context context, String loginServer, String version, String service, String accessGroup) {
        mContext = context.getApplicationContext();
        mLoginServer = loginServer;
        mVersion = version;
        mService = service;
        mAccessGroup = accessGroup;
    }

    /**
     * Creates the shared instance. The keys and the signature encrypt the real framework's
     * traffic; this stand-in speaks plain HTTP and does not use them.
     */
    public static MobaFrameworkLib createInstance(Context context, String loginServer, String version,
            String accessKey, String accessKeyIv, String sharedKey, String sharedKeyIv,
            String service, String accessGroup, String signature) throws MobaFrameworkException {
        if (loginServer == null || !(loginServer.startsWith("http://") || loginServer.startsWith("https://"))) {
            throw new MobaFrameworkException("login server is no http(s) URL: " + loginServer);
        }
        sInstance = new MobaFrameworkLib(context, loginServer, version, service, accessGroup);
        return sInstance;
    }

    /**
     * The shared instance of this application; while there is none, the application creates it.
     * Null while that fails.
     */
    public static MobaFrameworkLib getInstance(Context context) {
        Context app = context.getApplicationContext();
        if ((sInstance == null || sInstance.mContext != app) && app instanceof MobaFrameworkLibApplication) {
            sInstance = null;
            try {
                sInstance = ((MobaFrameworkLibApplication) app).createFrameworkInstance();
            } catch (MobaFrameworkException e) {
                e.printStackTrace();
            }
        }
        return sInstance;
    }

    /**
     * This install's id, made once and kept in the app's external files; "" when it cannot be
     * kept there.
     */
    public String getUUID() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            return "";
        }
        File file = new File(dir, UUID_FILE);
        try {
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            String uuid = UUID.randomUUID().toString();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(uuid.getBytes(StandardCharsets.UTF_8));
            }
            return uuid;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The game server is the login server's host.
     */
    public void setupBaseHostPath() {
        Uri login = Uri.parse(mLoginServer);
        mBaseHostPath = login.getScheme() + "://" + login.getEncodedAuthority();
    }

    public String getBaseHostPath() {
        return mBaseHostPath;
    }

    /**
     * Headers that identify this install and app version to the server.
     */
    public Map<String, String> makeAccessHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HEADER_UUID, getUUID());
        headers.put(HEADER_VERSION, mVersion);
        headers.put(HEADER_SERVICE, mService);
        headers.put(HEADER_ACCESS_GROUP, mAccessGroup);
        return headers;
    }

    public void loadWebView(WebView webView, String url) throws MobaFrameworkException {
        webView.loadUrl(url, makeAccessHeaders());
    }

    /**
     * @return the body; null on an HTTP error
     * @throws MobaFrameworkException when the server cannot be reached
     */
    public byte[] requestGet(String url, Map<String, Object> params, Map<String, String> headers) throws MobaFrameworkException {
        String query = encode(params);
        String target = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        try {
            return request(target, "GET", null, headers).body;
        } catch (IOException e) {
            throw new MobaFrameworkException("cannot connect to " + url, e);
        }
    }

    /**
     * @return the body; null on any failure
     */
    public byte[] requestPost(String url, Map<String, Object> params, Map<String, String> headers) {
        try {
            return request(url, "POST", encode(params), headers).body;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private FWHttpResponse request(String url, String method, String form, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : makeAccessHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                return new FWHttpResponse(status, null);
            }
            try (InputStream in = connection.getInputStream()) {
                return new FWHttpResponse(status, in.readAllBytes());
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(Uri.encode(String.valueOf(param.getKey()))).append('=').append(Uri.encode(String.valueOf(param.getValue())));
            }
        }
        return query.toString();
    }

    /*********************************************************************
     * The store stand-in: it answers unpaid unless a test delivers a paid result.
     *********************************************************************/

    /**
     * Only a test's own call turns the store off.
     */
    public static void setBillingAvailable(boolean available) {
        sBillingAvailable = available;
    }

    public boolean canBillingGooglePlay() {
        return sBillingAvailable;
    }

    public void startBillingByProduct(StartBillingActivity activity, FWProductInfo product, ICallbackStartBilling callback) {
        if (pending().contains(product.productId)) {
            callback.onItemAlreadyOwnerd(product);
            return;
        }
        try {
            activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_PRODUCT_ID, product.productId), REQUEST_CODE_BILLING);
        } catch (RuntimeException e) {
            callback.onException(product, new MobaFrameworkException("cannot open the store", e));
            return;
        }
        callback.onSuccess(product);
    }

    /**
     * A paid purchase is read only from a RESULT_OK result's data; anything else is a cancel.
     * The purchase waits until the game server took it, then it is consumed.
     */
    public void onActivityResultByBilling(int requestCode, int resultCode, Intent data,
            ICallbackPaymentProduct callback, ICallbackConsumePurchase consume) throws MobaFrameworkException {
        if (requestCode != REQUEST_CODE_BILLING || resultCode != Activity.RESULT_OK || data == null
                || data.getStringExtra(EXTRA_PRODUCT_ID) == null || data.getStringExtra(EXTRA_ORDER_ID) == null) {
            callback.onPaymentTransactionCancel();
            return;
        }
        FWPurchaseData purchase = new FWPurchaseData(data.getStringExtra(EXTRA_PRODUCT_ID), data.getStringExtra(EXTRA_ORDER_ID));
        pending().edit().putString(purchase.productId(), purchase.orderId()).commit();
        if (!callback.onPaymentTransactionPurchasedPrepareRequest(purchase)) {
            return;
        }
        FWHttpResponse response = postPurchase(purchase);
        MobaFrameworkData result = result(response);
        if (response.body == null) {
            callback.onPaymentTransactionPurchasedRequestFailed(purchase, result, response);
            return;
        }
        if (callback.onPaymentTransactionPurchasedPostRequest(purchase, result, response)) {
            consume(purchase, consume);
        }
        callback.onPaymentTransactionPurchasedFinished(purchase, result);
    }

    public void restoreItemNum(ICallbackRestorePaymentNum callback) throws MobaFrameworkException {
        callback.onRestoreNum(pending().getAll().size());
    }

    /**
     * Posts each waiting purchase again.
     */
    public void restorePayments(ICallbackRestore callback, ICallbackConsumePurchase consume) throws MobaFrameworkException {
        for (Map.Entry<String, ?> entry : pending().getAll().entrySet()) {
            FWPurchaseData purchase = new FWPurchaseData(entry.getKey(), String.valueOf(entry.getValue()));
            if (!callback.onRestorePrepareRequest(purchase)) {
                continue;
            }
            FWHttpResponse response = postPurchase(purchase);
            MobaFrameworkData result = result(response);
            if (response.body == null) {
                if (!callback.onRestoreFailed(purchase, result, response)) {
                    break;
                }
            } else if (callback.onRestorePostRequest(purchase, result, response)) {
                consume(purchase, consume);
            }
        }
        callback.onRestoreFinished();
    }

    private FWHttpResponse postPurchase(FWPurchaseData purchase) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", purchase.productId());
        params.put("order_id", purchase.orderId());
        setupBaseHostPath();
        try {
            return request(getBaseHostPath() + PURCHASE_PATH, "POST", encode(params), null);
        } catch (IOException e) {
            return new FWHttpResponse(-1, null);
        }
    }

    private static MobaFrameworkData result(FWHttpResponse response) {
        return new MobaFrameworkData(response.body == null ? null : new String(response.body, StandardCharsets.UTF_8));
    }

    private void consume(FWPurchaseData purchase, ICallbackConsumePurchase consume) {
        pending().edit().remove(purchase.productId()).commit();
        consume.onConsumeSuccess();
    }

    private SharedPreferences pending() {
        return mContext.getSharedPreferences(PENDING_PURCHASES, Context.MODE_PRIVATE);
    }
}
