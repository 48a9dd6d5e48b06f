/*
 * Chooses which spend client the application uses by looking up one of two Spring beans by name.
 * The Spring context must be set before getSpendWsClient is called; the mockMode flag decides
 * which bean is returned.
 */
package com.dradenor.suite.adapter.spend.module.spend.client;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpendExternalSystemClientFactory implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * Defaults to false, so the real client is returned unless setMockMode(true) is called.
     */
    private boolean mockMode = false;

    @Override
    public void setApplicationContext( ApplicationContext applicationContext ) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public ISpendClient getSpendWsClient() {
        // The bean is looked up on every call, so changing mockMode takes effect on the next call.
        if ( mockMode )
            return (ISpendClient) applicationContext.getBean( "mockSpendWsClient" );
        else
            return (ISpendClient) applicationContext.getBean( "spendExternalSystemWsClient" );
    }

    public boolean isMockMode() {
        return mockMode;
    }

    public void setMockMode( boolean mockMode ) {
        this.mockMode = mockMode;
    }

}
