/*
 * Runs each lifecycle phase across a list of child subsystems in list order, passing every call
 * through an inner closure applied with CollectionUtils.forAllDo. When a child throws, the closure
 * logs the error, closes the Spring application context this bean was given and rethrows an
 * InfrastructureException, so the remaining children in that phase are not reached. Children can
 * be inserted later at a chosen position through addSubsystem.
 */
package com.dradenor.suite.kernel.spring.subsystem.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.spring.subsystem.IAggregatedSubsystem;
import com.dradenor.suite.kernel.spring.subsystem.ISubsystem;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;

public class AggregatedSubsystem implements IAggregatedSubsystem, ApplicationContextAware {

    protected final Logger logger = Log.getLogger(getClass());

    /**
     * Set by Spring through setApplicationContext; the failure path casts it to
     * AbstractApplicationContext, so it must be set, and be of that type, before any phase fails.
     */
    ApplicationContext applicationContext;

    private List<ISubsystem> subsystems;

    /**
     * Leaves the child list unset; only the list-taking constructor fills it.
     */
    protected AggregatedSubsystem() {
    }

    public AggregatedSubsystem(final List<ISubsystem> subsystems) {
        if (subsystems == null) {
            throw new InfrastructureException("Error running SerialBeanInitializer: no serialInitializingBeans specified");
        }
        // Copying into a CopyOnWriteArrayList detaches the list from the caller's and lets
        // addSubsystem insert while a phase is iterating, because each iteration works on a
        // snapshot.
        this.subsystems = new CopyOnWriteArrayList<ISubsystem>(subsystems);
    }

    @Override
    public void injectInnerReferences() {
        CollectionUtils.forAllDo(subsystems, new SubsystemClosure() {

            @Override
            public void executeWithSubsystem(final ISubsystem input) throws Exception {
                input.injectInnerReferences();
            }
        });
    }

    @Override
    public void injectOuterReferences() {
        CollectionUtils.forAllDo(subsystems, new SubsystemClosure() {

            @Override
            public void executeWithSubsystem(final ISubsystem input) throws Exception {
                input.injectOuterReferences();
            }
        });
    }

    @Override
    public void validateBeforeInit() {
        CollectionUtils.forAllDo(subsystems, new SubsystemClosure() {

            @Override
            public void executeWithSubsystem(final ISubsystem input) throws Exception {
                input.validateBeforeInit();
            }
        });
    }

    @Override
    public void initialize() {
        CollectionUtils.forAllDo(subsystems, new SubsystemClosure() {

            @Override
            public void executeWithSubsystem(final ISubsystem input) throws Exception {
                input.initialize();
            }
        });
    }

    @Override
    public void validateAfterInit() {
        CollectionUtils.forAllDo(subsystems, new SubsystemClosure() {

            @Override
            public void executeWithSubsystem(final ISubsystem input) throws Exception {
                input.validateAfterInit();
            }
        });
    }

    @Override
    public void addSubsystem(ISubsystem subsystem, int position) {
        // Position must lie in 0..size or an IndexOutOfBoundsException is thrown; with two
        // children, 0 puts the new one first and 2 appends it last.
        subsystems.add(position, subsystem);
    }

    /**
     * Adapts the untyped Closure to ISubsystem and lets each phase body throw checked exceptions;
     * being an inner class, it reaches the outer logger and applicationContext.
     */
    abstract class SubsystemClosure implements Closure {

        @Override
        public void execute(Object input) {
            try {
                executeWithSubsystem((ISubsystem) input);
            } catch (Exception e) {
                logger.error("Error executing closure", e);
                AbstractApplicationContext ctx = ((AbstractApplicationContext) applicationContext);
                // Closing the context before rethrowing shuts down the whole application on the
                // first failing child.
                ctx.close();
                throw new InfrastructureException("Error executing closure", e);
            }
        }

        public abstract void executeWithSubsystem(ISubsystem input) throws Exception;
    }

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
