/*
 * Contract for converters of nested domain objects, which take the multi-language converter from
 * the caller instead of holding their own.
 */
package com.dradenor.suite.modules.data.cla.exp;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.data.exp.IMlStringConverter;

public interface ClaIntermadiateDOConverter<DO extends IDomainObject> {
	IEntityDto convertWithMlStringSupport(DO domainObject, IMlStringConverter mlStringConverter);
}
