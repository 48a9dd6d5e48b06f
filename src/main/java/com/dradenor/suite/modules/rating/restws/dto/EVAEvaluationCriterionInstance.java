/*
 * Describes one criterion instance and, being a root element, can be sent as an XML document on
 * its own. It combines the full EVACriterion, a score with its presentation form and details, a
 * weight, two nullable flags, a list of answers, a supplier and a HardFactTypeReference. Two
 * identifiers are kept only in memory and never appear in the XML.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.hardfact.dto.HardFactTypeReference;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.math.BigDecimal;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluation-criterion-instance-resource")
@XmlType(name = "eva-evaluation-criterion-instance", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationCriterionInstance extends EntityRestObject {
	
	/**
	 * ratingId and questionPointerId are excluded from XML, so JAXB never writes them and leaves
	 * them null on any instance it reads.
	 */
	@XmlTransient
	private String ratingId;
	@XmlTransient
	private String questionPointerId;
	
    /**
     * criterion is not nillable, so a null criterion is left out of the XML instead of being
     * written as nil.
     */
    @XmlElement
    private EVACriterion criterion;
    @XmlElement(nillable = true)
	private BigDecimal score;
	@XmlElement(nillable = true)
	private String presentationScore;
	@XmlElement(nillable = true)
	private EvaPresentationScoreDetails presentationScoreDetails;
    @XmlElement(nillable = true)
    private BigDecimal weight;
    /**
     * notApplicable is written as the element na. Unlike the primitive na in other classes, this
     * Boolean can be null and then appears as nil.
     */
    @XmlElement(name = "na", nillable = true)
    private Boolean notApplicable;

	/**
	 * notReceived uses the element name hardfactNotRecieved, spelled as shown, so clients must
	 * match it exactly.
	 */
	@XmlElement(nillable = true, name = "hardfactNotRecieved")
    private Boolean notReceived;
	/**
	 * Answers are wrapped in answers, with one answer element each. A null list yields a nil
	 * answers element, while an empty list yields an empty wrapper.
	 */
	@XmlElementWrapper(name = "answers", nillable = true)
	@XmlElement(name = "answer")
	private List<EVAEvaluationCriterionAnswer> answers;
		
	@XmlElement(nillable = true)
	private KeyAttrSupplier supplier;
	@XmlElement(nillable = true)
	private HardFactTypeReference hardfactType;

	
	public EVACriterion getCriterion() {
		return criterion;
	}

	public void setCriterion(EVACriterion criterion) {
		this.criterion = criterion;
	}

	public KeyAttrSupplier getSupplier() {
		return supplier;
	}

	public void setSupplier(KeyAttrSupplier supplier) {
		this.supplier = supplier;
	}
	
	public String getRatingId() {
		return ratingId;
	}

	public void setRatingId(String ratingId) {
		this.ratingId = ratingId;
	}

	public String getQuestionPointerId() {
		return questionPointerId;
	}

	public void setQuestionPointerId(String questionPointerId) {
		this.questionPointerId = questionPointerId;
	}	

	public List<EVAEvaluationCriterionAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<EVAEvaluationCriterionAnswer> answers) {
		this.answers = answers;
	}

    public HardFactTypeReference getHardfactType() {
        return hardfactType;
    }

    public void setHardfactType(HardFactTypeReference hardfactType) {
        this.hardfactType = hardfactType;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public Boolean getNotApplicable() {
        return notApplicable;
    }

    public void setNotApplicable(Boolean notApplicable) {
        this.notApplicable = notApplicable;
    }

	public String getPresentationScore() {
		return presentationScore;
	}

	public void setPresentationScore(String presentationScore) {
		this.presentationScore = presentationScore;
	}

	public EvaPresentationScoreDetails getPresentationScoreDetails() {
		return presentationScoreDetails;
	}

	public void setPresentationScoreDetails(EvaPresentationScoreDetails presentationScoreDetails) {
		this.presentationScoreDetails = presentationScoreDetails;
	}

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public Boolean getNotReceived() {
        return notReceived;
    }

    public void setNotReceived(Boolean notReceived) {
        this.notReceived = notReceived;
    }
	
}
