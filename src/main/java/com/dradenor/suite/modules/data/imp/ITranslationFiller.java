/*
 * Fills a multilingual string with translations from a DTO.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.modules.data.dto.MlStringDto;

public interface ITranslationFiller {

	void fillTranslations(IMultilanguageString<?> string, MlStringDto dto);
}
