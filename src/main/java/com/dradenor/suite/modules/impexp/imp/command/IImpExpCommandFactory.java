/*
 * Turns a command type into a new command for one import or export context. The executor calls it
 * once for each command it runs, only after the transition rule has allowed that command.
 */
package com.dradenor.suite.modules.impexp.imp.command;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

/**
 * Creates the command for a command type.
 */
public interface IImpExpCommandFactory<ImpExp extends IImpExp, ImpExpContext extends IImpExpContext<ImpExp>> {

    IImportCommand<ImpExpContext> createCommand(ImpExpCommandType commandType, ImpExpContext impExpCtx);
}
