/*
 * Maps a multilanguage string to an id reference; MlStringConverter also gathers its translations.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.modules.data.dto.MlStringDto;

public interface IMlStringConverter {

	MlStringDto convert(IMultilanguageString<?> mlString);
}
