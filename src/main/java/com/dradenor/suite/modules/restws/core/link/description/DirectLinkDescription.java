/*
 * Describes a direct link that opens a form panel for a domain object class; both of these are
 * marked @Required for Spring. It can also hold a generation type, a code-field name and an
 * IDirectLinkParameterProvider that supplies those values per DTO.
 */
package com.dradenor.suite.modules.restws.core.link.description;

import com.dradenor.suite.kernel.domain.DomainObject;

import org.springframework.beans.factory.annotation.Required;

public class DirectLinkDescription extends ResourceLinkDescription
{

    /**
     * Only GENERATE_OPEN_OBJECT_BY_CODE exists, so any non-null generation type is this one.
     */
    public enum DirectLinkGenerationType
    {
        GENERATE_OPEN_OBJECT_BY_CODE
    }

    private String formPanelName;

    private Class<? extends DomainObject> domainObjectClass;

    private DirectLinkGenerationType generationType;

    private String slmCodeField;

    private IDirectLinkParameterProvider directLinkParameterProvider;

    public DirectLinkDescription() {}

    public String getFormPanelName() {
        return formPanelName;
    }

    @Required
    public void setFormPanelName(String formPanelName) {
        this.formPanelName = formPanelName;
    }

    public DirectLinkGenerationType getGenerationType() {
        return generationType;
    }

    public void setGenerationType(DirectLinkGenerationType generationType) {
        this.generationType = generationType;
    }

    public IDirectLinkParameterProvider getDirectLinkParameterProvider() {
        return directLinkParameterProvider;
    }

    public void setDirectLinkParameterProvider(
            IDirectLinkParameterProvider directLinkParameterProvider) {
        this.directLinkParameterProvider = directLinkParameterProvider;
    }

    /**
     * The getter and setter use different names, so a bean definition sets this value through the
     * property "slmCodeField". The getter exposes it as "slmCodeFieldName".
     */
    public String getSlmCodeFieldName() {
        return slmCodeField;
    }

    public void setSlmCodeField(String slmCodeField) {
        this.slmCodeField = slmCodeField;
    }

    public Class<? extends DomainObject> getDomainObjectClass() {
        return domainObjectClass;
    }

    @Required
    public void setDomainObjectClass(Class<? extends DomainObject> domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    /**
     * Prints the form panel, generation type and code field only; the domain class and provider
     * are left out.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("DirectLinkDescription");
        sb.append("{formPanelName='").append(formPanelName).append('\'');
        sb.append(", generationType=").append(generationType);
        sb.append(", slmCodeField='").append(slmCodeField).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
