/*
 * Wraps the body of StandartPersister.doPreProcessAction so the transaction aspect can run it: run
 * takes the persister from its arguments and the import context from captured state slot 1, and
 * returns null.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;

import org.aspectj.runtime.internal.AroundClosure;

public class StandartPersister$AjcClosure1 extends AroundClosure {
   public StandartPersister$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      StandartPersister.doPreProcessAction_aroundBody0((StandartPersister)os[0], (IImportContext)state[1]);
      return null;
   }
}
