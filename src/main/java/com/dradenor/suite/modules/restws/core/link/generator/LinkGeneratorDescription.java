package com.dradenor.suite.modules.restws.core.link.generator;

/**
 * Structure contains description of some {@link ILinkGenerator} which must be defined as a part of
 * {@link ResourceLinkDescription}.
 * 
 * @see ResourceLinkDescription#getLinkGenerators()
 */
public class LinkGeneratorDescription {

    /**
     * Identifies which link this generator description produces; linkId, resourceId and generator
     * are plain settable properties with no checks.
     */
    private String linkId;

    private String resourceId;

    private ILinkGenerator linkGenerator;

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public ILinkGenerator getLinkGenerator() {
        return linkGenerator;
    }

    public void setLinkGenerator(ILinkGenerator linkGenerator) {
        this.linkGenerator = linkGenerator;
    }
}
