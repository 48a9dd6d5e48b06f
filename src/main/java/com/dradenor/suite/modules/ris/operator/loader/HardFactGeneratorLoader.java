/*
 * Loads a HardFactGenerator by id within a read-only transaction and initializes it with its last
 * released data. Initialization goes through the generator's dependency object. After the
 * inherited step, the DAO initializes the dependency and its indicator, type and template. The
 * Type and Template loaders, held in the @Operator fields, then initialize that type and template
 * further.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableAwareLoader;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGenerator;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGeneratorDependency;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class HardFactGeneratorLoader extends HistorizableAwareLoader<HardFactGenerator> {

    @Operator(Type.class)
    private ITypeLoader typeLoader;

    @Operator(Template.class)
    private ITemplateLoader templateLoader;

    public HardFactGeneratorLoader(Class<HardFactGenerator> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public HardFactGenerator load(Long id) throws NoSuchObjectException {
        HardFactGenerator instance = super.load(id);
        this.initializeWithLastReleasedData(instance);

        return instance;
    }

    @Override
    public void initialize(HardFactGenerator instance) {
        super.initialize(instance);
        this.initializeMD(instance);
        // Assumes the generator has a dependency; a null dependency would already throw a
        // NullPointerException in initializeMD, when getIndicator() is called on it.
        this.typeLoader.initialize(instance.getHardFactGeneratorDependency().getType());
        this.templateLoader.initialize(instance.getHardFactGeneratorDependency().getTemplate());
    }

    private void initializeMD(HardFactGenerator instance) {
        HardFactGeneratorDependency hfGeneratorDependency = instance.getHardFactGeneratorDependency();
        // The dependency is initialized first, then its indicator, type and template; unlike the
        // other loaders here, this one reaches the DAO through getDAO() rather than the dao field.
        this.getDAO().initialize(hfGeneratorDependency);
        this.getDAO().initialize(hfGeneratorDependency.getIndicator());
        this.getDAO().initialize(hfGeneratorDependency.getType());
        this.getDAO().initialize(hfGeneratorDependency.getTemplate());
    }
}
