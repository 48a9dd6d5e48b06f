/*
 * Turns an import or export object into a matching context. Concrete subclasses supply the two
 * kinds of context, and the shared method picks one by the object's runtime type and binds the
 * object to it.
 */
package com.dradenor.suite.modules.impexp.imp.context;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

public abstract class AbstractImportContextFactory {
    /** Logger */
    private static Logger log = Log.getLogger(AbstractImportContextFactory.class);

    /** Creates an import or export context depending on the type of the given imp/exp object. */
    public IImpExpContext createImportContext(IImpExp impExpObj) {
        IImpExpContext ctx = null;
        // Import is checked before Export, so an object of both types gets an import context. Any
        // other object, or null, falls through with ctx still null.
        if (impExpObj instanceof Import) {
            ctx = createImportContext();
        } else if (impExpObj instanceof Export) {
            ctx = createExportContext();
        }
        // When no context can be made, the error is logged and null is returned, so callers must
        // handle a null result.
        if (ctx != null) {
            ctx.setImpExp(impExpObj);
        } else {
            log.error(new StringBuilder("Cant create context for imp/exp object '").append(impExpObj).append("'").toString());
        }
        return ctx;
    }

    public abstract IImportContext createImportContext();

    public abstract IExportContext createExportContext();
}
