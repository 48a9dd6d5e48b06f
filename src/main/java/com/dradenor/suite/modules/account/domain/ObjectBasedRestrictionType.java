/*
 * Describes an object-based restriction type by its entity type, the relation names and the
 * permission modes it supports. Its translation key is derived from the entity type.
 */
package com.dradenor.suite.modules.account.domain;

import java.util.List;

public class ObjectBasedRestrictionType extends RestrictionType {

	List<String> relations;

	String typeOfBasicEntity;

	List<PermissionMode> supportedModes;

	public String getTypeOfBasicEntity() {
		return typeOfBasicEntity;
	}

	public void setTypeOfBasicEntity(String typeOfBasicEntity) {
		this.typeOfBasicEntity = typeOfBasicEntity;
	}

	public List<PermissionMode> getSupportedModes() {
		return supportedModes;
	}

	public void setSupportedModes(List<PermissionMode> supportedModes) {
		this.supportedModes = supportedModes;
	}

	public List<String> getRelations() {
		return relations;
	}

	public void setRelations(List<String> relations) {
		this.relations = relations;
	}

	/**
	 * E.g. entity type person gives permission.dropDown.restrictionType.person; a null type yields
	 * a key ending in null.
	 */
	@Override
	public String getTranslationKey() {
		return "permission.dropDown.restrictionType." + typeOfBasicEntity;
	}
}
