package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.data.dto.EntityDto;

/**
 * A base class for entity to dto object converters.
 * @param <BE> entity classes.
 */
public abstract class EntityConverter<BE extends IBasicEntity> implements IEntityConverter<BE> {

	protected IMlStringConverter mlStringConverter;

	@Override
	public abstract EntityDto convert(BE entity);
	
	@Override
	public void setMlStringConverter(IMlStringConverter mlStringConverter) {
		this.mlStringConverter = mlStringConverter;
	}
}
