/*
 * Permission check that also names the domain object class whose documents it handles.
 */
package com.dradenor.suite.modules.attachment.services.permission;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface IDocumentPermissionCheckCallback<T extends IDomainObject> extends IDocumentPermissionService {

    Class<T> getSupportedDomainObjectClass();

}
