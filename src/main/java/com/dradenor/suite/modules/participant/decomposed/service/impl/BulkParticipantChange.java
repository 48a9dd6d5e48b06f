/*
 * Holds pending participant role edits as a key and value pair: RecordedChangeKey names a
 * participant-supporting object and an account entity, and RecordedChangeValue collects the roles
 * to add and to remove for that pair. Each add or remove call also takes the role out of the
 * opposite set, so the last call made for a role decides its pending state.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

  public class BulkParticipantChange {


    /**
     * Equality and hashing use both fields and treat null as equal to null, so two keys built from
     * equal objects and equal entities address the same map entry.
     */
    public static class RecordedChangeKey implements Serializable {
      private IParticipantsSupport object;
      private AbstractAccountEntity who;

      public RecordedChangeKey(IParticipantsSupport object, AbstractAccountEntity who) {
        this.object = object;
        this.who = who;
      }

      public IParticipantsSupport getObject() {
        return object;
      }

      public AbstractAccountEntity getWho() {
        return who;
      }


      @Override
      public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecordedChangeKey)) return false;
        RecordedChangeKey pair = (RecordedChangeKey) o;
        if (object != null ? !object.equals(pair.object) : pair.object != null) return false;
        if (who != null ? !who.equals(pair.who) : pair.who != null) return false;
        return true;
      }


      @Override
      public int hashCode() {
        // Uses the usual 31-multiplier combination, where a null field contributes zero; a key
        // with both fields null hashes to 0.
        int result = object != null ? object.hashCode() : 0;
        result = 31 * result + (who != null ? who.hashCode() : 0);
        return result;
      }
    }


    public static class RecordedChangeValue implements Serializable {

      private Set<IParticipantRole> toAdd;
      private Set<IParticipantRole> toRemove;


      public RecordedChangeValue() {
        toAdd = new HashSet<IParticipantRole>();
        toRemove = new HashSet<IParticipantRole>();
      }

      public Set<IParticipantRole> getToAdd() {
        return toAdd;
      }

      public Set<IParticipantRole> getToRemove() {
        return toRemove;
      }

      /**
       * Adding a role cancels any earlier removal of it; for example, remove(r) followed by add(r)
       * leaves r only in toAdd.
       */
      public void add(IParticipantRole role) {
        toAdd.add(role);
        toRemove.remove(role);
      }

      public void remove(IParticipantRole role) {
        toRemove.add(role);
        toAdd.remove(role);
      }

      // Valid unless some role is both added and removed.
      public boolean isValid() {
        if (CollectionUtils.isEmpty(toAdd)) {
          return true;
        }
        for (IParticipantRole add : toAdd) {
          // Because add and remove each clear the role from the other set, an overlap can only
          // appear here if the sets were changed directly through the getters.
          if (toRemove != null && toRemove.contains(add)) {
            return false;
          }
        }
        return true;
      }

      public boolean isEdited(IParticipantRole role) {
        if (toRemove.contains(role) || toAdd.contains(role)) {
          return true;
        }
        return false;
      }
    }



  }
