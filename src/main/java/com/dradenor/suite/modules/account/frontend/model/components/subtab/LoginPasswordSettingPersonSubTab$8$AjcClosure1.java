/*
 * Closure the transaction advice proceeds through for the password-change command: run calls
 * executeBody on the command in args[0] and returns null, as the body is void.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import org.aspectj.runtime.internal.AroundClosure;

public class LoginPasswordSettingPersonSubTab$8$AjcClosure1 extends AroundClosure {
   public LoginPasswordSettingPersonSubTab$8$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = (Object[])this.state;
      LoginPasswordSettingPersonSubTab$8.executeBody((LoginPasswordSettingPersonSubTab$8)args[0]);
      return null;
   }
}
