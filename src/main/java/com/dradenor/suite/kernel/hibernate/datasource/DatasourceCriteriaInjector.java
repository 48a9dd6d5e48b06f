/*
 * Collects every CriteriaInjector bean from the Spring application context when init runs, then
 * passes each Criteria through all of them in turn unless injection has been switched off.
 * setApplicationContext must be called before init, and injectCriteria does nothing until init has
 * filled the list.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaInjector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Применяет к Criteria все бины CriteriaInjector из контекста приложения
 */
@Deprecated
public class DatasourceCriteriaInjector implements ApplicationContextAware {

    private List<CriteriaInjector> injections = new ArrayList<CriteriaInjector>();

    private boolean inject = true;

    private ApplicationContext applicationContext;

    public DatasourceCriteriaInjector() {
    }

    /**
     * The criteria is changed in place by the injectors and the same object is returned; when
     * inject is false it comes back untouched.
     */
    public Criteria injectCriteria(Criteria criteria) {
        if (!inject) {
            return criteria;
        }
        for (CriteriaInjector injector: injections) {
            injector.injectCriteria(criteria);
        }
        return criteria;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Вызывается после завершения настройки
     */
    public void init() {
        // Values are appended rather than replacing the list, so calling init a second time would
        // register each injector twice.
        Map<String, CriteriaInjector> injectors = applicationContext.getBeansOfType(CriteriaInjector.class);
        this.injections.addAll(injectors.values());
    }

    public void setInject(boolean inject) {
        this.inject = inject;
    }

}
