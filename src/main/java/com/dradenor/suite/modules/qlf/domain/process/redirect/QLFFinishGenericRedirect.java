/*
 * Finish variant of the redirect, stored in the shared redirect table under OBJECT_TYPE "F";
 * Registration finds or creates its finish redirect by this type.
 */
package com.dradenor.suite.modules.qlf.domain.process.redirect;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue(value = "F")
@RelatedEntity(name = "qlfFinishGenericRedirect", XGOClass = AbstractInquiry.class)
@Audited
public class QLFFinishGenericRedirect extends QLFGenericRedirect {
}
