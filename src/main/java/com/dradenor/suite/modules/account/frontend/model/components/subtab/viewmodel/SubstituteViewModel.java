/*
 * Tracks in-memory edits to a principal account's substitutes and records which ones must later be
 * saved and which deleted. save and delete both work on the live substitutes set, which is the
 * caller's own set stored by reference and changed in place. They also keep the two pending sets
 * consistent, so after either call the given substitute is never in both the save set and the
 * delete set.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab.viewmodel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.Substitute;

import java.util.HashSet;
import java.util.Set;

public class SubstituteViewModel {

    private final Account principal;

    private final Set<Substitute> substitutes;

    private final Set<Substitute> substitutesToSave;

    private final Set<Substitute> substitutesToDelete;

    public SubstituteViewModel(final Account principal, final Set<Substitute> substitutes) {
        Preconditions.checkNotNull(principal);
        Preconditions.checkNotNull(substitutes);
        this.principal = principal;
        this.substitutes = substitutes;
        this.substitutesToSave = new HashSet<>();
        this.substitutesToDelete = new HashSet<>();

    }

    public Account getPrincipal() {
        return principal;
    }

    public Set<Substitute> getSubstitutes() {
        return substitutes;
    }

    public Set<Substitute> getSubstitutesToSave() {
        return substitutesToSave;
    }

    public Set<Substitute> getSubstitutesToDelete() {
        return substitutesToDelete;
    }

    public void save(final Substitute substitute) {
        // A new substitute is accepted only if it is not listed yet, and an existing one only if
        // it is already listed. Saving the same new substitute twice therefore does nothing the
        // second time, and an existing substitute that is missing from the set is ignored.
        if (substitute.isNew() && !substitutes.contains(substitute) || !substitute.isNew() && substitutes.contains(substitute)) {
            substitute.setPrincipal(principal);
            substitutes.add(substitute);
            substitutesToSave.add(substitute);
            // Taking the substitute out of the delete set undoes an earlier delete of that same
            // substitute.
            substitutesToDelete.remove(substitute);
        }
    }

    public void delete(final Substitute substituteToDelete) {
        if (substitutes.contains(substituteToDelete)) {
            substitutes.remove(substituteToDelete);
            substitutesToSave.remove(substituteToDelete);

            // A new substitute was never persisted, so deleting it only drops it from the pending
            // saves and queues nothing for deletion.
            if (!substituteToDelete.isNew()) {
                substitutesToDelete.add(substituteToDelete);
            }
        }
    }
}
