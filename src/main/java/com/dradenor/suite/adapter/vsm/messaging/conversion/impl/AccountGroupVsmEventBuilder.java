/*
 * Builds the event payload for a UserGroupDTO. Only the VSM_ACCOUNT_GROUP_EXTERNALLY_UPDATED event
 * type gets mapped group data.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.UserGroupDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AccountGroupEventData;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountGroupExternallyUpdatedEventData;

public class AccountGroupVsmEventBuilder  extends BaseAppEventBuilderImpl<UserGroupDTO>{
	private Logger log = Log.getLogger(AccountGroupVsmEventBuilder.class);

	@Override
	protected Class getSupportedEntityClass() {
		return UserGroupDTO.class;
	}

	@Override
	protected IEventData buildEventData(UserGroupDTO userGroupDsfDto, String eventType) {
		String uuid = userGroupDsfDto.getUuId();
		// The DTO is dereferenced for logging before the event type is checked, so a null DTO
		// fails here whatever the type.
		log.debug("Try to build AppEvent: " +
				" userGroupDsfDto.uuid='" + uuid + "'" +
				", eventType='" + eventType + "'");
		// The wrapper is created for every event type, so this method never returns null. Any
		// other type yields a wrapper with no AccountGroupEventData set.
		VsmAccountGroupExternallyUpdatedEventData eventData = new VsmAccountGroupExternallyUpdatedEventData();
		if ("VSM_ACCOUNT_GROUP_EXTERNALLY_UPDATED".equals(eventType)){
            
			// The inherited mapper turns the DTO into AccountGroupEventData.
			AccountGroupEventData accountEventData = mapper.map(userGroupDsfDto, AccountGroupEventData.class);
			eventData.setAccountGroupEventData(accountEventData);
		}


		return eventData;

	}


}
