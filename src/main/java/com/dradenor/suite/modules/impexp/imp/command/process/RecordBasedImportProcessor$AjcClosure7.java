/*
 * Carries the arguments of readRecordAndCreateObjects into the transaction aspect's around advice.
 * The validation flag is stored boxed at state[3] and is unboxed with Conversions.booleanValue.
 * The ProcessRecordInfo that readRecordAndCreateObjects_aroundBody6 returns is handed back as
 * run's result.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RecordBasedImportProcessor$AjcClosure7 extends AroundClosure {

	public RecordBasedImportProcessor$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		Object result = RecordBasedImportProcessor.readRecordAndCreateObjects_aroundBody6((RecordBasedImportProcessor)args[0], (IImportContext)state[1],(IImportDataSource)state[2],Conversions.booleanValue(state[3]));
		return result;
	}

}
