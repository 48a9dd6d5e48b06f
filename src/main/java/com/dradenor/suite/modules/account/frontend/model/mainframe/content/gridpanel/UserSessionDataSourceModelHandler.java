/*
 * Builds the rows for the session grid from the Spring Security session registry. For every
 * principal it takes the non-expired sessions and copies account, substitute, address and request
 * details into a UserSession. It derives idle time, connection time and active status from the
 * current clock. Each row also gets the account's login count from a count query over login
 * statistics.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.kernel.domain.ActiveInactiveStatus;
import com.dradenor.suite.kernel.object.datasource.IObjectDataSourceModelHandler;
import com.dradenor.suite.kernel.security.servlet.session.SRMSessionInformation;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.administration.domain.LoginStatistics;
import com.dradenor.suite.modules.administration.object.UserSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.security.concurrent.SessionRegistry;
import org.springframework.transaction.annotation.Transactional;

public class UserSessionDataSourceModelHandler implements IObjectDataSourceModelHandler {
    /**
     * Idle threshold in milliseconds; a session whose last request is older than this is shown as
     * inactive.
     */
    private final long idleActiveStatusTime = 50000L;

    @Autowired
    @Qualifier("sessionRegistry")
    SessionRegistry sessionRegistry;

    @Autowired
    HibernateTemplate hibernateTemplate;
    
    @Autowired
    @Qualifier("accountService")
    protected AccountService accountService;

    @Override
    @Transactional(readOnly = true)
    public Collection<? extends Object> getDataSourceModel() {
        List<UserSession> sessions = new ArrayList<UserSession>();
        for (Object principal : sessionRegistry.getAllPrincipals()) {
            // Passing false excludes expired sessions. The returned array is cast to
            // SRMSessionInformation[], so the registry must create that array type or a
            // ClassCastException follows.
            for (SRMSessionInformation sessionInformation : (SRMSessionInformation[]) sessionRegistry.getAllSessions(principal, false)) {
                UserSession userSession = new UserSession(sessionInformation.getSessionId());
                userSession.setUserAccount(sessionInformation.getAccount());
                userSession.setSubstituteAccount(sessionInformation.getSubstitute());
                userSession.setActiveStatus(calculateActiveStatus(sessionInformation));
                userSession.setIpAddress(sessionInformation.getIpAddress());
                userSession.setLastRequestTime(new DateTime(sessionInformation.getLastRequest()));
                userSession.setIdleTime(calculateIdleTime(sessionInformation));
                userSession.setConnectionTime(calculateConnectionTime(sessionInformation));
                // Runs one count query per session, counting LoginStatistics ids for the session's
                // account; the first element of the result holds the count.
                Long count = (Long)hibernateTemplate.findByCriteria(DetachedCriteria.forClass(LoginStatistics.class)
                        .add(Restrictions.eq("loginAccount", sessionInformation.getAccount()))
                        .setProjection(Projections.count("id"))).get(0);
                userSession.setLoginCount(count);
                userSession.setServerRequestDuration(sessionInformation.getRequestServerTime());
                sessions.add(userSession);
            }
        }
        return sessions;
    }

    private long calculateIdleTime(SRMSessionInformation sessionInformation) {
        // Milliseconds since the last request: with now at 100000 and the last request at 40000,
        // the result is 60000.
        return System.currentTimeMillis() - sessionInformation.getLastRequest().getTime();
    }

    private ActiveInactiveStatus calculateActiveStatus(SRMSessionInformation sessionInformation) {
        // The comparison is strict, so exactly 50000 ms idle is still ACTIVE and 60000 ms is
        // INACTIVE. Each helper reads the clock on its own, so status and idle time can differ by
        // a few milliseconds.
        if ((System.currentTimeMillis() - sessionInformation.getLastRequest().getTime()) > idleActiveStatusTime) {
            return ActiveInactiveStatus.INACTIVE;
        }
        return ActiveInactiveStatus.ACTIVE;
    }
    
    private long calculateConnectionTime(SRMSessionInformation sessionInformation) {
        // Milliseconds since login, measured against the same wall clock as the idle time.
        return System.currentTimeMillis() - sessionInformation.getLoginTime().getTime();
    }
}
