/*
 * Plugs the Orepri ConstData into the library application by returning a new instance from
 * getConstData.
 */
package jp.co.evrevan.orepri;

import jp.co.evrevan.utility.ore_library.OreApplicationBase;

/**
 * Orepriのアプリケーション
 */
public class OrepriApplication extends OreApplicationBase {

    @Override
    protected jp.co.evrevan.utility.ore_library.ConstData getConstData() {
        return new ConstData();
    }
}
