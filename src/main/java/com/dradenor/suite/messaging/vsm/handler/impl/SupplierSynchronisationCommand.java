/*
 * Synchronises one supplier from event data and rejects any data whose datasource is not "SLM". It
 * looks the supplier up with retries, falls back to a new Supplier, maps the event onto it and
 * generates its code, then persists, updates or deletes it. The result is written into the
 * caller's one-element array, and the handler's collaborators are reached through its
 * package-private fields.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;
import com.dradenor.suite.kernel.services.newapproach.impl.UniqueCodeValidatorImpl;
import com.dradenor.suite.messaging.bean.SupplierEventData;
import com.dradenor.suite.messaging.exception.RequaredFiledNotPresentException;
import com.dradenor.suite.messaging.vsm.bean.VsmSupplierExternallyUpdatedEventData;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.springframework.transaction.annotation.Transactional;

class SupplierSynchronisationCommand implements ICommand
	{
	final SupplierExternallyUpdatedVsmEventHandler handler;
	
	private final VsmSupplierExternallyUpdatedEventData eventData;
	
	/**
	 * Shared with the handler; slot 0 receives the supplier that was found or created.
	 */
	private final Supplier[] domainObject;
		
	SupplierSynchronisationCommand(final SupplierExternallyUpdatedVsmEventHandler handler,
			final VsmSupplierExternallyUpdatedEventData eventData,
			final Supplier[] domainObject)
		{
			this.handler = handler;
			this.eventData = eventData;
			this.domainObject = domainObject;
		}

		@Override
		@Transactional
		public void execute()
			{
			runSynchronisation(this);						
			}		
	

	final static void runSynchronisation(final SupplierSynchronisationCommand command)
		{
		SupplierEventData supplierEventData = command.eventData.getSupplierEventData();
		Long supplierId = supplierEventData.getId(); 
		Long supplierVsmCallbackId = supplierEventData.getVsmCallbackId();
		supplierEventData.getVsmId();
		String datasource = supplierEventData.getDatasource();
		// equalsIgnoreCase is also false for null, so a missing datasource is rejected the same
		// way, before any lookup.
		if (!"SLM".equalsIgnoreCase(datasource)) {
			throw new RequaredFiledNotPresentException(
					new TranslatableLabel("exception.messaging.vsm.handler.invalid.object.source")
							.setSubstitutor(new SimpleSubstitutor(new Object[] { datasource, datasource })));
		}
		
		command.domainObject[0] = command.handler.supplierVsmServiceUtil.findSupplier(supplierId, supplierVsmCallbackId, null);
		
		// Retry the lookup up to 10 times, 2 seconds apart, until the supplier is found
		int currentIteration = 0;
		// A null supplierId skips the waiting and goes straight to a new Supplier; otherwise there
		// are at most 11 lookups and about 20 seconds of sleep in total.
		while(supplierId != null && command.domainObject[0] == null && 
				currentIteration < 10){
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				command.handler.log.error(e.getMessage(), e);
			}
			command.domainObject[0] = command.handler.supplierVsmServiceUtil.findSupplier(supplierId, supplierVsmCallbackId, null);
			currentIteration++;
		}
				
		if (command.domainObject[0] == null)
		{
			command.domainObject[0] = new Supplier();					
		}
		
	
		// Mapping and code generation run in this order on found and new suppliers alike, before
		// the branch is chosen.
		command.handler.mapper.map(supplierEventData, command.domainObject[0]);
		command.handler.supplierCodeGenerator.generateAndSetSupplierCode(command.domainObject[0]);
		if (command.domainObject[0].isNew())
		{
			boolean exit = false;
			int i = 1;
			 // Each unique-field clash regenerates the code with a counter and retries: the first
			 // failure uses 1, the second uses 2, and so on, with no upper bound. The loop ends
			 // only when persist succeeds; any other exception leaves the method.
			 while (!exit)
			  {
				try
				 	{
					command.handler.supplierPersister.persist(command.domainObject[0]);
				 	exit = true;
				 	} 
				 catch (UniqueFieldException ufe)
				 	{
					command.handler.supplierCodeGenerator.generateAndSetSupplierCode(command.domainObject[0], i);
				  	}
			  i++;		 		 
			  }
			return;			  			  
		} 
		// Updates unless the supplier is already delete-flagged and the event does not mark it
		// deleted. With the flag false the supplier is updated, with the flag and the mark both
		// true it is updated, and with the flag true and the mark false it is deleted below.
		if (!command.domainObject[0].isDeleteFlag()
				|| command.eventData.getSupplierEventData().isMarkAsDeleted())
		{	
			boolean exit = false;
			int i = 1;
			  // Same counter scheme as the persist loop, but here the code is only validated for
			  // uniqueness; nothing is saved until the validator accepts it.
			  while (!exit)
				  {
					try
					 	{
						new UniqueCodeValidatorImpl(Supplier.class).validate(command.domainObject[0]);
					 	exit = true;
					 	} 
					 catch (UniqueFieldException ufe)
					 	{
						command.handler.supplierCodeGenerator.generateAndSetSupplierCode(command.domainObject[0], i);
					  	}
				  i++;		 		 
				  }
			
			
			command.handler.template.update(command.domainObject[0]);
			
			return;
		}
		command.handler.supplierDeleter.delete(command.domainObject[0]);
		return;
	}	
}
