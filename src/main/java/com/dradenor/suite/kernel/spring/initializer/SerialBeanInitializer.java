/*
 * Initializes a list of Initializable beans one after another on the calling thread when the
 * subsystem initializer hook calls initialize.
 */
package com.dradenor.suite.kernel.spring.initializer;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class SerialBeanInitializer implements ISubsystemInitializer{

    /**
     * Describes the beans that must be initialized serially and
     * one at a time.
     */
    List<Initializable> serialInitializingBeans;

    public void initializeBeans() throws Exception {
        // Fails with NullPointerException if the setter was never called.
        Preconditions.checkNotNull(serialInitializingBeans);
        for (Initializable serialInitializingBean : serialInitializingBeans) {
            // Beans run in list order, and the first exception ends the loop, leaving later beans
            // uninitialized.
            serialInitializingBean.init();
        }
    }

    @Required
    public void setSerialInitializingBeans(List<Initializable> serialInitializingBeans) {
        this.serialInitializingBeans = serialInitializingBeans;
    }

    @Override
    public void initialize() throws Exception {
        initializeBeans();
    }
}
