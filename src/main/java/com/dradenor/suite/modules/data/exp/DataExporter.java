/*
 * Drives the whole export. The serializer is prepared once, then each module from the
 * configuration provider is walked, and within it each entity configuration in the order
 * getEntityConfigurationsAsc returns. For each entity, DtoFactory builds a DataDto and the
 * serializer writes it together with that entity's configuration. All three collaborators are
 * required setters and must be set before runExport.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.IModuleConfigurationProvider;
import com.dradenor.suite.modules.data.ModuleConfiguration;
import com.dradenor.suite.modules.data.dto.DataDto;

import org.springframework.beans.factory.annotation.Required;

class DataExporter implements IDataExporter {

	private static Logger logger = Log.getLogger(DataExporter.class);
	
	private IModuleConfigurationProvider configurationProvider;
	private DtoFactory dtoFactory;
	private IDataSerializer dataSerializer;

	@Override
	public void runExport() {
		logger.info("Starting data export.");
		
		// Must come before any serialize call, so it runs once ahead of the module loop and not
		// once per entity.
		dataSerializer.prepare();
		for (ModuleConfiguration mConfig : configurationProvider.getModuleConfigurations()) {
			exportModule(mConfig);
		}
		
		logger.info("Data export finished.");
	}

	private void exportModule(ModuleConfiguration mConfig) {
		String moduleName = mConfig.getModuleName();
		logger.info("Exporting module '{}'.", moduleName);
		
		// Nothing is caught here, so an exception from one entity propagates and stops the
		// remaining entities and modules.
		for (EntityConfiguration eConfig : mConfig.getEntityConfigurationsAsc()) {
			exportEntity(eConfig);
		}
		
		logger.info("Exporting module '{}' finished.", moduleName);
	}

	private void exportEntity(EntityConfiguration config) {
		Class<?> entityType = config.getEntityType();
		logger.info("Exporting entity '{}'.", entityType);
		
		DataDto dto = dtoFactory.createDto(config);
		serialize(dto, config);
		
		logger.info("Exporting entity '{}' finished.", entityType);
	}

	private void serialize(DataDto dto, EntityConfiguration config) {
		dataSerializer.serialize(dto, config);
	}
	
	@Required
	public void setConfigurationProvider(IModuleConfigurationProvider configurationProvider) {
		this.configurationProvider = configurationProvider;
	}

	@Required
	public void setDtoFactory(DtoFactory dtoFactory) {
		this.dtoFactory = dtoFactory;
	}

	@Required
	public void setDataSerializer(IDataSerializer dataSerializer) {
		this.dataSerializer = dataSerializer;
	}
}
