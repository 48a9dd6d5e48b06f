/*
 * Wraps the body of StandartPersister.commitObjectsForOneRecord so the transaction aspect can run
 * it: run takes the persister from its arguments and the context and record info from captured
 * state slots 1 and 2, then boxes the boolean result.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StandartPersister$AjcClosure3 extends AroundClosure {
   public StandartPersister$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      return Conversions.booleanObject(StandartPersister.commitObjectsForOneRecord_aroundBody2((StandartPersister)os[0], (IImportContext)state[1], (ProcessRecordInfo)state[2]));
   }
}
