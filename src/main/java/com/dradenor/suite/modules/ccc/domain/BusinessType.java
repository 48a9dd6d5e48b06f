/*
 * JPA entity for a business-process type, stored in the AbstractType hierarchy under discriminator
 * B and linked as a related entity to AdmissibleFollowupType; it prints as its name.
 */
package com.dradenor.suite.modules.ccc.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Тип бизнес-процесса.
 *
 */
@Entity
@DiscriminatorValue("B")
@RelatedEntity(name = "businessType", XGOClass = AdmissibleFollowupType.class)
public class BusinessType extends AbstractType {

    @Override
    public String toString() {
        return getName();
    }

}
