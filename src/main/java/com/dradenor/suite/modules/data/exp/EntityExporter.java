/*
 * Default exporter: it loads every entity of the configured type through the provider and converts
 * each one with the injected converter, all in one read-only transaction. DtoFactory calls
 * setConfig and setMlStringConverter before exportEntities. The entity converter only receives the
 * multilanguage converter when the export runs.
 */
package com.dradenor.suite.modules.data.exp;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.IConfigurationAware;
import com.dradenor.suite.modules.data.dto.IEntityDto;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

class EntityExporter implements IEntityExporter, IConfigurationAware {

	private IMlStringConverter mlStringConverter;
	private IEntityConverter<IDomainObject> converter;
	private IEntityProvider provider;
	private EntityConfiguration config;

	/**
	 * Export in read only transaction.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<IEntityDto> exportEntities() {
		List dtoList = Lists.newArrayList();
		// Passed on here rather than in the setter, so the entity converter uses the converter set
		// for the current createDto call.
		converter.setMlStringConverter(mlStringConverter);
		
		Collection entities = provider.getAllEntities(config.getEntityType());
		// One dto is added per entity, in the order the provider's collection iterates.
		for (IDomainObject domainObject : (Collection<IDomainObject>)entities) {
			IEntityDto dto = converter.convert(domainObject);
			dtoList.add(dto);
		}
		
		return dtoList;
	}

	@Override
	public void setConfig(EntityConfiguration config) {
		this.config = config;
	}

	@Override
	public void setMlStringConverter(IMlStringConverter mlStringConverter) {
		this.mlStringConverter = mlStringConverter;
	}

	@Required
	public void setConverter(IEntityConverter<IDomainObject> converter) {
		this.converter = converter;
	}
	
	@Required
	public void setProvider(IEntityProvider provider) {
		this.provider = provider;
	}
}
