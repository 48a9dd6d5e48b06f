/*
 * Imports a list of entity DTOs; the code registry and translation filler are supplied through
 * setters before the run.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.modules.data.dto.IEntityDto;

import java.util.List;

public interface IEntityImporter {
	
	void importEntities(List<IEntityDto> dtoList);
	
	void setCodeRegistry(CodeRegistry codeRegistry);	
	void setTranslationFiller(ITranslationFiller translationFiller);
}
