/*
 * The contract of a single command. execute runs the command against the context and reports
 * through the callback; stop asks a running command to end.
 */
package com.dradenor.suite.modules.impexp.imp.command;

import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;

/**
 * Command run on an import or export: reports its result to the callback when it has finished,
 * which may be after execute has returned when it runs in a thread of its own.
 *
 * @param <ImpExpContext> context of the import or export
 */
public interface IImportCommand<ImpExpContext extends IImpExpContext> {

    void execute(ImpExpContext impExpCtx, IActionPerformedCallback onEndAction);

    void stop();
}
