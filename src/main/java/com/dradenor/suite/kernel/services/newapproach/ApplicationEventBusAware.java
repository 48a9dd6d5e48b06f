package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;

/** Interface for {@link ICrossApplicationsEventBus} injection to Service that implements this interface */
@Deprecated
public interface ApplicationEventBusAware {

    /** Method sets {@link ICrossApplicationsEventBus} for Service that implements this interface */
    void setApplicationEventBus(ICrossApplicationsEventBus applicationEventBus);
}
