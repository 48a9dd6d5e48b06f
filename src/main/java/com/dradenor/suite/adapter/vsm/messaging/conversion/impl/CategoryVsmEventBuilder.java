/*
 * Builds the payload for VSM_MATERIAL_GROUP_EXTERNALLY_UPDATED events from a CategoryDTO. Other
 * event types return null.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmMaterialGroupExternallyUpdatedEventData;

public class CategoryVsmEventBuilder extends BaseAppEventBuilderImpl<CategoryDTO>{
	private Logger log = Log.getLogger(CategoryVsmEventBuilder.class);

	@Override
	protected Class getSupportedEntityClass() {
		return CategoryDTO.class;
	}

	@Override
	protected IEventData buildEventData(CategoryDTO categoryDTO, String eventType) {
		Long id = categoryDTO.getId();
		log.debug("Try to build AppEvent: " +
				" categoryDTO.id='" + id + "'" +
				", eventType='" + eventType + "'");
		VsmMaterialGroupExternallyUpdatedEventData eventData = null;
		if ("VSM_MATERIAL_GROUP_EXTERNALLY_UPDATED".equals(eventType)){
			eventData = new VsmMaterialGroupExternallyUpdatedEventData();
			// The inherited mapper fills the new event instance in place, and that same instance
			// is returned.
			mapper.map(categoryDTO, eventData);
		}


		return eventData;

	}


}
