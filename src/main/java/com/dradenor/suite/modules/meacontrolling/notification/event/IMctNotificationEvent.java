/*
 * Marker type that groups this module's notification events under the kernel DOEvent type.
 */
package com.dradenor.suite.modules.meacontrolling.notification.event;

import com.dradenor.suite.kernel.notification.event.DOEvent;

public interface IMctNotificationEvent extends DOEvent {

}
