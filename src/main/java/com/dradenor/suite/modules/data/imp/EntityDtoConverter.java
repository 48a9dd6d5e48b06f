/*
 * Base for converters that turn an import DTO into a domain entity. Subclasses implement convert
 * and use the protected helpers and collaborators. They use the dependency provider to resolve
 * references, the translation filler for multilingual text, the code registry for code mapping,
 * and the service register to create new instances. The importer sets the filler and registry per
 * run, while Spring sets the provider and register as required beans.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.data.dto.EntityDto;

import org.springframework.beans.factory.annotation.Required;

public abstract class EntityDtoConverter<E extends EntityDto> implements IDtoConverter<E> {

	protected IDependencyProvider dependencyProvider;
	protected ITranslationFiller translationFiller;
	protected CodeRegistry codeRegistry;
	protected NServiceRegister nServiceRegister;
	
	@Override
	public abstract IBasicEntity convert(E dto);
	
	/**
	 * Creates a fresh entity through the Instantiator service registered for the type, not through
	 * a constructor, so any type-specific setup that service performs is applied.
	 */
	protected <T extends IDomainObject> T instantiate(Class<T> type) {
		Instantiator<T> instantiator = nServiceRegister.getService(type, Instantiator.class);
		return instantiator.instantiate();
	}
	
	@Override
	public void setTranslationFiller(ITranslationFiller translationFiller) {
		this.translationFiller = translationFiller;
	}

	@Override
	public void setCodeRegistry(CodeRegistry codeRegistry) {
		this.codeRegistry = codeRegistry;
	}

	@Required
	public void setDependencyProvider(IDependencyProvider dependencyProvider) {
		this.dependencyProvider = dependencyProvider;
	}

	@Required
	public void setnServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}
}
