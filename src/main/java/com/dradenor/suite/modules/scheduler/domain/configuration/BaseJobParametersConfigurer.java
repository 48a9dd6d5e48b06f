/*
 * Stores the AuthenticationRunner given to it and hands it back unchanged, while initParameters
 * and saveParameters have empty bodies, so calling them leaves the scheduled task untouched.
 */
package com.dradenor.suite.modules.scheduler.domain.configuration;

import com.dradenor.suite.kernel.security.AuthenticationRunner;

public class BaseJobParametersConfigurer implements IJobParametersConfigurer {

    /**
     * Null until setAuthenticationRunner is called.
     */
    private AuthenticationRunner authenticationRunner;

    @Override
    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

    @Override
    public AuthenticationRunner getAuthenticationRunner(){
        return this.authenticationRunner;
    }

    @Override
    public void initParameters(IScheduledTask scheduledTask) {

    }

    @Override
    public void saveParameters(IScheduledTask scheduledTask) {

    }
}
