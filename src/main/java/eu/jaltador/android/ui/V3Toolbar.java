/*
 * A ConstraintLayout toolbar that inflates its own layout and shows a title from the optional
 * title XML attribute or from setTitle. Each constructor inflates before calling init, so the
 * title view exists when init looks it up. A missing attribute gives a null string, which TextView
 * shows as empty text.
 */
package eu.jaltador.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import eu.jaltador.android.R;

import javax.annotation.Nullable;

public class V3Toolbar extends ConstraintLayout {
    private TextView title;

    public V3Toolbar(Context context) {
        super(context);
        inflate(context, R.layout.layout_v3_toolbar, this);
        init(null);
    }

    public V3Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_v3_toolbar, this);
        init(attrs);
    }

    public V3Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_v3_toolbar, this);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        title = findViewById(R.id.toolbar_title);
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.V3Toolbar);
        title.setText(a.getString(R.styleable.V3Toolbar_title));
        a.recycle();
    }

    public void setTitle(String value) {
        title.setText(value);
    }
}
