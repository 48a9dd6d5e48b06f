/*
 * Adds a multilanguage header text, linked through the MLTEXT column and fetched with a join. The
 * text is saved and removed together with the element through the cascades. The copy method gives
 * the copied element its own copy of the text.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire.guielements;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * Discriminator H. The text element also maps a column named MLTEXT, so in the single table both
 * classes share that column.
 */
@Entity
@DiscriminatorValue("H")
@RelatedEntity(name = "qlfHeaderGuiElement", XGOClass = QLFQuestionnaire.class)
@Audited

public class QLFHeaderGUIElement extends BaseGUIElement {
    /**
     * The multilanguage text of the element.
     */
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(value = FetchMode.JOIN)
    @Cascade(value = { org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "MLTEXT")
    @Attribute
    private QLFMultilanguageString headerText;

    public QLFMultilanguageString getHeaderText() {
        return headerText;
    }

    /**
     * Passing null clears the link. A new text is saved with the element through the cascades on
     * the field.
     */
    public void setHeaderText(final QLFMultilanguageString headerText) {
        this.headerText = headerText;
    }

    @Override
    public IDomainObjectVersionable copy() {
        final QLFHeaderGUIElement copy = (QLFHeaderGUIElement) super.copy();

        // When there is no header text, the field is left as the superclass copy set it.
        if (headerText != null) {
            // A separate text object means the REMOVE cascade on one element cannot delete the
            // text still used by the other.
            copy.setHeaderText(headerText.copy());
        }

        return copy;
    }
}
