package com.dradenor.suite.adapter.vsm.module.account.client;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.Product;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.thoughtworks.xstream.XStream;
import com.dradenor.suite.adapter.vsm.messaging.exception.VsmAdapterException;
import com.dradenor.suite.adapter.vsm.messaging.service.VsmJmsSynchronizer;
import com.dradenor.suite.adapter.vsm.module.ISyncServlet;
import com.dradenor.suite.adapter.vsm.module.SyncServletUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;

import javax.servlet.ServletException;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * The servlet receives UserDTO updates and forwards them as JMS messages.
 */
@Configurable
public class AccountHttpSyncServlet extends SpringHttpSyncClientServlet<UserDTO> implements ISyncServlet {
	
	/** The logger. */
	private final Logger logger = Log.getLogger(AccountHttpSyncServlet.class);
	
	/** The vsm jms synchronizer. */
	private VsmJmsSynchronizer vsmJmsSynchronizer;
	
	/** The vsm event builder. */
	private BaseAppEventBuilderImpl accountVsmEventBuilder;

	/**
	 * Inits the.
	 * 
	 * @throws ServletException the servlet exception
	 */
	@Override
	public void init() throws ServletException 
	{
		// This replaces the inherited init, so the configurator, synchronizer and event builder
		// must be set here before any sync call is made.
		SyncServletUtil.initBeans(this, this.getServletContext(), "accountVsmAdapterEventBuilder");
	}
	
	/* (non-Javadoc)
	 * @see com.dradenor.suite.adapter.vsm.module.ISyncServlet#setVsmJmsSynchronizer(com.dradenor.suite.adapter.vsm.messaging.service.VsmJmsSynchronizer)
	 */
	public void setVsmJmsSynchronizer(VsmJmsSynchronizer vsmJmsSynchronizer) {
	    this.vsmJmsSynchronizer = vsmJmsSynchronizer;
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.adapter.vsm.module.ISyncServlet#setBaseAppEventBuilderImpl(com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl)
	 */
	public void setBaseAppEventBuilderImpl(BaseAppEventBuilderImpl eventBuilder) {
	    this.accountVsmEventBuilder = eventBuilder;
	}
 
	/**
	 * Sync.
	 * 
	 * @param userDTO the user dto
	 * @throws Exception the exception
	 */
	@Override
	protected void sync(UserDTO userDTO) throws Exception 
	{
		// The whole DTO is serialized to XML on every call just to log it.
		logger.info(new StringBuilder("Received UserDTO: ").append(new XStream().toXML(userDTO)).toString());
		// external users are only forwarded when they have the SLM product
		if (userDTO.getExternal() != null && userDTO.getExternal())
		{
			if(userDTO.getProducts() != null)
			{
				for(Product product : userDTO.getProducts())
				{
					if(product != null && "SLM".equals(product.getSuiteApp()))
					{
						sentJmsMessage(userDTO);
						// The break ensures a user is sent at most once, even when several
						// products match SLM.
						break;
					}
				}
			}
		}
		else
		{
			sentJmsMessage(userDTO);
		}
	}
	
	/**
	 * Sends the user dto as a JMS message.
	 * @param userDTO Object user dto
	 */
	private void sentJmsMessage(UserDTO userDTO)
	{
		// VsmAdapterException is only logged, so a failed build or send does not propagate to the
		// servlet caller. Other runtime exceptions do propagate.
		try {
		    AppEvent appEvent = accountVsmEventBuilder.build(userDTO, "VSM_ACCOUNT_EXTERNALLY_UPDATED");
		    vsmJmsSynchronizer.send(appEvent);
		    logger.info("UserDTO has been sent successfully");
		} catch (VsmAdapterException e) {
		    logger.warn(e.getMessage());
		}
	}

}
