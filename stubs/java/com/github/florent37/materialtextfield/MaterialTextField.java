// Stand-in for the MaterialTextField library (not served by any registry here): a plain
// FrameLayout that holds its EditText, without the library's animated label.
package com.github.florent37.materialtextfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialTextField extends FrameLayout {

    public MaterialTextField(Context context) {
        super(context);
    }

    public MaterialTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
