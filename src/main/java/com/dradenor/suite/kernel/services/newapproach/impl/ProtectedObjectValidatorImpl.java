/*
 * Checks class-level permission for the current user: the permission service, set through a
 * required setter, decides whether the user holds the given level on a whole class, and a refusal
 * becomes a validation exception.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.ProtectedObjectValidator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;

import org.springframework.beans.factory.annotation.Required;

/**
 * Класс для валидации защищаемых объектов в соответствии с установленными правами в подсистеме Секьюрити
 */
public class ProtectedObjectValidatorImpl implements ProtectedObjectValidator {

    /**
     * Injected through setPermissionService; validate uses it without a null check, so it must be
     * set first.
     */
    private PermissionService permissionService;

    /**
     * Проверка прав на объект определенного класса
     */
    @Override
    public void validate(Class protectedObjectClass, PermissionLevel permissionLevel) throws ValidationBusinessException {
        boolean isAuthorized = permissionService.isAuthorizedFor(CurrentUser.get(),
                permissionLevel,
                protectedObjectClass);

        if (!isAuthorized) {
            // The message key ends with the level's id, so each level, such as the DELETE and
            // CREATE checks made by the protected deleter and persister, gets its own translatable
            // text.
            throw new ValidationBusinessException(
                    new TranslatableLabel("exception.protectedObject.no.permission.for." + permissionLevel.getId())
            );
		}
    }
	    
    @Required
    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }
}
