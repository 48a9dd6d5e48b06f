/*
 * Loads hard fact generators by id and fills their historized parts from the last released data.
 * initialize extends the base initialization so that the generator's dependency, its template and
 * its question pointer are loaded as well.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableAwareLoader;
import com.dradenor.suite.modules.qlf.domain.hardfact.generator.HardFactGenerator;
import com.dradenor.suite.modules.qlf.domain.hardfact.generator.HardFactGeneratorDependency;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loader for QLF hard fact generators; the template and question pointer of the generator's
 * dependency are read from the last released slices.
 */
@Configurable
public class HardFactGeneratorLoader extends HistorizableAwareLoader<HardFactGenerator> {

    public HardFactGeneratorLoader(Class<HardFactGenerator> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public HardFactGenerator load(Long id) throws NoSuchObjectException {
        // The DAO returns null for an unknown id; that case is turned into NoSuchObjectException,
        // so callers never receive a null generator.
        HardFactGenerator instance = getDAO().load(id);
        if (instance == null) {
            throw new NoSuchObjectException();
        }
        // Runs inside the read-only transaction, before the instance is handed back to the caller.
        initializeWithLastReleasedData(instance);
        return instance;
    }

    @Override
    public void initialize(HardFactGenerator instance) {
        // Base initialization runs first, then the dependency graph is loaded on top of it.
        super.initialize(instance);
        HardFactGeneratorDependency dependency = instance.getHardFactGeneratorDependency();
        // A generator without a dependency has nothing more to load.
        if (dependency != null) {
            // The dependency itself is initialized before its template and question pointer are
            // reached through it.
            getDAO().initialize(dependency);
            getDAO().initialize(dependency.getTemplate());
            getDAO().initialize(dependency.getQuestionPointer());
        }
    }
}
