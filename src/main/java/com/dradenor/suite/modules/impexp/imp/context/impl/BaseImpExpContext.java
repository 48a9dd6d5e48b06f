/*
 * Base context that holds the bound import/export object and loads its import definition on
 * demand. The definition comes from the injected ImportDefinitionManager, so that manager and the
 * object must be set before getImportDefinition is called.
 */
package com.dradenor.suite.modules.impexp.imp.context.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionManager;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

public class BaseImpExpContext<ImpExp extends IImpExp> implements IImpExpContext<ImpExp> {

    private Logger log = Log.getLogger(BaseImpExpContext.class);

    private ImpExp impExpObj;

    private ImportDefinition importDefinition = null;

    /**
     * Package-visible, so StandartImportContext in the same package reads it directly.
     */
    ImpExpUtils impExpUtils;

    private ImportDefinitionManager importDefinitionManager;

    @Override
    public void setImpExp(ImpExp impExpObj) {
        // The assert only runs when assertions are enabled; otherwise a null object is stored as
        // is.
        assert impExpObj != null; // impExpObj проверяется на null в методе getDataSource()

        this.impExpObj = impExpObj;
    }

    @Override
    public ImpExp getImpExp() {
        return impExpObj;
    }

    @Override
    public ImportDefinition getImportDefinition() {
        if (impExpObj == null) {
            throw new IllegalArgumentException("ImpExp object can't be null");
        }
        // Loaded once on first call and then cached. A later setImpExp does not clear it; only
        // setImportDefinition replaces it.
        if (importDefinition == null) {
            importDefinition = importDefinitionManager.getImportDefinition(impExpObj, true);
        }
        return importDefinition;
    }

    public void setImportDefinition(ImportDefinition importDefinition) {
        this.importDefinition = importDefinition;
    }

    public void setImpExpUtils(ImpExpUtils impExpUtils) {
        this.impExpUtils = impExpUtils;
    }

    public void setImportDefinitionManager(ImportDefinitionManager importDefinitionManager) {
        this.importDefinitionManager = importDefinitionManager;
    }
}
