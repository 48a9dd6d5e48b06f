package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.List;

/**
 * command logic
 * 
 */
public interface ICommandRule<ImpExp extends IImpExp, ImpExpCtx extends IImpExpContext> {

    /**
     * Check import object and properties for possibility of executing command
     * 
     * @param impExpObj
     * @return
     */
    boolean isCommandPossible(ImpExp impExpObj);

    /**
     * Prepare import state before command execution. Save state to database.
     * as status probably 'EXECUTING' etc.
     * Prepare import context object for further processing 
     * 
     * @param impExpCtx / not null!
     */
    void saveImpExpStateBeforeCommandExecution(ImpExpCtx impExpCtx);

    /**
     * Set import state after command execution. Save state to database.
     * 
     * @param impExpCtx
     * @param commandExecutionResult
     */
    void saveImpExpStateAfterCommandExecution(ImpExpCtx impExpCtx, 
	    IImportActionResult commandExecutionResult);
    
    /**
     * Resolve next command for processing after current command action completed
     * 
     * @param impExpObj
     * @param commandResult
     * @return
     */
    List<ImpExpCommandType> resolveNextCommand(ImpExp impExpObj, IImportActionResult commandResult);

}
