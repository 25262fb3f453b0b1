/*
 * Supplies the Orepri app's own values to the library's ConstData: the login server URL,
 * credential literals, service IDs and keys, a boolean switch, and fields of the app's R class for
 * images and the app name. Every method returns a fixed literal or R field, so repeated calls give
 * the same value.
 */
package jp.co.evrevan.orepri;

/**
 * Orepriの定数
 */
public class ConstData extends jp.co.evrevan.utility.ore_library.ConstData {

    /** ゲームサーバー(この端末で動く代役) */
    public String LOGIN_SERVER() { return "http://localhost:18080/login"; }
    public String TEST_ACCESS_KEY_CRYPTO() { return "orepri-access-key"; }
    public String TEST_ACCESS_KEY_IV() { return "orepri-access-iv"; }
    public String TEST_SHARED_KEY_CRYPTO() { return "orepri-shared-key"; }
    public String TEST_SHARED_KEY_IV() { return "orepri-shared-iv"; }
    public String SERVICE() { return "orepri"; }
    public String ACCESS_GROUP() { return "orepri"; }
    public String TEST_SIGNATURE() { return "orepri-signature"; }

    /**
     * AppTest expects the values of tapjoyAppID and FlurryAgentID to appear in the logged service
     * calls of the title screen.
     */
    public String FlurryAgentID() { return "ORPR-FLURRY-ID"; }
    public String GCM_SENDER_ID() { return "100000000001"; }
    public String LobiID() { return "orepri-lobi-token"; }
    public int partyAppId() { return 1001; }
    public String partyAppKey() { return "orepri-partytrack-key"; }
    public String tapjoyAppID() { return "orepri-tapjoy-id"; }
    public String tapjoySecretKey() { return "orepri-tapjoy-key"; }
    public boolean isKindele() { return false; }

    /**
     * Only pressed_image comes from R.drawable; default2x, startimg and the five tab images all
     * come from R.raw.
     */
    public int R_drawable_default2x() { return R.raw.default2x; }
    public int R_drawable_pressed_image() { return R.drawable.pressed_image; }
    public int R_drawable_startimg() { return R.raw.startimg; }
    public int R_string_app_name() { return R.string.app_name; }
    public int TabImage01() { return R.raw.menuicon_01; }
    public int TabImage02() { return R.raw.menuicon_02; }
    public int TabImage03() { return R.raw.menuicon_03; }
    public int TabImage04() { return R.raw.menuicon_04; }
    public int TabImage05() { return R.raw.menuicon_05; }
}
