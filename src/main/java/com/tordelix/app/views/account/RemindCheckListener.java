/*
 * Passes checkbox state changes to the activity: the new checked state goes to onRemindToggled,
 * and the injector reference is only stored.
 */
package com.tordelix.app.views.account;

import android.widget.CompoundButton;

class RemindCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SignStatisticsActivity$$ViewInjector injector;
    final SignStatisticsActivity activity;

    RemindCheckListener(SignStatisticsActivity$$ViewInjector injector, SignStatisticsActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // This fires for programmatic setChecked too, as in showData, which setRemind handles by
        // ignoring values equal to the loaded one.
        this.activity.onRemindToggled(p1);
    }
}
