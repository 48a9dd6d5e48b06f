/*
 * Carries the arguments of markAllBlockRecordsAsFail into the transaction aspect's around advice.
 * When run is called, it takes the processor from args[0] and the context and the ok/fail list
 * array from state, calls markAllBlockRecordsAsFail_aroundBody2, and returns its result unchanged.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class RecordBasedImportProcessor$AjcClosure3 extends AroundClosure {

	public RecordBasedImportProcessor$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		Object result = RecordBasedImportProcessor.markAllBlockRecordsAsFail_aroundBody2((RecordBasedImportProcessor)args[0], (IImportContext)state[1],(List[])state[2]);
		return result;
	}

}
