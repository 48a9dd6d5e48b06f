package com.dradenor.suite.adapter.vsm.module.account.client;

import com.melnenix.vsm.sync.dto.UserDTO;
import com.dradenor.suite.adapter.vsm.module.AbstractPullServletClient;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.net.URLConnection;

/**
 * This servlet client is used for getting UserDTO from the pull servlet.
 *
 */
public class AccountPullServletClientImpl extends AbstractPullServletClient implements IAccountPullServletClient {
	
	/** The logger. */
	private final Logger logger = Log.getLogger(AccountPullServletClientImpl.class);
	
	/**
	 * Pull account.
	 * 
	 * @param uuid the uuid
	 * @return the user dto
	 */
	@Override
	public UserDTO pullAccount(String uuid) 
	{
		UserDTO userDTO = null;
		
		try 
		{
			URLConnection conn = getUrlConnection(uuid);
			// Every failure, from the URL, the connection, the serializer or the cast, is logged
			// and turns into a null result, so callers must handle null.
			userDTO = (UserDTO) getSerializer().deserialize(conn.getInputStream());
		} 
		catch (Exception e) 
		{
			logger.error(new StringBuilder("Exception while getting account DTO using uuid = ").append(uuid).toString(), e);
		}
		
		return userDTO;
	}
}
