/*
 * Creates HardFactGenerator objects through the inherited DOInstantiatorImpl creation. It then
 * attaches a newly built HardFactGeneratorDependency, so each generator it returns already carries
 * its own dependency object.
 */
package com.dradenor.suite.modules.ris.operator.instantiator;

import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGenerator;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGeneratorDependency;

public class HardFactGeneratorInstantiator extends DOInstantiatorImpl<HardFactGenerator> {
	
	
    /**
     * Initialized with the DO class.
     * 
     * @param domainObjectClass
     */
    public HardFactGeneratorInstantiator(Class<HardFactGenerator> domainObjectClass) {
        super(domainObjectClass);
    }

    /** 
     * {@inheritDoc}
     * Additionally initialize the {@link HardFactGeneratorDependency} object!
     */
    @Override
    public HardFactGenerator instantiate() {
        
	HardFactGenerator hardFactGenerator = super.instantiate();
	
	HardFactGeneratorDependency hardFactGeneratorDependency = new HardFactGeneratorDependency();
	hardFactGenerator.setHardFactGeneratorDependency(hardFactGeneratorDependency);
	// Both directions are set, so the new dependency also refers back to the generator that holds
	// it.
	hardFactGeneratorDependency.setHardFactGenerator(hardFactGenerator);
	
	return hardFactGenerator;
	
    }
}
