/*
 * Carries the arguments of processAndCommitBlockOfRecords1 into the transaction aspect's around
 * advice. State holds the data source at 1, the context at 2, the boxed block size at 3 and the
 * result array at 4. The block size is unboxed with Conversions.intValue before
 * processAndCommitBlockOfRecords1_aroundBody4 runs, and run returns null.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RecordBasedImportProcessor$AjcClosure5 extends AroundClosure {

	public RecordBasedImportProcessor$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		RecordBasedImportProcessor.processAndCommitBlockOfRecords1_aroundBody4((RecordBasedImportProcessor)args[0], (IImportDataSource)state[1],(IImportContext)state[2],Conversions.intValue(state[3]),(List[])state[4]);
		return null;
	}

}
