/*
 * Builds VSM account event payloads for persons, who are identified only by their UUID. The entity
 * overload covers the request and success events. The varargs overload covers the failure and
 * success events from a bare UUID and message. Any other event type returns null.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountSynchronizedFailureEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountSynchronizedSuccessEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmRequestAccountEventData;
import com.dradenor.suite.modules.persons.domain.Person;

import org.apache.commons.lang.StringUtils;

public class UserVsmEventBuilder extends BaseAppEventBuilderImpl<Person> {

    private Logger log = Log.getLogger(UserVsmEventBuilder.class);

    protected Class<Person> getSupportedEntityClass() {
        return Person.class;
    }

    @Override
    protected IEventData buildEventData(Person person, String eventType) {
        Long id = person.getId();
        log.debug(new StringBuilder("Try to build AppEvent:  person.id='").append(id).append("', eventType='").append(eventType).append("'").toString());

        IEventData eventData = null;
        // Only the person's UUID goes into the payload; the numeric id is used just for the debug
        // log.
        if ("VSM_REQUEST_ACCOUNT".equals(eventType)) {
            eventData = new VsmRequestAccountEventData(person.getUuid());
        } else if ("VSM_ACCOUNT_SYNCHRONIZED_SUCCESS".equals(eventType)) {
            eventData = new VsmAccountSynchronizedSuccessEventData(person.getUuid());
        }

        return eventData;
    }

    /**
     * Expects objs as the UUID and then the error message, both Strings; fewer than two items
     * raises ArrayIndexOutOfBoundsException. The message is read even for a success event, which
     * does not use it.
     */
    protected IEventData buildEventData(String eventType, Object... objs) {
        String uuid = (String) objs[0];
        String errorMessage = (String) objs[1];

        log.debug(new StringBuilder("Try to build AppEvent:  account.uuid='").append(uuid).append("', eventType='").append(eventType).append("'").toString());

        // A null or empty message becomes the label's translated text before the failure payload
        // is built.
        errorMessage = StringUtils.isEmpty(errorMessage) ? new TranslatableLabel("exception.messaging.vsm.conversion.exception.message.is.empty").getTranslation() : errorMessage;
        IEventData eventData = null;
        if ("VSM_ACCOUNT_SYNCHRONIZED_FAILURE".equals(eventType)) {
            eventData = new VsmAccountSynchronizedFailureEventData(uuid, errorMessage);
        } else if ("VSM_ACCOUNT_SYNCHRONIZED_SUCCESS".equals(eventType)) {
            eventData = new VsmAccountSynchronizedSuccessEventData(uuid);
        }

        return eventData;
    }

}
