package com.dradenor.suite.modules.followup.services;

import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;

import java.util.Collection;

/**
 * FollowupTypeService interface
 * 
 */
public interface FollowupTypeService {

	/**
	 * Finds the followup types that are bound to 'explicitClass'.
	 * @param explicitClass
	 * @return
	 */
	public Collection<AdmissibleFollowupType> findBySensor(Class explicitClass);

	
	/**
	 * Gets a followup type bound to the datatype given, of the given function id.
	 * If there are many we get only some of them; avoid this, its unknown which one is 
	 * returned.
	 * 
	 * @param dataType The Class of the followup.
	 * @param functionId
	 * @return
	 */
	public AdmissibleFollowupType getFollowupTypeByDataTypeNameAndFunction(Class dataType, String functionId);

}
