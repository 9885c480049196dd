/*
 * A plain TextView built from a context alone; a host implements ClickListener to be handed the
 * tapped tooltip itself, not just some view.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * A tooltip bubble; its host is told of taps through ClickListener.
 */
public class ToolTipView extends TextView {

    public interface ClickListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    public ToolTipView(Context context) {
        super(context);
    }
}
