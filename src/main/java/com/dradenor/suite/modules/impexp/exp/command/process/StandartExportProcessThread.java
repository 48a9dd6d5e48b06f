/*
 * Runs the export variant of the shared import/export thread. It takes processor names from the
 * definition's exporter list and builds each one by name with createExporter, so the base thread's
 * processing loop is reused for exports. The context and the end callback are passed straight to
 * the base class.
 */
package com.dradenor.suite.modules.impexp.exp.command.process;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.process.BaseImpExpProcessThread;
import com.dradenor.suite.modules.impexp.imp.command.process.IImportProcessor;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;

import java.util.List;

public class StandartExportProcessThread extends BaseImpExpProcessThread {

    private Logger log = Log.getLogger(StandartExportProcessThread.class);

    public StandartExportProcessThread(IImpExpContext context,
                                       IActionPerformedCallback onEndAction) {
        super(context, onEndAction);
    }

    @Override
    protected IImportProcessor getProcessorByName1(ImportDefinition impDef, String processorName) {
        return impDef.createExporter(processorName);
    }

    @Override
    protected List<String> getProcessorNamesList(ImportDefinition impDef) {
        return impDef.getExporters();
    }
}
