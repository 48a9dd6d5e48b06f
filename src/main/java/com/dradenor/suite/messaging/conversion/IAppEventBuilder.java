/*
 * Contract for building an AppEvent of a given event type from one or more objects.
 */
package com.dradenor.suite.messaging.conversion;

import com.dradenor.suite.messaging.bean.AppEvent;

public interface IAppEventBuilder {

    AppEvent build(Object obj, String eventType);

    AppEvent build(String eventType, Object... objs);
}
