/*
 * Persistent row in CONTAINER_OBJECT that stores only the numeric id of a held entity. The entity
 * itself sits in a transient field that is never persisted and is null after loading until a
 * caller sets it. copy() adds nothing to BasicEntity.copy().
 */
package com.dradenor.suite.modules.container.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

@Audited
@Entity
@Table(name="CONTAINER_OBJECT")
@RelatedEntity(name = "containerObject",XGOClass = Container.class)
public class ContainerObject extends BasicEntity{
    
    /**
     * Required, so a row cannot be stored without an object id.
     */
    @Column(nullable = false,name = "OBJECT_ID")
    private Long domainObjectId;
    
    /**
     * This class does not tie it to domainObjectId; setting one leaves the other unchanged.
     */
    @Transient
    @TransientField
    private IBasicEntity domainObject;

    
    public Long getDomainObjectId() {
        return domainObjectId;
    }

    public void setDomainObjectId(Long domainObjectId) {
        this.domainObjectId = domainObjectId;
    }

    public IBasicEntity getDomainObject() {
        return domainObject;
    }

    public void setDomainObject(IBasicEntity domainObject) {
        this.domainObject = domainObject;
    }

    @Override
    public ContainerObject copy() {
        ContainerObject copy = (ContainerObject) super.copy(); 
        return copy;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id:").append(getId());
        sb.append(", domainObjectId:").append(domainObjectId);
        sb.append(", domainObject:").append(domainObject);
        return sb.toString();
    }
        
}
