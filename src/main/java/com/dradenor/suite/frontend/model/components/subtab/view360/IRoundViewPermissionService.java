/*
 * Checks whether the current user may view any of the given classes.
 */
package com.dradenor.suite.frontend.model.components.subtab.view360;

public interface IRoundViewPermissionService {

    boolean canCurrentUserViewAnyOf(final Class... classesToCheck);

    boolean canCurrentUserViewAnyOf(final Iterable<Class> classesToCheck);

}
