/*
 * Declares two hooks that receive a scheduled task, one at init and one at save, plus a settable
 * AuthenticationRunner property; no call order is imposed.
 */
package com.dradenor.suite.modules.scheduler.domain.configuration;

import com.dradenor.suite.kernel.security.AuthenticationRunner;

public interface IJobParametersConfigurer {

    void initParameters(IScheduledTask scheduledTask);

    void saveParameters(IScheduledTask scheduledTask);

    void setAuthenticationRunner(AuthenticationRunner authenticationRunner);

    AuthenticationRunner getAuthenticationRunner();
}
