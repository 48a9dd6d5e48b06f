/*
 * Loads an ExternalSystem by id through the inherited loader inside a read-only transaction, then
 * has the DAO initialize its organisations association before returning it. Debug lines are logged
 * before and after the load.
 */
package com.dradenor.suite.modules.impexp.imp.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.domain.ExternalSystem;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ExternalSystemLoader extends DOLoaderImpl<ExternalSystem> {

    private static Logger log = Log.getLogger(ExternalSystemLoader.class);

    @SuppressWarnings({"unchecked"})
    public ExternalSystemLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional(readOnly = true)
    @Override
    public ExternalSystem load(Long id) throws NoSuchObjectException {
        log.debug("Loading external system, id = " + id);
        // If super.load throws NoSuchObjectException, initialize and the success log line are
        // skipped and the exception reaches the caller.
        ExternalSystem es = super.load(id);
        initialize(es);
        log.debug("Loaded successfully, id = " + id);
        return es;
    }

    @Transactional(readOnly = true)
    @Override
    public void initialize(ExternalSystem es) {
        // Only the organisations association is passed to the DAO, and es must be non-null here.
        getDAO().initialize(es.getOrganisations());
    }
}
