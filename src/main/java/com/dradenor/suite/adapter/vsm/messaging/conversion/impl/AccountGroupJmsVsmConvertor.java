/*
 * Turns a UserGroupDTO into AccountGroupEventData. The opposite direction throws
 * UnsupportedOperationException.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.UserGroupDTO;
import com.dradenor.suite.messaging.bean.AccountGroupEventData;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;

public class AccountGroupJmsVsmConvertor  extends AbstractConvertor<AccountGroupEventData, UserGroupDTO> {

	@Override
	public UserGroupDTO internalConvert(AccountGroupEventData object,
			UserGroupDTO dObject) {
		throw new UnsupportedOperationException();
	}


	@Override
	public AccountGroupEventData internalReverseConvert(UserGroupDTO userGroupDTO,
			AccountGroupEventData eventData) {

		// Copies uuid, group name, description, the external flag and the deleted flag into the
		// event data passed in. It returns that same instance rather than a new one.
		eventData.setUuid(userGroupDTO.getUuId());
		eventData.setGroupName(userGroupDTO.getGroupName());
		eventData.setDescription(userGroupDTO.getDescription());
		eventData.setExternal(userGroupDTO.isExternal());
        eventData.setDeleted(userGroupDTO.getDeleted());
		

		return eventData;

	}

}
