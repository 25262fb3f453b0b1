// Stand-in for the Lobi chat SDK's badge, a service that is not rebuilt here: an empty view.
package com.melvodor.nakamap.sdk.view;

import android.content.Context;
import android.view.View;

public class NakamapBadgeView extends View {
    public NakamapBadgeView(Context context) {
        super(context);
    }
}
