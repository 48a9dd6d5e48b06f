/*
 * Declares three visibility checks that each take a REST entity class and return whether it may be
 * shown.
 */
package com.dradenor.suite.modules.ris.restws.service;

public interface IRestPermissionService {

	public boolean isMainEntityVisible(Class<?> restEntityClass);

	public boolean isAssignedEntityVisible(Class<?> restEntityClass);
	
	public boolean areAssignedEntityKeyAttributesVisible(Class<?> restEntityClass);
}
