/*
 * Builds the event payload for a UserDTO. Only the VSM_ACCOUNT_EXTERNALLY_UPDATED event type
 * produces a payload. Every other type returns null.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.UserDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AccountEventData;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.bean.PersonEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountExternallyUpdatedEventData;

public class AccountVsmEventBuilder extends BaseAppEventBuilderImpl<UserDTO>{
	private Logger log = Log.getLogger(AccountVsmEventBuilder.class);

	@Override
	protected Class getSupportedEntityClass() {
		return UserDTO.class;
	}

	@Override
	protected IEventData buildEventData(UserDTO userDsfDto, String eventType) {
		String uuid = userDsfDto.getUuId();
		// The DTO is dereferenced for logging before the type check, so a null DTO throws for any
		// event type.
		log.debug("Try to build AppEvent: " +
				" userDsfDto.uuid='" + uuid + "'" +
				", eventType='" + eventType + "'");
		VsmAccountExternallyUpdatedEventData eventData = null;
		if ("VSM_ACCOUNT_EXTERNALLY_UPDATED".equals(eventType)){
			eventData = new VsmAccountExternallyUpdatedEventData();
			
			// Account data is mapped only when the DTO type is "User", so other types leave it
			// unset. Person data is mapped for every DTO of this event type.
			if ("User".equals(userDsfDto.getType())) {
				AccountEventData accountEventData = mapper.map(userDsfDto, AccountEventData.class);
				eventData.setAccountEventData(accountEventData);
			}
			
			PersonEventData personEventData = mapper.map(userDsfDto, PersonEventData.class);
			eventData.setPersonEventData(personEventData);
		}


		return eventData;

	}


}
