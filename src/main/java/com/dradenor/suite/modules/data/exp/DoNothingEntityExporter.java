/*
 * Exporter that ignores the converter and returns a new empty list, giving a DataDto with no
 * entities.
 */
package com.dradenor.suite.modules.data.exp;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.data.dto.IEntityDto;

import java.util.List;

class DoNothingEntityExporter implements IEntityExporter {

	@Override
	public void setMlStringConverter(IMlStringConverter mlStringConverter) {
		// do nothing
	}

	@Override
	public List<IEntityDto> exportEntities() {
		return Lists.newArrayList();
	}
}
