/*
 * Password-change command that the person subtab hands to the authentication runner. execute
 * passes a closure and a static join point to the Spring AspectJ transaction advice, which runs
 * executeBody inside a transaction. executeBody calls changePassword with the captured login and
 * the old and new passwords stored on the subtab.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

class LoginPasswordSettingPersonSubTab$8 implements ICommand {
   final LoginPasswordSettingPersonSubTab subTab;
   private final String login;
   private static JoinPoint.StaticPart ajc$tjp_0;

   static {
      // Runs once at class load, so ajc$tjp_0 is set before any execute call passes it to the
      // advice.
      ajc$preClinit();
   }

   LoginPasswordSettingPersonSubTab$8(LoginPasswordSettingPersonSubTab subTab, String login) {
      this.subTab = subTab;
      this.login = login;
   }

   @Override
   @Transactional
   public void execute() {
      LoginPasswordSettingPersonSubTab$8 command = this;
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(command, new LoginPasswordSettingPersonSubTab$8$AjcClosure1(new Object[]{command}), ajc$tjp_0);
   }

   static final void executeBody(LoginPasswordSettingPersonSubTab$8 command) {
      // Reads oldPassword and newPassword from the subtab when it runs, so they hold whatever
      // onBeforeSave last captured.
      command.subTab.accountService.changePassword(command.login, command.subTab.oldPassword, command.subTab.newPassword);
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("LoginPasswordSettingPersonSubTab.java", LoginPasswordSettingPersonSubTab$8.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "execute", "com.dradenor.suite.modules.account.frontend.model.components.subtab.LoginPasswordSettingPersonSubTab$8", "", "", "", "void"), 376);
   }
}
