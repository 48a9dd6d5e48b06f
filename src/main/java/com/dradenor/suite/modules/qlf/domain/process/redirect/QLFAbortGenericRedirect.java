/*
 * Abort variant of the redirect, stored in the shared redirect table under OBJECT_TYPE "A";
 * Registration finds or creates its abort redirect by this type.
 */
package com.dradenor.suite.modules.qlf.domain.process.redirect;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue(value = "A")
@RelatedEntity(name = "qlfAbortGenericRedirect", XGOClass = AbstractInquiry.class)
@Audited
public class QLFAbortGenericRedirect extends QLFGenericRedirect {
}
