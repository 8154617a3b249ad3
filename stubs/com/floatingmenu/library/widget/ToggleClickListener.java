// Stand-in part of a floating action button library: a click on the button opens or closes its menu.
package com.floatingmenu.library.widget;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final ActionMenu menu;

    ToggleClickListener(ActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.isOpen()) {
            menu.close(true);
        } else {
            menu.open(true);
        }
    }
}
