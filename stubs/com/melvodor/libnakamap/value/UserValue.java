// Stand-in for a value class of the Lobi chat SDK's library, which no registry serves: it keeps
// the JSON it is built from.
package com.melvodor.libnakamap.value;

import org.json.JSONObject;

public class UserValue {
    /** may be null */
    public final JSONObject json;

    public UserValue(JSONObject json) {
        this.json = json;
    }
}
