/*
 * Adds a multilanguage body text, loaded eagerly with a join through the MLTEXT column. The text
 * is saved and removed together with the element. The copy method duplicates the text so the
 * source and the copy never share one text entity.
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
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * Discriminator T. This class uses the same MLTEXT column name as the header element, so both
 * share one column in the single table.
 */
@Entity
@DiscriminatorValue("T")
@RelatedEntity(name = "qlfTextGuiElement", XGOClass = QLFQuestionnaire.class)
@Audited

public class QLFTextGUIElement extends BaseGUIElement {
    /**
     * The multilanguage text of the element.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(value = FetchMode.JOIN)
    @Cascade(value = { org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "MLTEXT")
    @Attribute
    QLFMultilanguageString text;

    public QLFMultilanguageString getText() {
        return text;
    }

    /**
     * Passing null clears the link. A new text is saved with the element through the SAVE_UPDATE
     * and PERSIST cascades.
     */
    public void setText(final QLFMultilanguageString text) {
        this.text = text;
    }

    @Override
    public IDomainObjectVersionable copy() {
        final QLFTextGUIElement copy = (QLFTextGUIElement) super.copy();

        // When there is no text, the field is left as the superclass copy set it.
        if (text != null) {
            // Giving the copy its own text keeps the REMOVE cascade on either element from
            // deleting text the other still references.
            copy.setText(text.copy());
        }

        return copy;
    }
}
