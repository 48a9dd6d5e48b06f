/*
 * Holds the helpers that the responsibility area code shares: ordering types by their string form,
 * and a permission guard. The guard asks PermissionService about the current user. A refusal
 * becomes a PermissionDeniedDataAccessException carrying a translatable message, so a caller only
 * has to invoke it and let the exception propagate.
 */
package com.dradenor.suite.modules.resparea.util;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityAreaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Helpers of the responsibility area screens.
 */
public class ResponsibilityAreaUtil {

    @Autowired
    private PermissionService permissionService;

    /**
     * Returns a sorted copy; the given list is left as it is.
     */
    public List<ResponsibilityAreaType> orderTypesByTitle(List<ResponsibilityAreaType> types) {
        // Copying first keeps the caller's list untouched, even when that list is unmodifiable.
        List<ResponsibilityAreaType> result = new ArrayList<ResponsibilityAreaType>(types);
        // The order is ascending by the comparator's string representation of each type.
        Collections.sort(result, new StringRepresentableAscComparator());
        return result;
    }

    /**
     * Throws PermissionDeniedDataAccessException when the current user lacks the level on the object.
     */
    public void checkPermissionsForObject(IdClassPair object, PermissionLevel level) {
        // The substituted message arguments are, in order, the user's login, the level and the
        // simple class name of the object. For example, a refused EDIT on a ResponsibilityAreaType
        // yields that login, EDIT and ResponsibilityAreaType.
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), level, object)) {
            throw new PermissionDeniedDataAccessException(new TranslatableLabel(PermissionDeniedDataAccessException.MESSAGE)
                    .setSubstitutor(new SimpleSubstitutor(new Object[] {CurrentUser.get().getLogin(), level,
                            object.getClazz().getSimpleName()})));
        }
    }
}
