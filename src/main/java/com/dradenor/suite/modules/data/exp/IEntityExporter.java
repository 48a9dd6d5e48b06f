package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.modules.data.dto.IEntityDto;

import java.util.List;

/**
 * Extracts corresponding entities from a datastore and converts them to dtos.
 */
public interface IEntityExporter {

	/**
	 * Must be called before exportEntities.
	 */
	void setMlStringConverter(IMlStringConverter mlStringConverter);
	
	List<IEntityDto> exportEntities();
}
