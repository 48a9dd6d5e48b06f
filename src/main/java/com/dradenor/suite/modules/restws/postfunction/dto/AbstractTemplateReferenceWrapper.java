/*
 * Abstract JAXB base for the wrappers that IPostFunctionTemplateConverter returns. It holds only
 * the resource links, and each concrete subclass adds one typed template reference element. The
 * XmlSeeAlso list lets a JAXB context built for this base type also bind the six concrete
 * wrappers.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This abstract DTO serves as abstract wrapper for PostFunction root.
 * 
 * 
 */
@XmlType(name = "abstract-template-reference-wrapper", namespace = "http://dradenor.com/suite/restws")
@XmlSeeAlso(value = {
        ClassificationTemplateReferenceWrapper.class,
        EVAEvaluationTemplateReferenceWrapper.class,
        RiskTemplateReferenceWrapper.class,
        StiTemplateReferenceWrapper.class,
        AssessmentTemplateReferenceWrapper.class,
        ActionTemplateReferenceWrapper.class
        })
public abstract class AbstractTemplateReferenceWrapper extends AbstractRestObject
        implements IResourceLinkAware {

    // Starts as an empty list, so getLinks returns a non-null list until setLinks stores another
    // value.
    @XmlElements(@XmlElement(name = "link"))
    private List<ResourceLink> links = new LinkedList<>();

    @Override
    public List<ResourceLink> getLinks() {
        return links;
    }

    @Override
    public void setLinks(List<ResourceLink> links) {
        this.links = links;
    }


}
