/*
 * Builds hard-fact generators that already hold a new dependency object, linked in both
 * directions.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGenerator;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGeneratorDependency;

public class EVAHardFactGeneratorInstantiatorImpl extends DOInstantiatorImpl<EVAHardFactGenerator> {

	public EVAHardFactGeneratorInstantiatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	
	@SuppressWarnings("unchecked")
	@Override
    public EVAHardFactGenerator instantiate()	{
		// The base creates the generator. The new dependency is then set on it and pointed back at
		// it, so each side can reach the other from the start.
		EVAHardFactGenerator domainObject = super.instantiate();
		EVAHardFactGeneratorDependency dependency = new EVAHardFactGeneratorDependency();
		domainObject.setHardFactGeneratorDependency(dependency);
		dependency.setHardFactGenerator(domainObject);
		return domainObject;
	}
}
