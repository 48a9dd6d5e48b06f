package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.VsmInformation;

/**
 * Abstract sub tab that implements a visibility check based on {@link VsmInformation} permission.
 *
 * @param <T> domain object type
 */
public abstract class VsmInformationSubTab<T extends IBasicEntity> extends AbstractDomainObjectSubTab<T>
{
    /**
     * Subclasses inherit this check; the user needs at least view-assigned rights on VSM
     * information in addition to the base visibility.
     */
    @Override
    public boolean isVisible()
    {
        return super.isVisible() && permissionService.isAuthorizedFor(
            CurrentUser.get(),
            PermissionLevel.VIEWASSIGNED,
            VsmInformation.class
        );
    }
}
