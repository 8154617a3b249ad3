// Stand-in for a floating action button library: a circular menu whose sub buttons are laid on an arc around the button.
package com.floatingmenu.library.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ActionMenu {

    private final Activity activity;
    private final View mainButton;
    private final List<SubButton> subButtons;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private boolean open;

    ActionMenu(Activity activity, View mainButton, List<SubButton> subButtons, int startAngle, int endAngle,
            int radius) {
        this.activity = activity;
        this.mainButton = mainButton;
        this.subButtons = new ArrayList<SubButton>(subButtons);
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        mainButton.setOnClickListener(new ToggleClickListener(this));
    }

    /** Adds the sub buttons to the activity's content view, on the arc around the button. No animation. */
    public void open(boolean animated) {
        if (open) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] contentPos = new int[2];
        int[] buttonPos = new int[2];
        content.getLocationInWindow(contentPos);
        mainButton.getLocationInWindow(buttonPos);
        double centreX = buttonPos[0] - contentPos[0] + mainButton.getWidth() / 2.0;
        double centreY = buttonPos[1] - contentPos[1] + mainButton.getHeight() / 2.0;
        int count = subButtons.size();
        for (int i = 0; i < count; i++) {
            SubButton sub = subButtons.get(i);
            double angle = count > 1 ? startAngle + (endAngle - startAngle) * i / (double) (count - 1) : startAngle;
            double rad = Math.toRadians(angle);
            ViewGroup.LayoutParams given = sub.getLayoutParams();
            sub.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = given != null && given.width > 0 ? given.width : sub.getMeasuredWidth();
            int h = given != null && given.height > 0 ? given.height : sub.getMeasuredHeight();
            MenuLayoutParams params = new MenuLayoutParams(w, h);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = (int) Math.round(centreX + radius * Math.cos(rad) - w / 2.0);
            params.topMargin = (int) Math.round(centreY + radius * Math.sin(rad) - h / 2.0);
            content.addView(sub, params);
        }
        open = true;
    }

    /** Takes the sub buttons out of the content view again. No animation. */
    public void close(boolean animated) {
        if (!open) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (SubButton sub : subButtons) {
            content.removeView(sub);
        }
        open = false;
    }

    public boolean isOpen() {
        return open;
    }
}
