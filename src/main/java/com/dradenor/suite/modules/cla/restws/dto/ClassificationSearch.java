/*
 * Search-result form of a classification. It carries the key fields plus template, suppliers,
 * class, type, workflow status and score, but not Classification's scope, texts or score detail.
 * It is the item type of ClassificationSearchList.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-search" , namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationSearch extends ClassificationKey{

	@XmlElement
    private ClassificationTemplateKey classificationTemplate;

    /**
     * Unlike the wrappers in ClassificationScope, this one is not nillable, so a null supplier
     * list leaves the suppliers element out entirely.
     */
    @XmlElementWrapper(name = "suppliers")
    @XmlElement(name = "supplier")
    private List<KeyAttrSupplier> suppliers;

    /**
     * Serialized as classDefinition, the same name Classification uses; it is not nillable here,
     * so a null value omits it.
     */
    @XmlElement(name = "classDefinition")
    private ClassificationClassKey classificationClass;

    @XmlElement
    private ClassificationTypeKey classificationType;

    /**
     * Serialized as workflowStatus and nillable, so a null status is written as a nil element.
     */
    @XmlElement(nillable = true, name = "workflowStatus")
    private WorkflowStatus status;

    /**
     * The score is held as text, as in Classification.
     */
    @XmlElement(nillable = true)
    private String score;

    public ClassificationClassKey getClassificationClass()
    {
        return classificationClass;
    }

    public void setClassificationClass(ClassificationClassKey classificationClass)
    {
        this.classificationClass = classificationClass;
    }

    public ClassificationTypeKey getClassificationType() {
        return classificationType;
    }

    public void setClassificationType(ClassificationTypeKey classificationType) {
        this.classificationType = classificationType;
    }

    public List<KeyAttrSupplier> getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(List<KeyAttrSupplier> suppliers) {
        this.suppliers = suppliers;
    }

    public WorkflowStatus getStatus() {
        return status;
    }

    public void setStatus(WorkflowStatus status) {
        this.status = status;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

	public ClassificationTemplateKey getClassificationTemplate() {
		return classificationTemplate;
	}

	public void setClassificationTemplate(
			ClassificationTemplateKey classificationTemplate) {
		this.classificationTemplate = classificationTemplate;
	}

}
