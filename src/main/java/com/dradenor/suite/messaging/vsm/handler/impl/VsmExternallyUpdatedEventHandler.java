/*
 * Routes each externally-updated event to the handler for its entity type. onMessage resolves the
 * entity from the event, getConcreteVsmEventHandler maps it to one of six injected handlers, and
 * the chosen handler's onMessage does the work. Events whose entity has no handler are logged and
 * dropped without an exception, while exceptions from resolution or from the delegate are logged
 * and rethrown.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.vsm.bean.VsmSynchronizationEntity;
import com.dradenor.suite.messaging.vsm.util.VsmSynchronizationUtils;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class VsmExternallyUpdatedEventHandler extends BaseEventHandler {

	
	private static Logger log = Log.getLogger(VsmExternallyUpdatedEventHandler.class);

	@Autowired
	@Qualifier("regionExternallyUpdatedVsmEventHandler") 
	private BaseEventHandler regionExternallyUpdatedVsmEventHandler;
	
	@Autowired
	@Qualifier("materialGroupExternallyUpdatedVsmEventHandler") 
	private BaseEventHandler materialGroupExternallyUpdatedVsmEventHandler;
	
	@Autowired
	@Qualifier("supplierExternallyUpdatedVsmEventHandler") 
	private BaseEventHandler supplierExternallyUpdatedVsmEventHandler;
	
	@Autowired
	@Qualifier("organizationExternallyUpdatedVsmEventHandler") 
	private BaseEventHandler organizationExternallyUpdatedVsmEventHandler;
	
	@Autowired
	@Qualifier("accountGroupExternallyUpdatedVsmEventHandler") 
	private BaseEventHandler accountGroupExternallyUpdatedVsmEventHandler;
	
	@Autowired
	@Qualifier("accountExternallyUpdatedVsmEventHandler") 
	private BaseEventHandler accountExternallyUpdatedVsmEventHandler;
	
	
	/**
	 * Null until the first lookup, then holds the six entity-to-handler pairs for the life of the
	 * instance.
	 */
	private Map<VsmSynchronizationEntity, BaseEventHandler> entityToHandlerMap; 

	@Override
	public void onMessage(AppEvent appEvent, Message originalMessage) throws Exception {
	
		try {
			VsmSynchronizationEntity synchronizationEntity = VsmSynchronizationUtils.resolveSynchronizationEntity(appEvent);
			BaseEventHandler eventHandler = getConcreteVsmEventHandler(synchronizationEntity);
			// A null handler means the resolved entity is not one of the six keys.
			if (eventHandler != null) {
				eventHandler.onMessage(appEvent, originalMessage);
			} else {
				log.error(String.format("EventHandler not found for AppEvent. Message will NOT be processed. AppEvent=%s, SynchronizationEntity=%s", appEvent, synchronizationEntity));
			}

		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			// Rethrown after logging so the caller still sees the failure.
			throw ex;
		}

	}

	@Override
	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {

	}

	private synchronized BaseEventHandler getConcreteVsmEventHandler(VsmSynchronizationEntity synchronizationEntity){
		// The map is built lazily on first use, after injection. Access is synchronised, so
		// concurrent first calls see either no map or a fully built one.
		if(entityToHandlerMap == null){
			entityToHandlerMap = new HashMap<VsmSynchronizationEntity, BaseEventHandler>();
			entityToHandlerMap.put(VsmSynchronizationEntity.REGION, regionExternallyUpdatedVsmEventHandler);
			entityToHandlerMap.put(VsmSynchronizationEntity.CATEGORY, materialGroupExternallyUpdatedVsmEventHandler);
			entityToHandlerMap.put(VsmSynchronizationEntity.SUPPLIER, supplierExternallyUpdatedVsmEventHandler);
			entityToHandlerMap.put(VsmSynchronizationEntity.ORGANIZATION, organizationExternallyUpdatedVsmEventHandler);
			entityToHandlerMap.put(VsmSynchronizationEntity.USERGROUP, accountGroupExternallyUpdatedVsmEventHandler);
			entityToHandlerMap.put(VsmSynchronizationEntity.USER, accountExternallyUpdatedVsmEventHandler);			
		} 
		
		// Any key outside the six, including a null entity, yields null, since HashMap.get accepts
		// a null key. For example, CATEGORY yields the material-group handler and USERGROUP the
		// account-group one.
		return entityToHandlerMap.get(synchronizationEntity);
	}

}
