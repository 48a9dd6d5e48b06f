/*
 * Writes each entity's DataDto; DataExporter calls prepare once, before the first serialize.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.dto.DataDto;

public interface IDataSerializer {

	void prepare();
	
	void serialize(DataDto dto, EntityConfiguration config);
}
