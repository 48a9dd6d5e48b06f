/*
 * Builds an AppEvent by setting its event type and the event data that a subclass derives either
 * from one object of its supported class or from several objects. Both public build methods go
 * through one private routine. It checks the input, asks the subclass for the data and treats a
 * null result as an unsupported event type.
 */
package com.dradenor.suite.messaging.conversion.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.IAppEventBuilder;
import com.dradenor.suite.messaging.conversion.IMapper;
import com.dradenor.suite.messaging.exception.UnsupportedEventException;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseAppEventBuilderImpl<EVENT_OBJECT> implements IAppEventBuilder {

    @Autowired
    protected IMapper mapper;

    @Override
    public AppEvent build(Object obj, String eventType) {
        return buildAppEvent(eventType, true, obj);
    }

    @Override
    public AppEvent build(String eventType, Object... objs) {
        return buildAppEvent(eventType, false, objs);
    }

    private AppEvent buildAppEvent(String eventType, boolean useSingleObjectMode, Object... objs) {
        assert objs != null && objs.length > 0;
        assert StringUtils.isNotEmpty(eventType);
        // Only single-object mode checks the class, and a null object also fails here because
        // isInstance(null) is false.
        if (useSingleObjectMode && !getSupportedEntityClass().isInstance(objs[0])) {
            throw new UnsupportedEventException(new TranslatableLabel("Unsupported object class '"
                    + objs[0] + "'. Only instanceof '" + getSupportedEntityClass() + "' is supported.", false));
        }
        AppEvent appEvent = new AppEvent();
        // In several-object mode the whole array goes to the varargs hook, whose default throws
        // NotImplementedException, so subclasses that accept several objects must override it.
        IEventData eventData = useSingleObjectMode ? buildEventData((EVENT_OBJECT) objs[0], eventType) : buildEventData(
                eventType, objs);
        // raiseUnsupportedEventException throws by default; an override that returns would leave
        // the event with null data.
        if (eventData == null) {
            raiseUnsupportedEventException(eventType);
        }

        appEvent.setEventType(eventType);
        appEvent.setEventData(eventData);
        return appEvent;
    }

    protected abstract IEventData buildEventData(EVENT_OBJECT obj, String eventType);

    protected IEventData buildEventData(String eventType, Object... objs) {
        throw new NotImplementedException();
    }

    protected abstract Class<EVENT_OBJECT> getSupportedEntityClass();

    protected void raiseUnsupportedEventException(String eventType) {
        throw new UnsupportedEventException(new TranslatableLabel("Unsupported eventType '" + eventType
                + "'"));
    }
}
