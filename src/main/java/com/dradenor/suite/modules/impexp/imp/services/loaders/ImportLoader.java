/*
 * Loads an Import by id through the inherited loader inside a read-only transaction, logging
 * before and after. Initialization does nothing, so the entity returned is the one super.load
 * produced.
 */
package com.dradenor.suite.modules.impexp.imp.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ImportLoader extends DOLoaderImpl<Import> {

    private static Logger log = Log.getLogger(ImportLoader.class);

    /**
     * The raw Class argument goes straight to the superclass, so the unchecked warning is
     * suppressed.
     */
    @SuppressWarnings({"unchecked"})
    public ImportLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional(readOnly = true)
    @Override
    public Import load(Long id) throws NoSuchObjectException {
        log.debug("Loading import, id = " + id);
        Import imp = super.load(id);
        // Whatever initialize does runs here, after the load and inside the same read-only
        // transaction.
        initialize(imp);
        log.debug("Loaded successfully, id = " + id);
        return imp;
    }

    @Transactional(readOnly = true)
    @Override
    public void initialize(Import imp) {
        // imports have no lazy associations to initialize
    }
}
