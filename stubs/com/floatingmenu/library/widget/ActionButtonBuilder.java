// Stand-in for a floating action button library: puts an ActionButton in a corner of the activity's content view.
package com.floatingmenu.library.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ActionButtonBuilder {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_RIGHT = 3;
    public static final int POSITION_BOTTOM_LEFT = 4;

    private final Activity activity;
    private int position = POSITION_BOTTOM_RIGHT;
    private View contentView;

    public ActionButtonBuilder(Activity activity) {
        this.activity = activity;
    }

    /** 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left; anything else is bottom-right. */
    public ActionButtonBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public ActionButtonBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public ActionButton build() {
        ActionButton button = new ActionButton(activity);
        if (contentView != null) {
            button.addView(contentView);
        }
        int gravity;
        if (position == POSITION_TOP_LEFT) {
            gravity = Gravity.TOP | Gravity.LEFT;
        } else if (position == POSITION_TOP_RIGHT) {
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (position == POSITION_BOTTOM_LEFT) {
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else {
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }
}
