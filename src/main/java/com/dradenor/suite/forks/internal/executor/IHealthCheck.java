/*
 * A check() returns one of two results, HEALTHY or DEAD, with no state in between.
 */
package com.dradenor.suite.forks.internal.executor;

public interface IHealthCheck {

    enum HealthCheckResult {
        HEALTHY,
        DEAD
    }

    HealthCheckResult check();
}
