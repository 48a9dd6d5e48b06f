/*
 * Closure the transaction advice proceeds through for getGroups: run takes the subtab from args[0]
 * and the account from the stored state, then returns the group set from getGroupsBody.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.modules.account.domain.Account;

import org.aspectj.runtime.internal.AroundClosure;

public class LoginPasswordSettingPersonSubTab$AjcClosure1 extends AroundClosure {
   public LoginPasswordSettingPersonSubTab$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = (Object[])this.state;
      return LoginPasswordSettingPersonSubTab.getGroupsBody((LoginPasswordSettingPersonSubTab)args[0], (Account)state[1]);
   }
}
