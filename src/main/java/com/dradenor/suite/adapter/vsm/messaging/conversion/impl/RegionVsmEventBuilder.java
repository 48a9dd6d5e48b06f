/*
 * Builds the externally-updated region event from a VSM DTO. For the type
 * VSM_REGION_EXTERNALLY_UPDATED it creates empty event data and has the injected conversion
 * utility fill it from the DTO; any other type returns null. The DTO id is read only for the debug
 * log.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.BaseDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmRegionExternallyUpdatedEventData;

import org.springframework.beans.factory.annotation.Autowired;

public class RegionVsmEventBuilder extends BaseAppEventBuilderImpl<BaseDTO> {

  /**
   * Injected by Spring; buildEventData calls it for every region update, so it must be set before
   * the first build.
   */
  @Autowired 
  private VsmDtoToSlmDtoConversionUtil slmToVsmConversionUtil;

  private Logger log = Log.getLogger(RegionVsmEventBuilder.class);

  protected Class getSupportedEntityClass() {
    return BaseDTO.class;
  }

  @Override
  protected IEventData buildEventData(BaseDTO regionDsfDto, String eventType) {
    final Long id = regionDsfDto.getId();
    log.debug("Try to build AppEvent:  regionDsfDto.id='" + id + "', eventType='" + eventType + "'");
    VsmRegionExternallyUpdatedEventData eventData = null;

    if ("VSM_REGION_EXTERNALLY_UPDATED".equals(eventType)) {
      eventData = new VsmRegionExternallyUpdatedEventData();
      slmToVsmConversionUtil.vsmRegionToVsmRegionExternallyUpdatedEventData(regionDsfDto, eventData);
    }
    return eventData;
  }
}
