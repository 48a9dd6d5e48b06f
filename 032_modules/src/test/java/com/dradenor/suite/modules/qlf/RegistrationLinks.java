package com.dradenor.suite.modules.qlf;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.security.AccessTokenUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.start.SuiteServer;
import com.dradenor.suite.view.ui.configuration.RegistrationUIConfiguration;
import com.dradenor.suite.view.utils.url.UrlGenerator;

/**
 * The link of the invitation to answer a registration, made in-process as the registration's
 * notification makes it (QLFRegistrastionNotificationVariablesSubstitutor, variable
 * Registration.Invited.login): an access token of the anonymous account for opening the answer
 * task in the restricted application with the registration's UI configuration; its path and query.
 */
final class RegistrationLinks {

    private RegistrationLinks() {
    }

    static String answerTaskLink(final String registrationTitle, final String taskName) {
        SuiteServer.base();
        String link = new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class))
                .execute(new TransactionCallback<String>() {
                    @Override
                    public String doInTransaction(TransactionStatus status) {
                        Registration registration = (Registration) DAOImpl.createDAO(Registration.class).findByCriteria(
                                DetachedCriteria.forClass(Registration.class).add(Restrictions.eq("name", registrationTitle))).get(0);
                        Account anonymous = SuiteServer.bean("accountService", AccountService.class).findByLogin("anonymous");
                        IWorkflowFacadeService workflow = SuiteServer.bean("workflowFacadeServiceFactory", WorkflowFacadeServiceFactory.class)
                                .getWorkflowFacadeService("QLF");
                        String pUUID = workflow.getBusinesProcessInstanceUID(workflow.getBusinessProcessInstance(registration.toIdClassPair()));
                        UrlGenerator urls = new UrlGenerator();
                        String action = urls.extractQueryString(urls.generateOpenTaskAuthenticatedUrl(pUUID, taskName,
                                RegistrationUIConfiguration.getId(), anonymous));
                        String token = SuiteServer.bean("accessTokenUtil", AccessTokenUtil.class)
                                .registerMixedAccessToken(anonymous, null, 7, 1, new Notification(), "url", action);
                        return urls.generateAuthenticatedActionUrlByToken(token, anonymous);
                    }
                });
        return link.replaceFirst("^https?://[^/]*", "");
    }
}
