// Stand-in for a floating action button library: collects the sub buttons and the arc of a circular menu.
package com.floatingmenu.library.widget;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuBuilder {

    private final Activity activity;
    private final List<SubButton> subButtons = new ArrayList<SubButton>();
    private int startAngle = 180;
    private int endAngle = 270;
    private int radius = 100;
    private View mainButton;

    public ActionMenuBuilder(Activity activity) {
        this.activity = activity;
    }

    public ActionMenuBuilder addSubButton(SubButton subButton) {
        subButtons.add(subButton);
        return this;
    }

    public ActionMenuBuilder setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public ActionMenuBuilder setEndAngle(int endAngle) {
        this.endAngle = endAngle;
        return this;
    }

    public ActionMenuBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public ActionMenuBuilder attachTo(View mainButton) {
        this.mainButton = mainButton;
        return this;
    }

    public ActionMenu build() {
        return new ActionMenu(activity, mainButton, subButtons, startAngle, endAngle, radius);
    }
}
