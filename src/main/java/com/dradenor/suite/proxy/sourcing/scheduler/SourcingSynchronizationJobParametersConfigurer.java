package com.dradenor.suite.proxy.sourcing.scheduler;

import com.dradenor.suite.proxy.job.AbstractSynchronizationJobParametersConfigurer;
import com.dradenor.suite.proxy.sourcing.domain.SourcingBusinessObjectAccount;

/**
 * Parameters configurer implementation for sourcing synchronization jobs.
 */
public class SourcingSynchronizationJobParametersConfigurer extends AbstractSynchronizationJobParametersConfigurer<SourcingBusinessObjectAccount> {

}
