package soldatec.gallery.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A key of the PIN pad; its text is what a press adds to the password.
 */
public class CuboidButton extends Button {

    public CuboidButton(Context context) {
        super(context);
    }

    public CuboidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CuboidButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
