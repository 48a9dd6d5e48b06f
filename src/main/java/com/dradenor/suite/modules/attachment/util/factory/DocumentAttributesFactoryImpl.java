/*
 * Creates attribute containers by reflection from a class fixed at construction, so one factory
 * instance always yields the same concrete container type.
 */
package com.dradenor.suite.modules.attachment.util.factory;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;

public class DocumentAttributesFactoryImpl implements IDocumentAttributesFactory {

	Class<? extends IDocumentAttributesContainer> clazz;
	
    @Override
    public IDocumentAttributesContainer createDocumentAttributes() {
    	try {
			// The class needs an accessible no-argument constructor; any reflective or constructor
			// failure is wrapped in InfrastructureException.
			return clazz.newInstance();
		} catch (Exception e) {
			throw new InfrastructureException(e);
		}
    }

	public DocumentAttributesFactoryImpl(Class<? extends IDocumentAttributesContainer> clazz) {
		super();
		this.clazz = clazz;
	}

}
