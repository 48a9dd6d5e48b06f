/*
 * Runs subsystem lifecycle phases by delegating to three separately configured lists, reference
 * injectors, initializers and validators, calling each entry in list order. After a phase it logs
 * the beans created so far through CreatedBeansLogger, labelled with this bean's name and the
 * phase. Each list can be set whole or, through the singular setters, as a one-element list. A
 * null or empty list skips the calls for that phase, yet the log call still runs in the
 * inner-injection, validation and initialize phases. The logger setter is marked required, since
 * every phase uses it.
 */
package com.dradenor.suite.kernel.spring.subsystem.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.spring.logging.CreatedBeansLogger;
import com.dradenor.suite.kernel.spring.subsystem.ISubsystem;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemReferenceInjector;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemValidator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Required;

public class ComponentSubsystem implements ISubsystem, BeanNameAware {

    List<ISubsystemReferenceInjector> subsystemReferenceInjectors;
    List<ISubsystemInitializer> subsystemInitializers;
    List<ISubsystemValidator> subsystemValidators;
    CreatedBeansLogger createdBeansLogger;

    /**
     * Set by Spring through BeanNameAware; it prefixes each log label, so a bean named core logs
     * "core initialize phase".
     */
    private String beanName;

    @Override
    public void injectInnerReferences() {
        if (CollectionUtils.isNotEmpty(subsystemReferenceInjectors)) {
            for (final ISubsystemReferenceInjector subsystemReferenceInjector : subsystemReferenceInjectors) {
                subsystemReferenceInjector.injectInnerReferences();
            }
        }
        createdBeansLogger.logLastCreatedBeans(beanName + " injectInnerReferences phase");
    }

    @Override
    public void injectOuterReferences() {
        if (CollectionUtils.isNotEmpty(subsystemReferenceInjectors)) {
            for (final ISubsystemReferenceInjector subsystemReferenceInjector : subsystemReferenceInjectors) {
                subsystemReferenceInjector.injectOuterReferences();
            }
            // Unlike the other phases, this log call sits inside the non-empty check, so a
            // subsystem with no injectors logs nothing for this phase.
            createdBeansLogger.logLastCreatedBeans(beanName + " injectOuterReferences phase");
        }
    }

    @Override
    public void validateBeforeInit() {
        if (CollectionUtils.isNotEmpty(subsystemValidators)) {
            for (final ISubsystemValidator subsystemValidator : subsystemValidators) {
                subsystemValidator.validateBeforeInit();
            }
        }
        createdBeansLogger.logLastCreatedBeans(beanName + " validateBeforeInit phase");
    }

    @Override
    public void initialize() throws Exception {
        if (CollectionUtils.isNotEmpty(subsystemInitializers)) {
            for (final ISubsystemInitializer iSubsystemInitializer : subsystemInitializers) {
                iSubsystemInitializer.initialize();
            }
        }
        createdBeansLogger.logLastCreatedBeans(beanName + " initialize phase");
    }

    @Override
    public void validateAfterInit() {
        if (CollectionUtils.isNotEmpty(subsystemValidators)) {
            for (final ISubsystemValidator subsystemValidator : subsystemValidators) {
                subsystemValidator.validateAfterInit();
            }
        }
        createdBeansLogger.logLastCreatedBeans(beanName + " validateAfterInit phase");
    }

    public void setSubsystemReferenceInjectors(List<ISubsystemReferenceInjector> subsystemReferenceInjectors) {
        this.subsystemReferenceInjectors = subsystemReferenceInjectors;
    }

    public void setSubsystemInitializers(List<ISubsystemInitializer> subsystemInitializers) {
        this.subsystemInitializers = subsystemInitializers;
    }

    public void setSubsystemValidators(List<ISubsystemValidator> subsystemValidators) {
        this.subsystemValidators = subsystemValidators;
    }

    /**
     * Rejects null with a NullPointerException and replaces the whole list with a new one-element
     * list, discarding injectors set through the list setter; whichever setter runs last wins.
     */
    public void setSubsystemReferenceInjector(ISubsystemReferenceInjector subsystemReferenceInjector) {
        Preconditions.checkNotNull(subsystemReferenceInjector);
        this.subsystemReferenceInjectors = Lists.newArrayList(subsystemReferenceInjector);
    }

    public void setSubsystemInitializer(ISubsystemInitializer subsystemInitializer) {
        Preconditions.checkNotNull(subsystemInitializer);
        this.subsystemInitializers = Lists.newArrayList(subsystemInitializer);
    }

    /**
     * With Spring's required-property check active, context creation fails if this setter is never
     * called.
     */
    @Required
    public void setCreatedBeansLogger(CreatedBeansLogger createdBeansLogger) {
        this.createdBeansLogger = createdBeansLogger;
    }

    public void setSubsystemValidator(ISubsystemValidator subsystemValidator) {
        Preconditions.checkNotNull(subsystemValidator);
        this.subsystemValidators = Lists.newArrayList(subsystemValidator);
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }
}
