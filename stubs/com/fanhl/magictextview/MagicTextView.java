// Stand-in for MagicTextView (com.fanhl.magictextview), not served by any registry; written for
// this project. The project only uses it as a TextView, so it adds nothing.
package com.fanhl.magictextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
