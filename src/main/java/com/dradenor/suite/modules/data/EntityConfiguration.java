package com.dradenor.suite.modules.data;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.data.exp.IEntityExporter;
import com.dradenor.suite.modules.data.imp.IEntityImporter;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Objects of this class represent configuration for the transferring of the entity between data sources.
 */
public abstract class EntityConfiguration {

	/**
	 * Empty by default, so getDtoClasses never returns null unless a setter passes null.
	 */
	private Set<Class> dtoClasses = Sets.newHashSet();
	private Class<? extends IDomainObject> entityType;
	
	/**
	 * Each concrete configuration supplies the exporter and importer for its entity type.
	 */
	public abstract IEntityExporter getEntityExporter();

	public abstract IEntityImporter getEntityImporter();

	/**
	 * Gets entity type. 
	 * @return Entity type. 
	 */
	public Class<? extends IDomainObject> getEntityType() {
		return entityType;
	}

	/**
	 * Sets entity type. 
	 */
	@Required
	public void setEntityType(Class<? extends IDomainObject> entityType) {
		this.entityType = entityType;
	}

	/**
	 * Gets set of DTO classes. 
	 */
	public Set<Class> getDtoClasses() {
		return dtoClasses;
	}

	/**
	 * Sets set of DTO classes. 
	 */
	public void setDtoClasses(Set<Class> dtoClasses) {
		// The given set is stored as is, not copied; later changes to it are visible here.
		this.dtoClasses = dtoClasses;
	}

}
