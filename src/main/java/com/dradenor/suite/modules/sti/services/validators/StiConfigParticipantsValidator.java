/*
 * Validates objects that hold participants and have history, and does so only when they are
 * released; saving passes with no checks. On release, the object and the configured role
 * definitions go to the participant validator together with a true flag.
 */
package com.dradenor.suite.modules.sti.services.validators;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantValidator;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class StiConfigParticipantsValidator <T extends IParticipantsSupport & IHistorizable<?> > implements HistorizableObjectValidator<T> {
    /**
     * Nothing in this class assigns this field. It has to be filled in from outside before
     * validateOnRelease runs, because that method calls it directly.
     */
    @Operator(BaseParticipant.class)
    private IParticipantValidator participantValidator;
    
    private List<ParticipantRoleDefinition> participantRoleDefinitions;

    @Required
    public void setParticipantRoleDefinitions(final List<ParticipantRoleDefinition> participantRoleDefinitions) {
        this.participantRoleDefinitions = participantRoleDefinitions;
    }   
    
    @Override
    public void validateOnSave(T domainObject){
        // Nothing to do
    }
    
    @Override
    public void validateOnRelease(T domainObject) {
        participantValidator.validateDeletedParticipantExists(domainObject, participantRoleDefinitions, true);
    } 
}
