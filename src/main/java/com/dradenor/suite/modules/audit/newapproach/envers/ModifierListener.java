/*
 * Envers revision listener that stamps each new RevisionModifier with the current account and,
 * only when the user acts as a substitute, records the principal as substitute.
 */
package com.dradenor.suite.modules.audit.newapproach.envers;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.audit.newapproach.domain.RevisionModifier;

import org.hibernate.envers.RevisionListener;

public class ModifierListener implements RevisionListener {

    @Override
    public void newRevision(Object o) {
        RevisionModifier modifier = (RevisionModifier) o;
        modifier.setAccount(CurrentUser.get());
        modifier.setSubstitute(CurrentUser.isSubstitute() ? CurrentUser.getPrincipal() : null);
    }
}
