/*
 * Builds the receivers for a notification about a Registration from up to three sources. The first
 * is the existing external account whose login is the event argument. The second, for invited
 * workflows only, is the anonymous account given a person with the email entered in the
 * registration. The third is a bare address taken from the answer to the question that updates the
 * person's email. A shared list of found addresses keeps an address from being added again by a
 * later step, and isValidEmail also rejects null and malformed addresses.
 */
package com.dradenor.suite.modules.qlf.workflow.rolefinders;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.StringBasedEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.services.ExternalAccountService;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.impl.QLFContributionServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QuestionServiceImpl;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class RoleQLFNewUserFinder extends RoleQLFRespondentFinder {

  @Resource(name = "externalAccountService")
  ExternalAccountService externalAccountService;

  @Resource(name = "anonymousAccountConfigurer")
  private IAccountConfigurer anonymousAccountConfigurer;

  @Resource(name = "qlfContributionService")
  QLFContributionServiceImpl contributionService;

  @Resource(name = "qlfQuestionService")
  QuestionServiceImpl questionService;

  @Override
  protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
    DomainObject domainObject = null;
    if (event instanceof DOEvent) {
      domainObject = ((DOEvent) event).getDomainObject();
    }
    assert domainObject != null;
    assert domainObject instanceof Registration;
    Set<IEmailProvider> respondents = new HashSet<IEmailProvider>();
    // Records addresses as they are added, so later steps can skip a repeat by address whatever
    // provider type first carried it.
    List<String> foundEmails = new ArrayList<>();
    // For this finder the event argument is read as a login; a null argument skips the account
    // lookup.
    String login = event.getArgument();

    //add account related to a registration
    if (login != null) {
      Account account = externalAccountService.findByLogin(login);
      // The account is used only when it has a person with an email, so that address can be
      // recorded in foundEmails.
      if (account != null
        && account.getPerson() != null
        && account.getPerson().getEmail() != null) {
        respondents.add(new AccountBasedEmailProvider(account));
        foundEmails.add(account.getPerson().getEmail());
      }
    }

    //add account with entered e-mail
    if ("InvitedRegistration"
      .equals(((Registration) domainObject).getWorkflowId())
      || "ThirdPartyInvitedRegistration"
        .equals(((Registration) domainObject).getWorkflowId())) {
      addEmailProviderWithAnonymousAccount(((Registration) domainObject).getEmail(), respondents,
        foundEmails);
    }

    //add string-based email provider knowing only e-mail
    if (QLFNotificationService.isStringBasedEmailProviderNeeded(event)) {
      //get question that asks for person email
      QLFAbstractQuestion question =
        questionService.findQuestionThatTriesToUpdatePersonEmail((Registration) domainObject);
      // No string-based receiver is added if no question updates the person's email, or if its
      // answer is missing or is not a character answer.
      if (question != null) {
        IAbstractAnswer answer = contributionService
          .findQuestionAnswerByRule((IInquiry) domainObject, question);
        if (answer != null && answer instanceof QLFCharacterAnswer) {
          // The answer value is cast to String, and isValidEmail then rejects the address if an
          // earlier step already added it.
          addStringBasedEmailProvider(respondents, (String) answer.getAnswer(), foundEmails);
        }
      }
    }

    return respondents;
  }

  private void addStringBasedEmailProvider(Set<IEmailProvider> respondents, String email,
    List<String> foundEmails) {

    if (isValidEmail(email, foundEmails)) {
      respondents.add(new StringBasedEmailProvider(email));
    }
  }

  /**
   * Builds the receiver for the entered address by giving the looked-up anonymous account a new
   * ExternalPerson whose contact email is that address.
   */
  private void addEmailProviderWithAnonymousAccount(String email, Set<IEmailProvider> respondents,
    List<String> foundEmails) {

    if (isValidEmail(email, foundEmails)) {
      ExternalAccount account = loadAnonymousAccountInNewTx();
      ExternalPerson person = new ExternalPerson();
      person.getContact().setEmail(email);
      account.setPerson(person);
      respondents.add(new AccountBasedEmailProvider(account));
      // Recording the address here stops the answer-based step from adding the same email again.
      foundEmails.add(email);
    }

  }

  /**
   * Looks up the external account whose login is the anonymous configurer's user name.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = true)
  private ExternalAccount loadAnonymousAccountInNewTx() {
    return externalAccountService.findByLogin(anonymousAccountConfigurer
      .getUserName());
  }

  private boolean isValidEmail(String email, List<String> foundEmails) {
    // The null check comes before contains and isEmail. contains compares by exact string
    // equality, so addresses that differ only in letter case count as different.
    if (email != null && !foundEmails.contains(email) && StringUtil.isEmail(email)) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean mustCheckIfTaskExists(Event event) {
    // Always false: this finder never filters its receivers by whether a task exists.
    return false;
  }

}
