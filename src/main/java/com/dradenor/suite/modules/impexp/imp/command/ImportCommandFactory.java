/*
 * Maps an import command type to a newly built command, leaving the construction of each concrete
 * command to subclasses through one abstract creator per supported type. createCommand tests the
 * type with instanceof in a fixed order, so the first matching branch wins. Check and store
 * commands also get their run-in-parent-thread flag copied from the import's one-thread-process
 * setting read from the context. A null or unrecognised type matches no branch and ends in
 * ImportCommandException, whose translatable label is given the type for substitution.
 */
package com.dradenor.suite.modules.impexp.imp.command;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportCommandException;
import com.dradenor.suite.modules.impexp.imp.command.cmd.BaseImportCommand;
import com.dradenor.suite.modules.impexp.imp.command.cmd.CheckStoreCommand;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.MoveToJobQueueCommand;
import com.dradenor.suite.modules.impexp.imp.command.cmd.RefreshJobQueueCommand;
import com.dradenor.suite.modules.impexp.imp.command.cmd.SaveCommand;
import com.dradenor.suite.modules.impexp.imp.command.cmd.StopCommand;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.CheckCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.MoveToCheckQueueCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.MoveToStoreQueueCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.RefreshJobQueueCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.SaveCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.StopCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.StoreCommandType;
import com.dradenor.suite.modules.impexp.imp.context.impl.StandartImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

public abstract class ImportCommandFactory implements IImpExpCommandFactory<Import, StandartImportContext> {

    private Logger log = Log.getLogger(ImportCommandFactory.class);

    @Override
    public IImportCommand<StandartImportContext> createCommand(ImpExpCommandType commandType, StandartImportContext impExpCtx) {
        // Stays null unless a branch matches; the check below relies on that.
        BaseImportCommand commandInstance = null;

        if (commandType instanceof SaveCommandType) {
            commandInstance = createSaveCommand();
        } else if (commandType instanceof MoveToCheckQueueCommandType) {
            commandInstance = createMoveToCheckQueueCommand();
        } else if (commandType instanceof MoveToStoreQueueCommandType) {
            commandInstance = createMoveToStoreQueueCommand();
        } else if (commandType instanceof CheckCommandType) {
            // The cast holds because createCheckCommand is declared to return CheckStoreCommand;
            // the context is read only in this branch and the store branch, so other types can be
            // created with a null context.
            commandInstance = createCheckCommand();
            ((CheckStoreCommand) commandInstance).setRunInParentThread(impExpCtx.getImpExp().isOneThreadProcess());
        } else if (commandType instanceof StoreCommandType) {
            commandInstance = createStoreCommand();
            ((CheckStoreCommand) commandInstance).setRunInParentThread(impExpCtx.getImpExp().isOneThreadProcess());
        } else if (commandType instanceof StopCommandType) {
            commandInstance = createStopCommand();
        } else if (commandType instanceof RefreshJobQueueCommandType) {
            commandInstance = createRefreshJobQueueCommand();
        }

        // Also fires when a subclass creator returns null, which is then reported the same way as
        // an unknown type.
        if (commandInstance == null) {
            throw new ImportCommandException(new TranslatableLabel("exception.imp.command.notexist").setSubstitutor(new SimpleSubstitutor(commandType)));
        }

        return commandInstance;
    }

    /**
     * Each creator supplies the concrete command for one type; createCommand does any extra setup
     * after the call.
     */
    protected abstract SaveCommand createSaveCommand();

    protected abstract MoveToJobQueueCommand createMoveToCheckQueueCommand();

    protected abstract CheckStoreCommand createCheckCommand();

    protected abstract MoveToJobQueueCommand createMoveToStoreQueueCommand();

    protected abstract CheckStoreCommand createStoreCommand();

    protected abstract StopCommand createStopCommand();

    protected abstract RefreshJobQueueCommand createRefreshJobQueueCommand();

}
