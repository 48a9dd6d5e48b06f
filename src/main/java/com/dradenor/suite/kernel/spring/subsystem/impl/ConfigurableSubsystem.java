/*
 * Runs subsystem lifecycle phases over one mixed list of processors, picking out for each phase
 * only those implementing the matching interface: reference injectors for the two injection
 * phases, validators for the two validation phases and initializers for initialize. A processor
 * implementing several of these interfaces takes part in each matching phase, in list order. After
 * a phase the created beans are logged through CreatedBeansLogger with this bean's name in the
 * label. There is no empty or null check, so the processor list must be set by a constructor or
 * setter before any phase runs.
 */
package com.dradenor.suite.kernel.spring.subsystem.impl;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.spring.logging.CreatedBeansLogger;
import com.dradenor.suite.kernel.spring.subsystem.ISubsystem;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemProcessor;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemReferenceInjector;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemValidator;

import java.util.List;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Required;

public class ConfigurableSubsystem implements ISubsystem , BeanNameAware{

    List<ISubsystemProcessor> subsystemProcessors;
    CreatedBeansLogger createdBeansLogger;

    private String beanName;

    public ConfigurableSubsystem() {
    }

    public ConfigurableSubsystem(List<ISubsystemProcessor> subsystemProcessors) {
        this.subsystemProcessors = subsystemProcessors;
    }

    @Override
    public void injectInnerReferences() {
        for (final ISubsystemProcessor subsystemProcesor : subsystemProcessors) {
            if (subsystemProcesor instanceof ISubsystemReferenceInjector) {
                final ISubsystemReferenceInjector subsystemInitializer = (ISubsystemReferenceInjector) subsystemProcesor;
                subsystemInitializer.injectInnerReferences();
            }
        }
        createdBeansLogger.logLastCreatedBeans(beanName + " injectInnerReferences phase");
    }

    @Override
    public void injectOuterReferences() {
        for (final ISubsystemProcessor subsystemProcesor : subsystemProcessors) {
            if (subsystemProcesor instanceof ISubsystemReferenceInjector) {
                final ISubsystemReferenceInjector subsystemReferenceInjector = (ISubsystemReferenceInjector) subsystemProcesor;
                subsystemReferenceInjector.injectOuterReferences();
            }
            // This log call is inside the loop, so it runs once per processor whether or not that
            // processor is an injector; with three processors the label is logged three times, and
            // with none it is not logged.
            createdBeansLogger.logLastCreatedBeans(beanName + " injectOuterReferences phase");
        }
    }

    @Override
    public void validateBeforeInit() {
        for (final ISubsystemProcessor subsystemProcesor : subsystemProcessors) {
            if (subsystemProcesor instanceof ISubsystemValidator) {
                final ISubsystemValidator subsystemInitializer = (ISubsystemValidator) subsystemProcesor;
                subsystemInitializer.validateBeforeInit();
            }
        }
        createdBeansLogger.logLastCreatedBeans(beanName + " validateBeforeInit phase");
    }

    /**
     * Exceptions from an initializer propagate unchanged, stopping later processors and the log
     * call.
     */
    @Override
    public void initialize() throws Exception {
        for (final ISubsystemProcessor subsystemProcesor : subsystemProcessors) {
            if (subsystemProcesor instanceof ISubsystemInitializer) {
                final ISubsystemInitializer subsystemInitializer = (ISubsystemInitializer) subsystemProcesor;
                subsystemInitializer.initialize();
            }
        }
        createdBeansLogger.logLastCreatedBeans(beanName + " initialize phase");
    }

    @Override
    public void validateAfterInit() {
        for (final ISubsystemProcessor subsystemProcesor : subsystemProcessors) {
            if (subsystemProcesor instanceof ISubsystemValidator) {
                final ISubsystemValidator subsystemValidator = (ISubsystemValidator) subsystemProcesor;
                subsystemValidator.validateAfterInit();
            }
        }
        createdBeansLogger.logLastCreatedBeans(beanName + " validateAfterInit phase");
    }

    /**
     * Set by Spring through BeanNameAware; used only to prefix the phase log labels.
     */
    public void setBeanName(String name) {
        this.beanName = name;
    }

    public void setSubsystemProcessors(List<ISubsystemProcessor> subsystemProcessors) {
        this.subsystemProcessors = subsystemProcessors;
    }

    /**
     * Replaces any previous list with a new one-element list, so the last processor setter called
     * wins.
     */
    public void setSubsystemProcessor(ISubsystemProcessor subsystemProcessor) {
        this.subsystemProcessors = Lists.newArrayList(subsystemProcessor);
    }

    @Required
    public void setCreatedBeansLogger(CreatedBeansLogger createdBeansLogger) {
        this.createdBeansLogger = createdBeansLogger;
    }
}
