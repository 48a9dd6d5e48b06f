/*
 * Persists questionnaire layout elements in the single table LSA_GUIELEMENT, where the
 * ELEMENT_TYPE string column tells the subclasses apart. Each element holds a position, a parent
 * chapter reference, its owning questionnaire, a visibility mode that starts as INTERNAL and a
 * first-column flag that starts as true. Nearly all members are plain accessors. The copy method
 * builds on the superclass copy and then clears both owner links, so a copied element starts
 * unattached. Subclasses that own related objects extend copy to duplicate those objects too.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire.guielements;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;

import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * Single-table inheritance puts every subclass in this one table. A column that only one subclass
 * maps stays null on the rows of the other subclasses.
 */
@Entity(name = "LSA_GUIELEMENT")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "ELEMENT_TYPE", discriminatorType = DiscriminatorType.STRING)
@RelatedEntity(name = "qlfGuiElement", XGOClass = QLFQuestionnaire.class)
@Audited
public class BaseGUIElement extends DomainObjectVersionable implements IAbstractReference<IChapterReference> {

    /**
     * The position of the object in the reference list.
     */
    @Column(name = "GE_POSITION")
    Long position;

    /**
     * The reference to the parent chapter of the reference.
     */
    @ManyToOne(targetEntity = QLFChapterReference.class)
    @JoinColumn(name = "FKLSAGECH_ID")
    @TransientField
    IChapterReference parent;

    /**
     * The reference to the questionnaire the element belongs to.
     */
    @ManyToOne(targetEntity = QLFQuestionnaire.class)
    @JoinColumn(name = "FKLSAGEQNR_ID")
    @Relation(relatedEntityClass = QLFQuestionnaire.class)
    IAbstractQuestionnaire questionnaire;

    /**
     * Description of the visibility mode.
     */
    @Column(name = "visibilityMode", length = 50)
    @Enumerated(EnumType.STRING)
    EvaluatorsMode visibilityMode = EvaluatorsMode.INTERNAL;

    /**
     * True if the element starts in the first column, otherwise in the second column.
     */
    @Column(name = "IS_FIRST_COLUMN")
    boolean firstColumn = true;

    /**
     * A new element reports true here until setFirstColumn(false) is called.
     */
    @Override
    public boolean isFirstColumn() {
        return firstColumn;
    }

    public void setFirstColumn(final boolean firstColumn) {
        this.firstColumn = firstColumn;
    }

    @Override
    public EvaluatorsMode getVisibilityMode() {
        return visibilityMode;
    }

    /**
     * The value is stored by its constant name in a column of at most 50 characters. Renaming an
     * EvaluatorsMode constant would leave existing rows with names that no longer map.
     */
    public void setVisibilityMode(final EvaluatorsMode visibility) {
        this.visibilityMode = visibility;
    }

    /**
     * May be null until a position is assigned, because the field is a boxed Long with no default.
     */
    @Override
    public Long getPosition() {
        return position;
    }

    @Override
    public void setPosition(final Long position) {
        this.position = position;
    }

    /**
     * Holds only what was set or loaded. Nothing here links it to the questionnaire field.
     */
    @Override
    public IChapterReference getParent() {
        return parent;
    }

    @Override
    public void setParent(final IChapterReference parent) {
        this.parent = parent;
    }

    /**
     * The result is null, not an empty collection, so any caller that iterates over it must check
     * for null first.
     */
    public Collection getChildren() {
        return null;
    }

    @Override
    public IAbstractQuestionnaire getQuestionnaire() {
        return questionnaire;
    }

    @Override
    public void setQuestionnaire(final IAbstractQuestionnaire qlfQuestionnaire) {
        this.questionnaire = qlfQuestionnaire;
    }

    @Override
    public IDomainObjectVersionable copy() {
        // The cast holds only if the superclass copy returns an object of the same runtime class
        // as this element.
        final BaseGUIElement copy = (BaseGUIElement) super.copy();

        // The Parent and the questionnaire references must be removed.
        copy.setParent(null);
        // Clearing both links keeps the copy from pointing at the source element's chapter and
        // questionnaire.
        copy.setQuestionnaire(null);

        return copy;
    }
}
