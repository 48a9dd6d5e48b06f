/*
 * Forms a tree of walk rules: each rule names an entity class and maps relation names to the child
 * rule for the related entity. A walk therefore follows only the relations that are configured.
 */
package com.dradenor.suite.modules.audit.newapproach.business;

import java.util.HashMap;
import java.util.Map;

/**
 * Configured rule for walking an entity's audit history: the entity class, and per relation name
 * the rule for the entity that relation leads to. Relations not named are not walked.
 */
public class EntityWalkRule {
	private Class entityClass;
	private Map<String, EntityWalkRule> relations = new HashMap<String, EntityWalkRule>();

	public Class getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class entityClass) {
		this.entityClass = entityClass;
	}

	public Map<String, EntityWalkRule> getRelations() {
		return relations;
	}

	/**
	 * Stores the given map itself rather than a copy, so the rule shares it with the caller.
	 */
	public void setRelations(Map<String, EntityWalkRule> relations) {
		this.relations = relations;
	}
}
