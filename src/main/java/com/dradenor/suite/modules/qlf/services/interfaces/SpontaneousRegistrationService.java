/*
 * Declares the multi-step task for a spontaneous registration, with participant access. It exposes
 * the contribution and answers being filled in, validates them, reports whether the user has
 * permissions, and finishes with a list of commands.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import java.util.Collection;
import java.util.List;

/**
 * Spontaneous Registration Task service interface.
 */
public interface SpontaneousRegistrationService extends IMultiStepTaskService<Registration>, IParticipantAccessor {

    IAbstractResponderContribution getContribution();

    Collection<IAbstractAnswer> getAnswers();

    /**
     * The commands come from the caller as a list instead of being fixed by the task.
     */
    void finish(List<ICommand> commands);

    void validate();

    boolean userHasPermissions();

}
