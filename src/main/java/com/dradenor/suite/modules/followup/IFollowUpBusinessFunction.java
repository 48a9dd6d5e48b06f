package com.dradenor.suite.modules.followup;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;

/**
 * Contract for functions offered as follow-ups. getUniqueFunctionId is the key that the
 * configuration initializer stores as the main function id.
 */
public interface IFollowUpBusinessFunction {
    /**
     * Returns unique function id, that will identify business function 
     * @return identifier of this function
     */
    String getUniqueFunctionId();
    
    /**
     * Returns human readable name of this business function
     * @return name of business function
     */
	String getFunctionName();
	
	/**
	 * Return added form bean name.
	 * Return null if form bean should not be added  
	 */
	String getFormPanelName();
	
	/**
	 * Gets domain object class corresponding this function
	 * @return domain object class corresponding this function
	 */
	Class getDomainObjectClass();
	
	/**
	 * Function should parse DO data to the IDomainObject so that prefilled forms could be created.
	 * @param transferObject brief description of the object that from which this follow up function is triggered
	 * @param prefillScope true if DO scope should be prefilled
	 * @param prefillParticipants true if DO participants should be prefilled
	 * @return new DO instance for which follow up has pair
	 */
	IDomainObject parseTransferObject(IFollowupDTO transferObject, boolean prefillScope, boolean prefillParticipants);


    /**
     * It is used in case when transfered form contains target object of different class then object which is created by 'this' follow-up
     * In this case follow-up shoul navigate open entity form that is realted to the 'added entity panel'
     * @return name of spring feed form panel bean
     */
    String getOpenTargetObjectFormPanelBean();
}
