/*
 * A plain FrameLayout, handed to the players as the ad's view.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.widget.FrameLayout;

// The ad's view, which the players are given.
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
