/*
 * Caches one context per import/export object id and creates missing ones through the injected
 * factory, which must be set before the first lookup. Every read and write of the cache through
 * these methods holds the map's own lock, so the lookup, creation and insertion for an id happen
 * as one step.
 */
package com.dradenor.suite.modules.impexp.imp.context;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.HashMap;
import java.util.Map;

public class ImportContextManager {

    private Logger log = Log.getLogger(ImportContextManager.class);

    private final Map<Long, IImpExpContext> importContextStorage = new HashMap<Long, IImpExpContext>();

    private AbstractImportContextFactory impExpContextFactory;

    public void setImpExpContextFactory(AbstractImportContextFactory impExpContextFactory) {
        this.impExpContextFactory = impExpContextFactory;
    }

    /** Returns the cached context for the given imp/exp object, creating it if necessary. */
    public IImpExpContext getImpExpContext(IImpExp impExpObj) {
        IImpExpContext impExpContext;
        synchronized (importContextStorage) {
            impExpContext = importContextStorage.get(impExpObj.getId());
            // A null result from the factory is stored too. Because get then returns null again,
            // the next call for that id retries creation.
            if (impExpContext == null) {
                log.debug(String.format("For import '%s' import context not found. Will be created ", impExpObj));
                impExpContext = impExpContextFactory.createImportContext(impExpObj);
                importContextStorage.put(impExpObj.getId(), impExpContext);
            } else {
                // A cached context is rebound to the passed object on every call, so it holds the
                // latest instance for that id.
                impExpContext.setImpExp(impExpObj);
            }
        }
        log.debug(String.format("For import '%s' import context is '%s'", impExpObj, impExpContext));
        return impExpContext;
    }

    public void remove(IImpExp impExpObj) {
        synchronized (importContextStorage) {
            importContextStorage.remove(impExpObj.getId());
        }
    }

    public void clearAll() {
        synchronized (importContextStorage) {
            importContextStorage.clear();
        }
    }

    /**
     * Returns the backing map itself, not a copy, so changes made through it alter the cache.
     */
    public Map<Long, IImpExpContext> getImpExpContextStorage() {
        return importContextStorage;
    }
}
