/*
 * Builds the application event for an organization update coming from VSM. For the type
 * VSM_ORGANIZATION_EXTERNALLY_UPDATED it creates event data keyed by the DTO uuid, and the
 * inherited mapper copies the DTO fields into it.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.OrganizationDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmOrganizationExternallyUpdatedEventData;

public class OrganizationVsmEventBuilder extends BaseAppEventBuilderImpl<OrganizationDTO> {

  private Logger log = Log.getLogger(OrganizationVsmEventBuilder.class);

  protected Class getSupportedEntityClass() {
    return OrganizationDTO.class;
  }

  @Override
  protected IEventData buildEventData(OrganizationDTO organizationDTO, String eventType) {
    final String uuid = organizationDTO.getUuId();
    log.debug("Try to build AppEvent:  organizationDTO.uuid='" + uuid + "', eventType='" + eventType + "'");
    VsmOrganizationExternallyUpdatedEventData eventData = null;

    if ("VSM_ORGANIZATION_EXTERNALLY_UPDATED".equals(eventType)) {
      eventData = new VsmOrganizationExternallyUpdatedEventData(uuid);
      mapper.map(organizationDTO, eventData);
    }
    // Any other event type returns null.
    return eventData;
  }
}
