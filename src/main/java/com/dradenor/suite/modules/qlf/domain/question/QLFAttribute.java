/*
 * Persists one named, positioned attribute of a business object in LSA_ATTRIBUTE. Its link to the
 * owning business object uses the column FKLSAATRBUSOBJECT_ID, which QLFBusinessObject's
 * attributes collection writes. This side only reads it.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IBusinessObject;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IObjectAttribute;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity(name = "LSA_ATTRIBUTE")
@RelatedEntity(name = "qlfAttribute", XGOClass = QLFQuestion.class)
@Audited()
public class QLFAttribute extends DomainObjectVersionable implements IObjectAttribute {

    
	/**
	 * Read-only, because insertable and updatable are false: calling setBusinessObject changes the
	 * object in memory, but the stored link comes only from the business object's attributes set.
	 */
	@ManyToOne(targetEntity = QLFBusinessObject.class)
	@Relation(relatedEntityClass = QLFBusinessObject.class)
	@JoinColumn(name = "FKLSAATRBUSOBJECT_ID", insertable = false, updatable = false)
	@Fetch(FetchMode.SELECT)
    IBusinessObject businessObject;
    
    @Column(name = "A_NAME")
    String  attributeName;
    
    
    /**
     * Nullable ordering value; nothing here checks its range or uniqueness.
     */
    @Column(name = "POS")
    Long  position;
    
    /**
     * Stored as given; no code in this class reads or checks its contents.
     */
    @Column(name = "DISCRIMINATOR")
    String  answerConstraintDiscriminator;


	@Override
    public IBusinessObject getBusinessObject() {
        return businessObject;
    }

    @Override
    public void setBusinessObject(IBusinessObject businessObject) {
        this.businessObject = businessObject;

    }

    @Override
    public String getAttributeName() {
        return attributeName;
    }

    @Override
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAnswerConstraintDiscriminator() {
        return answerConstraintDiscriminator;
    }

    public void setAnswerConstraintDiscriminator(String answerConstraintDiscriminator) {
        this.answerConstraintDiscriminator = answerConstraintDiscriminator;
    }

	@Override
	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}


   
}
