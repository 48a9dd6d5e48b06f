/*
 * Keeps a lookup of every IAuditPresenter bean in the Spring context, keyed by the class each
 * presenter reports from forClass, and uses it to turn a change log into display text. The lookup
 * is built lazily on the first existence check, which presentmentForClass also goes through, so
 * the context set by Spring must be present before either method runs.
 */
package com.dradenor.suite.modules.audit.newapproach.utils;

import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Сервис (хранилище) для {@link IAuditPresenter}-ов.
 */
public class AuditPresenterUtils implements IAuditPresenterUtils ,ApplicationContextAware {

    private ApplicationContext applicationContext;
    private Map<String,IAuditPresenter> presenterMap;
    /**
     * If two presenters report the same class, the one met later in the bean map replaces the
     * earlier.
     */
    private Map<Class, IAuditPresenter> presenterMapByClass = new HashMap<>();

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
       this.applicationContext = applicationContext;
    }

    @Override
    public String presentmentForClass(Class auditPresenterClass, BusinessObjectChangeLog objectChangeLog){
        assert auditPresenterClass != null;
        assert objectChangeLog != null;

        // No changed entity means no text at all, not an empty string.
        if(objectChangeLog.getChangedEntity() == null){
            return null;
        }

        if(isPresenterForClassExists(auditPresenterClass, false)){
            return presenterMapByClass.get(auditPresenterClass).presentmentAsString(objectChangeLog);
        }else {
            // Without a matching presenter, the entity's own toString is used.
            return ObjectUtils.toString(objectChangeLog.getChangedEntity());
        }

    }

    @Override
    public boolean isPresenterForClassExists(Class auditPresenterClass, boolean innerRelation){
        assert auditPresenterClass != null;

        initPresenters();

        boolean isContains = presenterMapByClass.containsKey(auditPresenterClass);

        // With innerRelation set, the presenter must also allow use for inner relations, so a
        // presenter that exists can still give false.
        if(!innerRelation){
            return isContains;
        }else {
            if(isContains){
                return presenterMapByClass.get(auditPresenterClass).isCanUsedForInnerRelation();
            }else {
                return isContains;
            }
        }
    }

    private void initPresenters(){

        // A null presenterMap marks the lookup as not yet built; once it is set, later bean
        // changes are not picked up.
        if(presenterMap==null){
            presenterMap = applicationContext.getBeansOfType(IAuditPresenter.class);
            if(presenterMap != null){
                presenterMapByClass.clear();
                for (IAuditPresenter auditPresenter : presenterMap.values()){
                    presenterMapByClass.put(auditPresenter.forClass(),auditPresenter);
                }
            }
        }
    }
}
