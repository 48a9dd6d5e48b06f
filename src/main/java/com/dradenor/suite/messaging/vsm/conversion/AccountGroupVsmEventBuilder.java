/*
 * Builds outgoing synchronization event data for account groups from a type string. One overload
 * makes the success payload from a group entity; the other makes the failure payload from a uuid
 * and an error message. Each returns null when the type string does not match the one it handles,
 * so the caller must be ready for no data.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountGroupSynchronizedFailureEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountGroupSynchronizedSuccessEventData;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import org.apache.commons.lang.StringUtils;

public class AccountGroupVsmEventBuilder
        extends BaseAppEventBuilderImpl<AccountGroup> {

    private Logger log = Log.getLogger(AccountGroupVsmEventBuilder.class);

    protected Class<AccountGroup> getSupportedEntityClass() {
        return AccountGroup.class;
    }

    @Override
    protected IEventData buildEventData(AccountGroup entity, String eventType) {
        IEventData eventData = null;

        Long id = entity.getId();
        log.debug("Try to build AppEvent:  accountGroup.id='" + id + "', eventType='" + eventType + "'");

        if ("VSM_ACCOUNT_GROUP_SYNCHRONIZED_SUCCESS".equals(eventType)) {
            VsmAccountGroupSynchronizedSuccessEventData accountSynchronizedEventData = 
                    new VsmAccountGroupSynchronizedSuccessEventData(entity.getUuid());
            eventData = accountSynchronizedEventData;
        }

        return eventData;
    }

    /**
     * Expects objs to hold at least two elements, the uuid first and the error message second,
     * each a String or null; fewer elements or other types raise an exception from the array
     * access or the cast.
     */
    protected IEventData buildEventData(String eventType, Object... objs) {
        IEventData eventData = null;

        String uuid = (String) objs[0];
        String errorMessage = (String) objs[1];
        
        log.debug("Try to build AppEvent:  accountGroup.uuid='" + uuid + "', eventType='" + eventType + "'");

        // An empty or null message is swapped for a translated placeholder before the type check,
        // so a failure event never carries a blank message.
        if (StringUtils.isEmpty(errorMessage)) {
            errorMessage = new TranslatableLabel("exception.messaging.vsm.conversion.exception.message.is.empty").getTranslation();
        }
        
        if ("VSM_ACCOUNT_GROUP_SYNCHRONIZED_FAILURE".equals(eventType)) {
            VsmAccountGroupSynchronizedFailureEventData accountSynchronizedEventData = 
                    new VsmAccountGroupSynchronizedFailureEventData(uuid, errorMessage);
            eventData = accountSynchronizedEventData;
        }
        
        return eventData;
    }

}
