/*
 * Converts one import DTO into a domain object, using the translation filler and code registry set
 * beforehand.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.data.dto.IEntityDto;

public interface IDtoConverter<D extends IEntityDto> {

	IDomainObject convert(D dto);

	void setTranslationFiller(ITranslationFiller translationFiller);

	void setCodeRegistry(CodeRegistry codeRegistry);
}
