/*
 * JAXB object for a full classification class. It adds an icon, definition, strategy, action plan
 * and attachment to the ClassificationClassKey fields. Nillable elements are written as nil when
 * null.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AttachmentValue;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-class" , namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationClass extends ClassificationClassKey
{
    /**
     * The icon is carried as text.
     */
    @XmlElement(nillable = true)
    private String            icon;
    
    @XmlElement(nillable = true)
    private String            definition;

    @XmlElement(nillable = true)
    private String            strategy;

    @XmlElement(nillable = true)
    private String            actionPlan;
    
    /**
     * Serialized under the name attachment.
     */
    @XmlElement(nillable = true, name = "attachment")
    private AttachmentValue attachment;
    
    /**
     * XmlTransient keeps this out of the XML in both directions, so only Java code can set or read
     * it.
     */
    @XmlTransient
    private String typeResourceId;
    

	public String getTypeResourceId() {
		return typeResourceId;
	}

	public void setTypeResourceId(String typeResourceId) {
		this.typeResourceId = typeResourceId;
	}

	public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDefinition()
    {
        return definition;
    }

    public void setDefinition(String definition)
    {
        this.definition = definition;
    }

    public String getStrategy()
    {
        return strategy;
    }

    public void setStrategy(String strategy)
    {
        this.strategy = strategy;
    }

    public String getActionPlan()
    {
        return actionPlan;
    }

    public void setActionPlan(String actionPlan)
    {
        this.actionPlan = actionPlan;
    }

	public AttachmentValue getAttachment() {
		return attachment;
	}

	public void setAttachment(AttachmentValue attachment) {
		this.attachment = attachment;
	}

}
