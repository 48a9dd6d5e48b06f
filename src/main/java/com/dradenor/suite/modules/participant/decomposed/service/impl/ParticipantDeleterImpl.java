/*
 * Deletes participants of a domain object through the delete method inherited from
 * PermissionableDODeleterImpl. Participants can be passed in directly, looked up for each account
 * or group entity, or all loaded for one object. Each public method is marked @Transactional.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDODeleterImpl;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantDeleter;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantLoader;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

  @Configurable
  public class ParticipantDeleterImpl extends PermissionableDODeleterImpl<IParticipant> implements IParticipantDeleter {

    @Operator(BaseParticipant.class)
    IParticipantLoader participantLoader;



    public ParticipantDeleterImpl(Class domainObjectClass) {
      super(domainObjectClass);
    }



    @Override
    @Transactional
    public void deleteParticipants(Set<IParticipant> removedObjectParticipants) {
      for (IParticipant removedObjectParticipant : removedObjectParticipants) {
        delete(removedObjectParticipant);
      }
    }

    @Override
    @Transactional
    public void deleteParticipants(IdClassPair idClassPair, Collection<AbstractAccountEntity> participantsToRemove) {
      for (AbstractAccountEntity entity : participantsToRemove) {
        IParticipant existingParticipant;

        // Any entity that is not an Account is cast to AccountGroup, so any other
        // AbstractAccountEntity subtype throws a ClassCastException.
        if (entity instanceof Account) {
          existingParticipant = participantLoader.loadLazyParticipant(idClassPair, (Account) entity, false);
        } else {
          existingParticipant = participantLoader.loadLazyParticipant(idClassPair, (AccountGroup) entity, false);
        }

        delete(existingParticipant);
      }
    }

    @Override
    @Transactional
    public void deleteObjectParticipants(IdClassPair idClassPair) {
      // Copies the loaded participants into a HashSet to match the Set parameter of
      // deleteParticipants, which then deletes them one at a time.
      Set<IParticipant> participantsToDelete = new HashSet<IParticipant>(participantLoader.loadLazyParticipants(idClassPair, false));
      deleteParticipants(participantsToDelete);
    }
  }
