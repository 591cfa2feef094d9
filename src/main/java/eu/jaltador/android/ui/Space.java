/*
 * A LinearLayout that fills the width and takes weight 1 inside a LinearLayout parent.
 */
package eu.jaltador.android.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class Space extends LinearLayout {

    public Space(Context context) {
        super(context);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1));
    }
}
