/*
 * Empty marker joining QLF registration and assessment events under the kernel DOEvent type.
 */
package com.dradenor.suite.modules.qlf.workflow.events;

import com.dradenor.suite.kernel.notification.event.DOEvent;

public interface IQLFInquiryEvent extends DOEvent {

}
