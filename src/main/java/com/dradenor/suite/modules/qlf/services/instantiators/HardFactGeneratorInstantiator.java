/*
 * Creates HardFactGenerator objects that already carry their own HardFactGeneratorDependency, so a
 * new generator never starts without one.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.hardfact.generator.HardFactGenerator;
import com.dradenor.suite.modules.qlf.domain.hardfact.generator.HardFactGeneratorDependency;

public class HardFactGeneratorInstantiator extends DOInstantiatorImpl<HardFactGenerator> {

    public HardFactGeneratorInstantiator(Class<HardFactGenerator> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public HardFactGenerator instantiate() {
        HardFactGenerator generator = super.instantiate();
        // A fresh dependency is made for each generator, and no instance is reused across calls.
        HardFactGeneratorDependency generatorDependency = new HardFactGeneratorDependency();
        generator.setHardFactGeneratorDependency(generatorDependency);
        // The back-reference is set as well so the link holds from both sides. Setting only the
        // generator's field would leave the dependency with no generator.
        generatorDependency.setHardFactGenerator(generator);
        return generator;
    }
}
