/*
 * On release, hands the participant check for a domain object to the participant validator. It
 * passes the configured role definitions and a true flag; save does nothing. The role definitions
 * setter carries Spring's @Required, so a Spring container refuses to build the bean without them.
 * The validator field has no setter and carries an @Operator annotation naming BaseParticipant.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantValidator;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Class which responsible for rating and rating templates participants validation
 *
 */

public class EvaConfigParticipantsValidator<T extends IParticipantsSupport & IHistorizable<?>> implements HistorizableObjectValidator<T> {

    @Operator(BaseParticipant.class)
    private IParticipantValidator participantValidator;

    /**
     * Held by reference and passed unchanged on every release call.
     */
    private List<ParticipantRoleDefinition> participantRoleDefinitions;

    @Required
    public void setParticipantRoleDefinitions(final List<ParticipantRoleDefinition> participantRoleDefinitions) {
        this.participantRoleDefinitions = participantRoleDefinitions;
    }

    @Override
    public void validateOnSave(final T domainObject) {
        // doing nothing
    }

    @Override
    public void validateOnRelease(final T domainObject) {
        // Any exception from the participant validator propagates and stops the release.
        participantValidator.validateDeletedParticipantExists(domainObject, participantRoleDefinitions, true);
    }
}
