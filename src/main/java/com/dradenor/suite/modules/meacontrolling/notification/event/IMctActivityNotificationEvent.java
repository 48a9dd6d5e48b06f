/*
 * Contract for notification events that carry an MctActivity alongside their other data.
 */
package com.dradenor.suite.modules.meacontrolling.notification.event;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;

public interface IMctActivityNotificationEvent {
    MctActivity getActivity();
}
