/*
 * Builds organization sync outcome events. Success data is built from the entity's UUID; failure
 * data is built from a positional UUID and error message. Any event type that does not match
 * returns null.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmOrganizationSynchronizedFailureEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmOrganizationSynchronizedSuccessEventData;
import com.dradenor.suite.modules.md.domain.Organization;

import org.apache.commons.lang.StringUtils;

public class OrganizationVsmEventBuilder extends BaseAppEventBuilderImpl<Organization> {
    private Logger log = Log.getLogger(OrganizationVsmEventBuilder.class);

    protected Class<Organization> getSupportedEntityClass() {
        return Organization.class;
    }

    @Override
    protected IEventData buildEventData(Organization organization, String eventType) {

        // The id is used only for the debug log; the success payload carries just the
        // organization's UUID.
        Long id = organization.getId();

        log.debug("Try to build AppEvent:  org.id='" + id + "', eventType='" + eventType + "'");

        VsmOrganizationSynchronizedSuccessEventData data = null;

        if ("VSM_ORGANIZATION_SYNCHRONIZED_SUCCESS".equals(eventType)) {
            data = new VsmOrganizationSynchronizedSuccessEventData(organization.getUuid());
        }

        return data;
    }

    /**
     * objs must hold a String UUID followed by a String message; fewer elements raise
     * ArrayIndexOutOfBoundsException and other types raise ClassCastException.
     */
    protected IEventData buildEventData(String eventType, Object... objs) {
        String uuid = (String) objs[0];
        String errorMessage = (String) objs[1];

        log.debug("Try to build AppEvent:  org.uuid='" + uuid + "', eventType='" + eventType + "'");

        // A null or empty message becomes a translated placeholder, so failure data always has
        // text.
        errorMessage =
                StringUtils.isEmpty(errorMessage) ? new TranslatableLabel(
                        "exception.messaging.vsm.conversion.exception.message.is.empty").getTranslation() : errorMessage;

        VsmOrganizationSynchronizedFailureEventData data = null;

        // Only the failure type produces data; any other type returns null.
        if ("VSM_ORGANIZATION_SYNCHRONIZED_FAILURE".equals(eventType)) {
            data = new VsmOrganizationSynchronizedFailureEventData(uuid, errorMessage);
        }

        return data;
    }

}
