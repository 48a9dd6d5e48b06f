/*
 * Turns one domain object into its dto. The multilanguage converter must be set before convert, as
 * EntityExporter does.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.data.dto.IEntityDto;

public interface IEntityConverter<DO extends IDomainObject> {

	IEntityDto convert(DO entity);
	
	void setMlStringConverter(IMlStringConverter mlStringConverter);
}
