/*
 * The whole sequence runs in a fixed order: refuse, save the before-state, create the command,
 * register it in the queue, start it. When the command reports back, the callback undoes the
 * registration, clears a standard import context's data source, saves the after-state, informs the
 * caller and recursively executes each next command. The four collaborators are injected by
 * setters and must all be set before execute is called.
 */
package com.dradenor.suite.modules.impexp.imp.command;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportCommandException;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.rules.ICommandRule;
import com.dradenor.suite.modules.impexp.imp.command.rules.IImpExpTransitionRulesManager;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.context.impl.StandartImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs commands on one import or export: checks with the transition rules that the command is
 * possible, saves the state before and after it, keeps it in the command queue while it runs and
 * then runs the commands the rule names as next.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ImportCommandExecutor {

    private Logger log = Log.getLogger(ImportCommandExecutor.class);

    // The one import or export this executor works on. AbstractCommandExecutorFactory sets it
    // right after creating the executor.
    private IImpExpContext impExpContext;

    private IImpExpCommandFactory commandFactory;

    private IImpExpTransitionRulesManager transitionRulesManager;

    // A command is added here just before it starts and is removed first thing in its callback,
    // keyed by the import or export object.
    private ImportCommandQueue commandQueue;

    public void setImpExpContext(IImpExpContext impExpContext) {
        this.impExpContext = impExpContext;
    }

    public void setCommandFactory(IImpExpCommandFactory commandFactory) {
        this.commandFactory = commandFactory;
    }

    public void setTransitionRulesManager(IImpExpTransitionRulesManager transitionRulesManager) {
        this.transitionRulesManager = transitionRulesManager;
    }

    public void setCommandQueue(ImportCommandQueue commandQueue) {
        this.commandQueue = commandQueue;
    }

    // Asks every registered rule whether its command is possible for the current object. The list
    // follows the iteration order of the rules map; an empty list means no command is allowed in
    // the current state.
    public List<ImpExpCommandType> getAllPossibleCommands() {
        List<ImpExpCommandType> possibleCommands = new ArrayList<ImpExpCommandType>();
        for (Map.Entry<ImpExpCommandType, ICommandRule> entry
                : ((Map<ImpExpCommandType, ICommandRule>) transitionRulesManager.getAllCommandRules()).entrySet()) {
            if (entry.getValue().isCommandPossible(impExpContext.getImpExp())) {
                possibleCommands.add(entry.getKey());
            }
        }
        return possibleCommands;
    }

    public void execute(ImpExpCommandType commandType) {
        execute(commandType, null);
    }

    /**
     * @param onEndAction told the result of this command (not of the commands run after it); may be null
     */
    public void execute(ImpExpCommandType commandType, final IActionPerformedCallback onEndAction) {
        final IImpExp impExpObj = impExpContext.getImpExp();
        final ICommandRule commandRule = transitionRulesManager.getCommandRule(commandType);
        // A missing rule and a rejected state fail the same way, before anything is logged, saved
        // or created, so a refused command changes nothing.
        if (commandRule == null || !commandRule.isCommandPossible(impExpObj)) {
            throw new ImportCommandException(new TranslatableLabel("exception.imp.command.notpossible")
                    .setSubstitutor(new SimpleSubstitutor(commandType)));
        }
        log.info(String.format("Executing command '%s' for '%s'", commandType, impExpObj));

        // The rule records the before-state before the command is created or started. The
        // after-state is recorded only from the callback below.
        commandRule.saveImpExpStateBeforeCommandExecution(impExpContext);
        final IImportCommand command = commandFactory.createCommand(commandType, impExpContext);
        // Registered before execute, so a command that finishes synchronously and removes itself
        // in the callback is already in the queue when the callback runs.
        commandQueue.addImportCommand(impExpObj, command);

        // The callback may run after this method has returned, in whichever thread the command
        // finishes on; the next commands below then run in that same thread.
        command.execute(impExpContext, new IActionPerformedCallback() {
            @Override
            public void actionPerformed(IImportActionResult commandResult) {
                commandQueue.removeImportCommand(impExpObj, command);
                // the command has released the data source it read; the next one opens the file again
                if (impExpContext instanceof StandartImportContext) {
                    ((StandartImportContext) impExpContext).setDataSource(null);
                }
                // Saved after the queue entry and the data source have been cleared but before the
                // caller is told, so onEndAction already sees the state the rule saved.
                commandRule.saveImpExpStateAfterCommandExecution(impExpContext, commandResult);
                if (onEndAction != null) {
                    onEndAction.actionPerformed(commandResult);
                }
                // Resolved from the object as it stands after the after-state save, so the rule
                // can branch on the result code. Each next command goes through the full execute
                // path, including the possibility check, whose exception is then thrown inside
                // this callback.
                List<ImpExpCommandType> nextCommands =
                        commandRule.resolveNextCommand(impExpContext.getImpExp(), commandResult);
                for (ImpExpCommandType nextCommand : nextCommands) {
                    // Recursion: each next command repeats this whole sequence, so a chain ends
                    // only when a rule resolves an empty list.
                    execute(nextCommand, null);
                }
            }
        });
    }
}
