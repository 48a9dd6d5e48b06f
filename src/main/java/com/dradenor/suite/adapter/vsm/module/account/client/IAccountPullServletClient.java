package com.dradenor.suite.adapter.vsm.module.account.client;

import com.melnenix.vsm.sync.dto.UserDTO;

/**
 * Client interface for the servlet used to pull the user dto.
 *
 */
public interface IAccountPullServletClient {
	
	/**
	 * Pulls the user dto from the servlet using the user uuid
	 * 
	 * @param uuid the uuid
	 * @return the user dto
	 */
	UserDTO pullAccount(String uuid);
	
}
