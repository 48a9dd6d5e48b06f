/*
 * Importer that accepts entity DTOs and ignores them and its configuration, leaving nothing
 * converted or stored.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.modules.data.dto.IEntityDto;

import java.util.List;

class DoNothingEntityImporter implements IEntityImporter {
	
	public void importEntities(List<IEntityDto> dtoList) {
	}
		
	public void setCodeRegistry(CodeRegistry codeRegistry) {
	}

	public void setTranslationFiller(ITranslationFiller translationFiller) {
	}
}
