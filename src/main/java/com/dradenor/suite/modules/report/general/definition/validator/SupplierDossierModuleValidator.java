/*
 * Base for the per-module checks on a supplier dossier report: each subclass returns translatable
 * error labels, empty when valid, and can use the shared permission helper.
 */
package com.dradenor.suite.modules.report.general.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;

import java.util.List;

import javax.annotation.Resource;

public abstract class SupplierDossierModuleValidator {

    abstract public List<TranslatableLabel> validate(GeneralSupplierDossierReport report);

    @Resource(name = "permissionService")
    private PermissionServiceImpl permissionService;

    /**
     * Asks the permission service whether the current user holds VIEWALL on the object, identified
     * by its id and its runtime class.
     */
    protected boolean checkPerm(IDomainObject object) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, new IdClassPair(object.getId(), object.getClass()));
    }

}
