/*
 * A login handler that, on each call and in one transaction, saves a new LoginStatistics row
 * pointing at the account of the user who just signed in.
 */
package com.dradenor.suite.modules.account.frontend.security;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.administration.domain.LoginStatistics;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.security.Authentication;
import org.springframework.transaction.annotation.Transactional;

/**
 * Records each successful login of an account (LoginStatistics), which the session grid counts.
 */
public class LoginStatisticsLoginHandler implements ILoginHandler {

    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Override
    @Transactional
    public void handle(HttpServletRequest request, Authentication authResult) {
        LoginStatistics statistics = new LoginStatistics();
        // The principal must be a CurrentUser. Hibernate's load gives a reference to the account
        // by the user's id, which may be a proxy, so setting it need not read the account row.
        statistics.setLoginAccount(hibernateTemplate.load(Account.class, ((CurrentUser) authResult.getPrincipal()).getUser().getId()));
        hibernateTemplate.save(statistics);
    }
}
