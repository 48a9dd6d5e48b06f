/*
 * Base for this module's scheduled events, reporting the module name mct-module just as the
 * workflow events do.
 */
package com.dradenor.suite.modules.meacontrolling.notification.event;

import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

public abstract class MctScheduledEvent extends ScheduledEvent implements IMctNotificationEvent {
    @Override
    public String getModuleName() {
        return "mct-module";

    }

}
