/*
 * Callback pair that FinishProcessor invokes around finishing a task instance.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.xwe.domain.XWETaskInstance;

public interface FinishProcessorListener {

    void doBefore(final XWETaskInstance taskInstance);

    void doAfter(final XWETaskInstance taskInstance);
}
