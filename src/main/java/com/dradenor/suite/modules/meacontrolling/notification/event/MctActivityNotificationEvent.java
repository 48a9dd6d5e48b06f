/*
 * Measure workflow event that also holds an activity; the activity is only what setActivity
 * stored, so it stays null unless a caller sets it.
 */
package com.dradenor.suite.modules.meacontrolling.notification.event;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;

public class MctActivityNotificationEvent  extends MctMeasureNotificationEvent implements IMctActivityNotificationEvent{
    MctActivity activity;


    @Override
    public MctActivity getActivity() {
        return activity;
    }

    public void setActivity(MctActivity activity){
        this.activity = activity;
    }
}
