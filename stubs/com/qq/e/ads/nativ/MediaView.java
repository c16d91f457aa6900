/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain frame for the native ad screen's layout. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
