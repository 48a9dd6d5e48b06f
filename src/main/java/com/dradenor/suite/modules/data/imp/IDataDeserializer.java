/*
 * Reads import data for one entity configuration, after prepare has been called.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.dto.DataDto;

public interface IDataDeserializer {

	void prepare();
	Optional<DataDto> deserialize(EntityConfiguration config);
}
