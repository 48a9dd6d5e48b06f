/*
 * Persists a business object with its business class and its set of attributes. The attributes
 * collection owns the foreign key, so adding an attribute here is what writes FKLSAATRBUSOBJECT_ID
 * into its LSA_ATTRIBUTE row. QLFAttribute maps the same column read-only.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IBusinessObject;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IObjectAttribute;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;

@Entity(name = "LSA_BUSINESSOBJECT")
@RelatedEntity(name = "qlfBusinessObject", XGOClass = QLFQuestion.class)
@Audited
public class QLFBusinessObject extends DomainObjectVersionable implements IBusinessObject {


    @OneToMany(targetEntity = QLFAttribute.class, fetch = FetchType.EAGER)
    @Relation(relatedEntityClass = QLFAttribute.class)
    @JoinColumn(name = "FKLSAATRBUSOBJECT_ID")
    @Fetch(FetchMode.SELECT)
	@AuditMappedBy(mappedBy="businessObject")
    private Set<IObjectAttribute> attributes = new HashSet<IObjectAttribute>();

    
    // object Type
    @Column(name = "OBJECTCLASSNAME", length = 50)
	@Enumerated(EnumType.STRING)
    private BusinessClass businessClass = BusinessClass.MATERIAL_GROUP;

	public QLFBusinessObject() {
		super();
	}

	public QLFBusinessObject(Long id) {
		super(id);
	}


    /**
     * Returns the field itself, typed as Collection, so changes made by callers alter the mapped
     * set.
     */
    @Override
    public Collection<IObjectAttribute> getAttributes() {
        return attributes;
    }

    /**
     * Replaces the whole set; attributes left out of the new set no longer have their foreign key
     * written from here.
     */
    @Override
    public void setAttributes(Set<IObjectAttribute> attributes) {
        this.attributes = attributes;

    }

    /**
     * Stored as the enum constant name in a column of up to 50 characters; new objects default to
     * MATERIAL_GROUP.
     */
    @Override
    public BusinessClass getBusinessClass() {
        return businessClass;
    }

    @Override
    public void setBusinessClass(BusinessClass businessClass) {
        this.businessClass = businessClass;
    }






}
