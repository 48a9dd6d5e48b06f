/*
 * Defines a divider element that adds no fields, stored in the shared GUI element table under
 * discriminator value D.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire.guielements;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Rows with ELEMENT_TYPE D load as this class, so changing the value would unmap existing rows.
 */
@Entity
@DiscriminatorValue("D")
@RelatedEntity(name = "qlfDividerGuiElement", XGOClass = QLFQuestionnaire.class)
@Audited
public class QLFDividerGUIElement extends BaseGUIElement {

}
