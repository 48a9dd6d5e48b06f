/*
 * Chooses the import processors to run for the command this thread was created with. Check
 * commands use the definition's checkers and store commands use its persisters.
 * getProcessorNamesList supplies the names, and getProcessorByName1 turns each name into an
 * instance. Both override hooks of BaseImpExpProcessThread. Any other command type gets an empty
 * name list and null processors.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.CheckCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.StoreCommandType;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;

import java.util.Collections;
import java.util.List;

public class StandartImportProcessThread extends BaseImpExpProcessThread{

	private Logger log = Log.getLogger(StandartImportProcessThread.class);

	/**
	 * The only constructor assigns this field from its argument, so the "CHECK" value given here
	 * is always replaced.
	 */
	private ImpExpCommandType importCommandType =  ImportCommandTypeUtil.cmdTypeFromName("CHECK");

	public StandartImportProcessThread(IImpExpContext impExpContext, IActionPerformedCallback onEndAction,
	    ImpExpCommandType importCommandType) {
		super(impExpContext, onEndAction);
		this.importCommandType = importCommandType;
	}




	@Override
	protected IImportProcessor getProcessorByName1(ImportDefinition importDefinition, String processorName) {
		IImportProcessor processor = null;


		// instanceof also matches subclasses of these command types; for any other type, including
		// null, the result is null.
		if(importCommandType instanceof CheckCommandType) {
			processor = importDefinition.createChecker(processorName);
		} else if(importCommandType instanceof StoreCommandType) {
			processor = importDefinition.createPersister(processorName);
		}

		return processor;
	}



	@Override
	protected List<String> getProcessorNamesList(ImportDefinition importDefinition) {

		if(importCommandType instanceof CheckCommandType) {
			return importDefinition.getCheckers();
		}

		if(importCommandType instanceof StoreCommandType) {
			return importDefinition.getPersisters();
		}

		// Returns an empty list for commands that are neither check nor store, so no processor
		// names are produced.
		return Collections.emptyList();
	}
}
