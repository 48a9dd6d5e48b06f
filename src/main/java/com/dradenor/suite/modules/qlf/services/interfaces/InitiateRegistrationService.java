/*
 * Declares the multi-step task that starts a registration, combining task steps with participant
 * access. It is initialised with the registration, exposes one responder contribution and its
 * answers, and closes with a finishing step.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import java.util.Collection;

public interface InitiateRegistrationService extends IMultiStepTaskService<Registration>, IParticipantAccessor {

    void finishInitiation();

    void initTask(Registration entity);

    QLFResponderContribution getContribution();

    Collection<IAbstractAnswer> getAnswers();
}
