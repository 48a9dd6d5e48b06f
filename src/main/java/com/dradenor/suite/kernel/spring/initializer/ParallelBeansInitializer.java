/*
 * Initializes a list of Initializable beans concurrently and blocks until all of them have
 * finished. initializeBeans submits one BeanInitializerRunnable per bean to the injected
 * ExecutorService, giving each the same thread-safe error list and a latch sized to the bean
 * count, then waits on the latch. Once the wait ends, the collected failures are logged one by one
 * and reported as a single InfrastructureException. Both setters must be called before init,
 * otherwise initializeBeans throws before submitting anything.
 */
package com.dradenor.suite.kernel.spring.initializer;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * This class makes it possible to initialize different
 * groups of beans in parallel, separated by groups.
 *
 */
public class ParallelBeansInitializer implements Initializable {

    private final Logger logger = Log.getLogger(this.getClass());
    /**
     * Describes the beans that can be initialized in parallel.
     */
    List<Initializable> parallelInitializingBeans;

    /**
     * The ExecutorService used to start parallel group
     * initialization.
     */
    private ExecutorService executorService;

    @Override
    public void init() {
        try {
            initializeBeans();
        } catch (InterruptedException e) {
            // init cannot declare InterruptedException, so an interrupted wait is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public void initializeBeans() throws InterruptedException {
        if (parallelInitializingBeans == null) {
            throw new InfrastructureException(
                    "Error running ParallelBeansInitializer: " +
                            "no parallelInitializingBeans specified");
        }
        if (executorService == null) {
            throw new InfrastructureException(
                    "Error running ParallelBeansInitializer: " +
                            "no executorService specified");
        }
        // A copy-on-write list because worker threads add to it concurrently, and this thread
        // reads it after the wait.
        final CopyOnWriteArrayList<Throwable> exceptionsQueue =
                new CopyOnWriteArrayList<>();
        // One count per bean: with 3 beans the count is 3, and await returns only after all three
        // runnables have counted down. An empty list gives a count of zero, so await returns at
        // once and nothing is thrown.
        final CountDownLatch initializationIsDone = new CountDownLatch(parallelInitializingBeans.size());
        for (Initializable parallelInitializingBean : parallelInitializingBeans) {
            executorService.submit(
                    new BeanInitializerRunnable(parallelInitializingBean, exceptionsQueue, initializationIsDone));
        }
        initializationIsDone.await();
        // Errors are examined only after every task has ended, so one failing bean does not stop
        // the others; the individual causes appear in the log, not in the thrown exception.
        if (CollectionUtils.isNotEmpty(exceptionsQueue)) {
            //some exceptions took place during initialization
            //log them
            CollectionUtils.forAllDo(exceptionsQueue, new Closure() {
                @Override
                public void execute(Object o) {
                    logger.error("Error initializing bean in parallel", ((Throwable) o));
                }
            });
            //throw exception that something went wrong
            throw new InfrastructureException("ParallelBeansInitializer " +
                    "was unable to initialize " +
                    "some of the specified Initializable beans");
        }
    }

    @Required
    public void setParallelInitializingBeans(
            List<Initializable> parallelInitializingBeans) {
        this.parallelInitializingBeans = parallelInitializingBeans;
    }

    @Required
    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }
}
