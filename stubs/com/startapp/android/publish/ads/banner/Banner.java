// Stand-in for the StartApp SDK's banner, which can't be had here (no ad service): a plain view that
// shows where the banner stands.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Banner extends TextView {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
