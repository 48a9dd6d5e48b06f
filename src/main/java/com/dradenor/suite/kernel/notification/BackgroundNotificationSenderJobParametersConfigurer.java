/*
 * Holds the retry limit that the notification sender job compares fail counts against; it is set
 * only through the setter and defaults to 0.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;

public class BackgroundNotificationSenderJobParametersConfigurer extends BaseJobParametersConfigurer{

    private int maxRetryNumber;
    
    /**
     * Both hooks are empty, so nothing is read from or written to the scheduled task.
     */
    @Override
    public void initParameters(IScheduledTask scheduledTask) {
    }

    @Override
    public void saveParameters(IScheduledTask scheduledTask) {
    }

    /**
     * Max number of tries to send notification
     * @return
     */
    public int getMaxRetryNumber() {
        return maxRetryNumber;
    }

    public void setMaxRetryNumber(int maxRetryNumber) {
        this.maxRetryNumber = maxRetryNumber;
    }
    
    
}
