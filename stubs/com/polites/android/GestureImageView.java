// Stand-in for the gesture-imageview library (not served here): a plain ImageView. Pinch zoom,
// pan and fling gestures are NOT rebuilt; the image is shown as an ordinary ImageView shows it.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
