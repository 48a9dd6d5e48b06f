/*
 * Base for front-end pages that looks up the hibernateSessionFactory bean from the Spring
 * application context when constructed. It keeps an attached flag that is set when the page is
 * attached and cleared on detach.
 */
package com.dradenor.suite.frontend.wicket.page;

import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.view.wicket.page.base.WBasePage;

import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public abstract class WFrontendMainPage extends WBasePage {

    protected WFrontendMainPage() {
        ApplicationContext sac = CommonUtil.getCtx();
        this.sessionFactory = (SessionFactory) sac.getBean("hibernateSessionFactory");
    }

    boolean attached = false;

    private SessionFactory sessionFactory;

    @Override
    public void onPageAttached() {
        super.onPageAttached();

        if (!attached) {
            attached = true;
        }
    }

    @Override
    protected void onDetach() {
        super.onDetach();

        // The flag is cleared when it was set, or when the session factory is bound as a resource
        // in the current thread's Spring transaction synchronization map.
        if (attached || TransactionSynchronizationManager.getResourceMap().get(sessionFactory) != null) {
            attached = false;
        }
    }
}
