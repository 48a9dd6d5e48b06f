/*
 * Carries the arguments of updateTotalRecords into the transaction aspect's around advice. When
 * run is called, it takes the processor from args[0] and the context and data source from state[1]
 * and state[2], calls updateTotalRecords_aroundBody0, and returns null.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;

import org.aspectj.runtime.internal.AroundClosure;

public class RecordBasedImportProcessor$AjcClosure1 extends AroundClosure {

	public RecordBasedImportProcessor$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		RecordBasedImportProcessor.updateTotalRecords_aroundBody0((RecordBasedImportProcessor)args[0], (IImportContext)state[1],(IImportDataSource)state[2]);
		return null;
	}

}
