/*
 * Holds the configuration of one link: its id, a default URL template, an optional resource id and
 * DTO class, and optional hooks. The hooks are an ILinkCondition that decides whether the link
 * appears, an IUrlTemplateSelector that picks the template per DTO, and a map of extra templates.
 * Subclasses add fields for specific kinds of links.
 */
package com.dradenor.suite.modules.restws.core.link.description;

import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;

import java.util.Map;

public class ResourceLinkDescription {

    /**
     * Identifier that DtoLinksList entries refer to when listing the links a DTO supports.
     */
    private String linkId;

    /**
     * Default template; PropertyValueMapUrlTemplateSelector returns it whenever no entry in
     * extraUrlTemplatesMap applies.
     */
    private String urlTemplate;

    private String resourceId;

    private Class<IResourceLinkAware> dtoClass;

    /**
     * Condition bean that decides whether the link is included.
     */
    private ILinkCondition linkCondition;

    /**
     * Optional strategy that returns a template per DTO, for example by mapping a property value
     * to a key of extraUrlTemplatesMap.
     */
    private IUrlTemplateSelector urlTemplateSelector;

    /**
     * If we want to generate different URI templates for one Link (for different
     * DTOs), then we can use extraUrlTemplatesMap. This map contains all urlTemplate for given link.
     * For example, for link="/PaymentOrder/{id}" it may contain following urlTemplates
     * for each status: NEW => "/PaymentOrderPlacement/{id}", REGISTERED => "/PaymentOrderOpen/{id}", ...
     */
    private Map<String, String> extraUrlTemplatesMap;


    public ResourceLinkDescription() {
    }

    /**
     * Sets only the id and default template; all other fields stay null until set.
     */
    public ResourceLinkDescription(String linkId, String urlTemplate)
    {

        this.linkId = linkId;
        this.urlTemplate = urlTemplate;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getUrlTemplate() {
        return urlTemplate;
    }

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public Class<IResourceLinkAware> getDtoClass() {
        return dtoClass;
    }

    public void setDtoClass(Class<IResourceLinkAware> dtoClass) {
        this.dtoClass = dtoClass;
    }

    public ILinkCondition getLinkCondition() {
        return linkCondition;
    }

    public void setLinkCondition(ILinkCondition linkCondition) {
        this.linkCondition = linkCondition;
    }

    public Map<String, String> getExtraUrlTemplatesMap() {
        return extraUrlTemplatesMap;
    }

    public void setExtraUrlTemplatesMap(Map<String, String> extraUrlTemplatesMap) {
        this.extraUrlTemplatesMap = extraUrlTemplatesMap;
    }

  public IUrlTemplateSelector getUrlTemplateSelector() {
    return urlTemplateSelector;
  }

  public void setUrlTemplateSelector(IUrlTemplateSelector urlTemplateSelector) {
    this.urlTemplateSelector = urlTemplateSelector;
  }

  /**
   * Includes every field of this class. Subclass fields appear only if a subclass overrides this
   * method.
   */
  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append("ResourceLinkDescription");
    sb.append("{linkId='").append(this.linkId).append('\'');
    sb.append(", urlTemplate='").append(this.urlTemplate).append('\'');
    sb.append(", resourceId='").append(this.resourceId).append('\'');
    sb.append(", dtoClass=").append(this.dtoClass);
    sb.append(", linkCondition=").append(this.linkCondition);
    sb.append(", urlTemplateSelector=").append(this.urlTemplateSelector);
    sb.append(", extraUrlTemplatesMap=").append(this.extraUrlTemplatesMap);
    sb.append('}');
    return sb.toString();
  }
}
