/*
 * Maps an import/export command type to a concrete export command. createCommand picks one of
 * three abstract factory methods by the class of the type object and, for the export command,
 * copies in this factory's thread setting. Subclasses decide how each command instance is
 * obtained. A type that matches none of the three classes, or a factory method that returns null,
 * ends in ImportCommandException.
 */
package com.dradenor.suite.modules.impexp.exp.command;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportCommandException;
import com.dradenor.suite.modules.impexp.exp.command.cmd.ExportExportCommand;
import com.dradenor.suite.modules.impexp.exp.command.cmd.ExportSaveCommand;
import com.dradenor.suite.modules.impexp.exp.command.cmd.ExportStopCommand;
import com.dradenor.suite.modules.impexp.exp.command.cmd.type.ExportCommandType;
import com.dradenor.suite.modules.impexp.exp.context.impl.StandartExportContext;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.imp.command.IImpExpCommandFactory;
import com.dradenor.suite.modules.impexp.imp.command.IImportCommand;
import com.dradenor.suite.modules.impexp.imp.command.cmd.BaseImportCommand;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.SaveCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.StopCommandType;

/**
 * Factory for creation of export commands based on command type.
 * 
 */
public abstract class ExportCommandFactory implements IImpExpCommandFactory<Export, StandartExportContext> {

    private Logger log = Log.getLogger(ExportCommandFactory.class);

    /**
     * False by default; read only when an export command is created, so changing it later affects
     * only commands created afterwards.
     */
    boolean runInParentThread = false;

    public boolean isRunInParentThread() {
        return runInParentThread;
    }

    public void setRunInParentThread(boolean runInParentThread) {
        this.runInParentThread = runInParentThread;
    }
    
    /**
     * The checks use instanceof, so subclasses of a command type match too; if one type object
     * matched several, Save wins, then Export, then Stop. The context argument is not used here.
     */
    @Override
    public IImportCommand<StandartExportContext> createCommand(ImpExpCommandType commandType,
            StandartExportContext impExpCtx) {
        BaseImportCommand command = null;
        // create command based on type
        if (commandType instanceof SaveCommandType) {
            command = createExportSaveCommand();
        } else if (commandType instanceof ExportCommandType) {
            // The new export command gets this factory's runInParentThread value before it is
            // returned.
            command = createExportExportCommand();
            ((ExportExportCommand)command).setRunInParentThread(runInParentThread);
        } else if (commandType instanceof StopCommandType) {
            command = createExportStopCommand();
        }
        // check if command was created
        if (command == null) {
            // Also reached for a null type, since every instanceof check is false for null; the
            // type is substituted into the message label.
            throw new ImportCommandException(new TranslatableLabel("exception.imp.command.notexist").setSubstitutor(new SimpleSubstitutor(commandType)));
        }

        return command;
    }

    /**
     * Subclasses supply the concrete command; returning null makes createCommand throw.
     */
    abstract protected ExportSaveCommand createExportSaveCommand();

    abstract protected ExportExportCommand createExportExportCommand();

    abstract protected ExportStopCommand createExportStopCommand();
}
