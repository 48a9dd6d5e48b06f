package com.dradenor.suite.modules.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.modules.data.dto.DataDto;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Utility class for {@link EntityConfiguration}.
 */
public class EntityConfigurationAnalyzer {
	
	private IMetadataProvider metadataProvider;

	/**
	 * Returns an array of DTO classes for given configuration, including 
	 * {@link DataDto} and the DTO classes of the configuration.
	 *  
	 * @param config Entity configuration
	 * @return Array of DTO classes.
	 */
	public Class[] getEntityDtoClasses(EntityConfiguration config) {
		Preconditions.checkNotNull(config);
		// A set, so DataDto is listed once even if the configuration already names it.
		Set<Class> classes = Sets.newHashSet();
		classes.addAll(config.getDtoClasses());
		classes.add(DataDto.class);
		return classes.toArray(new Class[classes.size()]);
	}

	/**
	 * Gets entity name for given entity configuration.
	 * 
	 * @param entityConfig Entity configuration. Must not be null.
	 * @return Entity name.
	 */
	public String getEntityName(EntityConfiguration entityConfig) {
		Preconditions.checkNotNull(entityConfig);
		// The entity type is required, yet getEntityName fails fast if it was not set.
		Preconditions.checkNotNull(entityConfig.getEntityType());
		// Relies on the metadata provider knowing the entity type; the name comes from its
		// metadata.
		return metadataProvider.getEntity(entityConfig.getEntityType()).getName();
	}

	@Required
	public void setMetadataProvider(IMetadataProvider metadataProvider) {
		this.metadataProvider = metadataProvider;
	}

}
