/*
 * Synchronization job parameters configurer typed to ECM business object accounts, adding nothing
 * to its generic base.
 */
package com.dradenor.suite.proxy.ecm.scheduler;

import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObjectAccount;
import com.dradenor.suite.proxy.job.AbstractSynchronizationJobParametersConfigurer;

public class EcmSynchronizationJobParametersConfigurer extends AbstractSynchronizationJobParametersConfigurer<ECMBusinessObjectAccount> {

}
