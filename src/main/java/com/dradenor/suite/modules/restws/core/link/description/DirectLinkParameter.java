/*
 * Value pair of form panel name and domain object class, returned by IDirectLinkParameterProvider
 * to describe which form and class a direct link targets.
 */
package com.dradenor.suite.modules.restws.core.link.description;

import com.dradenor.suite.kernel.domain.DomainObject;

public class DirectLinkParameter
{

    private String formPanelName;

    private Class<? extends DomainObject> objectClass;

    public DirectLinkParameter() {}

    public String getFormPanelName() {
        return formPanelName;
    }

    public void setFormPanelName(String formPanelName) {
        this.formPanelName = formPanelName;
    }

    public Class<? extends DomainObject> getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(Class<? extends DomainObject> objectClass) {
        this.objectClass = objectClass;
    }
}
