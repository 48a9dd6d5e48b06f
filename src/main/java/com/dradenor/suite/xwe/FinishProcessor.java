/*
 * Passes a task instance that is being finished to every FinishProcessorListener bean in the
 * Spring context, once before and once after the finish step. The context arrives through
 * setApplicationContext, which also builds a memoizing supplier. The bean lookup therefore happens
 * on the first processBefore or processAfter call, and later calls reuse that result.
 * setApplicationContext must run before either process method, because the supplier field is set
 * only there.
 */
package com.dradenor.suite.xwe;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public final class FinishProcessor implements ApplicationContextAware {

    private ApplicationContext applicationContext;
    private Supplier<Iterable<FinishProcessorListener>> finishProcessorListeners;

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        Preconditions.checkNotNull(applicationContext);
        this.applicationContext = applicationContext;
        // Memoized, so listener beans registered after the first lookup are never picked up; an
        // exception thrown by one listener stops the loop for the remaining ones.
        finishProcessorListeners = Suppliers.memoize(new Supplier<Iterable<FinishProcessorListener>>() {
            @Override
            public Iterable<FinishProcessorListener> get() {
                return applicationContext.getBeansOfType(FinishProcessorListener.class).values();
            }
        });
    }

    public void processBefore(final XWETaskInstance taskInstance) {
        for (FinishProcessorListener finishProcessorListener : finishProcessorListeners.get()) {
            finishProcessorListener.doBefore(taskInstance);
        }
    }

    public void processAfter(final XWETaskInstance taskInstance) {
        for (FinishProcessorListener finishProcessorListener : finishProcessorListeners.get()) {
            finishProcessorListener.doAfter(taskInstance);
        }
    }
}
