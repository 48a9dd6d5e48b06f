/*
 * Builds the DataDto for one entity configuration. The subclass supplies an MlStringConverter,
 * which is keyed with the entity name and handed to the configured exporter. After the export, the
 * converter's translation pack goes into the dto along with the entity dtos, which are put in
 * dependency order when they implement IDependent. If getMlStringConverter returns the same
 * instance twice, its pack keeps growing across entities, because the pack is only created in the
 * converter's constructor.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.modules.data.DependentObjectSorter;
import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.EntityConfigurationAnalyzer;
import com.dradenor.suite.modules.data.IConfigurationAware;
import com.dradenor.suite.modules.data.dto.DataDto;
import com.dradenor.suite.modules.data.dto.IDependent;
import com.dradenor.suite.modules.data.dto.IEntityDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

abstract class DtoFactory {

	private EntityConfigurationAnalyzer configurationAnalyzer;
	private DependentObjectSorter sorter;

	public DtoFactory() {
		// The sorter is built here, not injected; only the configuration analyzer comes through a
		// required setter.
		sorter = new DependentObjectSorter();
	}
	
	DataDto createDto(EntityConfiguration config) {
		DataDto dto = new DataDto();
		MlStringConverter mlStringConverter = getConfiguredMlStringConverter(config);
		IEntityExporter exporter = getEntityExporter(config, mlStringConverter);
		
		List<IEntityDto> dtoList = exporter.exportEntities();
		// Read after exportEntities, because the converter only fills the pack while entities are
		// being converted.
		dto.setTranslationPack(mlStringConverter.getTranslationPack());
		dto.setEntities(dtoList);
		sortDependentEntities(dto);
		
		return dto;
	}
	
	protected abstract MlStringConverter getMlStringConverter();
	
	private MlStringConverter getConfiguredMlStringConverter(EntityConfiguration config) {
		MlStringConverter mlStringConverter = getMlStringConverter();
		String entityName = configurationAnalyzer.getEntityName(config);
		mlStringConverter.setKeyPrefix(entityName);
		return mlStringConverter;
	}
	
	private IEntityExporter getEntityExporter(EntityConfiguration config, MlStringConverter mlStringConverter) {
		// The exporter is held by the configuration, and each createDto call sets its converter
		// again, replacing the one from the previous call.
		IEntityExporter entityExporter = config.getEntityExporter();
		entityExporter.setMlStringConverter(mlStringConverter);
		
		if (entityExporter instanceof IConfigurationAware) {
			((IConfigurationAware)entityExporter).setConfig(config);
		}
		
		return entityExporter;
	}
	
	private void sortDependentEntities(DataDto dto) {
		List entities = dto.getEntities();
		if (needsSorting(entities)) {
			List<IEntityDto> sorted = sorter.sort(entities);
			dto.setEntities(sorted);
		}
	}
	
	private boolean needsSorting(List<IEntityDto> entities) {
		// Only the first element is checked. An empty list is left as it is, and a list is sorted
		// as a whole when its first dto implements IDependent.
		if (!entities.isEmpty() && entities.get(0) instanceof IDependent) {
			return true;
		}
		
		return false;
	}
	
	@Required
	public void setConfigurationAnalyzer(EntityConfigurationAnalyzer configurationAnalyzer) {
		this.configurationAnalyzer = configurationAnalyzer;
	}
}
