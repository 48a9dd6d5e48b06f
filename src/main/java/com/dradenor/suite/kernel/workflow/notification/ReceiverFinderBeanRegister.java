/*
 * Holds every ReceiverFinder bean from the Spring context and returns the one whose getName equals
 * a given key, throwing a workflow error when none matches. postConstruct must run after
 * setApplicationContext and before any lookup, because it reads the beans from the context once
 * and caches them.
 */
package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Registar svih ReceiverFinder bean-ova iz konteksta. Omogucava pronalazenje ReceiverFinder-a po imenu, bez
 * poznavanja konkretnih implementacija.
 *
 */
public class ReceiverFinderBeanRegister implements ApplicationContextAware {

    private ApplicationContext applicationContext;
    /**
     * Values of the context's bean map; if two finders share a name, the first in this
     * collection's iteration order wins.
     */
    Collection<ReceiverFinder> receiverFinders;

    /**
     * Pronadji Receiver Finder objekat na osnovu imena.
     * 
     * @param key
     *            Ime ReceiverFinder-a.
     * @return
     */
    public ReceiverFinder getReceiverFinder(final String key) {

        // Checked only with assertions enabled; otherwise a null key throws NullPointerException
        // inside the predicate.
        assert !StringUtil.isNullOrBlank(key);

        final ReceiverFinder result = (ReceiverFinder) CollectionUtils.find(receiverFinders, new Predicate() {

            @Override
            public boolean evaluate(final Object object) {

                final ReceiverFinder receiverFinder = (ReceiverFinder) object;
                return key.equals(receiverFinder.getName());
            }
        });

        // An unknown key is a hard error here, unlike SenderFinderBeanRegister, which falls back
        // to the default system sender.
        if (result == null) {
            throw new WorkflowException(new TranslatableLabel(String.format("Can not find appropriate Receiver Finder for %s. ", key), false));
        }

        return result;
    }

    public void postConstruct() {

        receiverFinders = applicationContext.getBeansOfType(ReceiverFinder.class).values();
    }

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {

        this.applicationContext = applicationContext;
    }

}
