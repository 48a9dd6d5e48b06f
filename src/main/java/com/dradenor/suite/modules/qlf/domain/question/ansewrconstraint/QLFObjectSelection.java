/*
 * Persists an answer constraint where the answer is a chosen business object. It records which
 * BusinessClass to pick from, a default entity id, a region subtype, optional links to another
 * question and to a Constituent, and an owned set of allowed selections. The linked question is
 * stored as a QLFQuestionPointer taken from the question's history description and read back
 * through that pointer, just as QLFCharacter handles its constraint question. copy builds on the
 * superclass copy, then gives the result freshly copied possible selections, each re-pointed at
 * the new copy, and installs them with the set-replacing setter.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Discriminator "O". Selected object type defaults to MATERIAL_GROUP and region subtype to
 * COUNTRIES_ONLY; both are stored as enum names.
 */
@Entity
@DiscriminatorValue("O")
@RelatedEntity(name = "qlfObjectSelection", XGOClass = QLFAbstractQuestion.class)
@Audited
public class QLFObjectSelection extends QLFAnswerConstraint implements IObjectSelection {

    /**
     * defaultEntityID holds only a raw id; getDefaultEntityClass supplies the class it belongs to
     * from this field.
     */
    @Column(name = "BUSINESS_CLASS")
    @Enumerated(EnumType.STRING)
    private BusinessClass typeOfSelectedObject = BusinessClass.MATERIAL_GROUP;

    /**
     * A plain id column rather than a relation, so no foreign key mapping or loading ties it to an
     * entity.
     */
    @Column(name = "DEFAULTENTITY_ID")
    private Long defaultEntityID;

    @Column(name = "REG_SUBTYPE")
    @Enumerated(EnumType.STRING)
    private RegionSubType regionSubType = RegionSubType.COUNTRIES_ONLY;

    /**
     * Uses the JPA default fetch for ManyToOne, which is eager, but without the join fetch mode
     * that QLFCharacter sets on its pointer.
     */
    @ManyToOne(targetEntity = QLFQuestionPointer.class)
    @JoinColumn(name = "FKLSALINKEDPTR_ID")
    @Relation(isOuter = true)
    private QLFQuestionPointer linkedQuestionPointer;

    /**
     * Held as a direct entity reference rather than a history pointer, so it stays on the exact
     * Constituent that was set.
     */
    @ManyToOne(targetEntity = Constituent.class)
    @JoinColumn(name = "FKLSALINKEDCONSTITUENT_ID")
    @Relation(isOuter = true)
    private Constituent linkedConstituent;

    /**
     * The constraint owns its possible selections: cascade ALL with orphan removal deletes entries
     * dropped from the set. Loaded eagerly. Auditing uses its own join table.
     */
    @OneToMany(targetEntity = QLFPossibleObjectSelection.class,
            cascade = CascadeType.ALL, fetch = FetchType.EAGER,
            orphanRemoval = true)
    @JoinColumn(name = "FKLSAAWCONSTOBJSEL_ID")
    @AuditJoinTable(name = "AUDIT_LSAAWCONSTR_POSOBJSEL", inverseJoinColumns = {
            @JoinColumn(name = "POSOBJSEL_ID")})
    @Relation(relatedEntityClass = QLFPossibleObjectSelection.class)
    private Set<IPossibleObjectSelection> possibleObjectSelections = new HashSet<IPossibleObjectSelection>();

    @Override
    public Long getDefaultEntityID() {
        return defaultEntityID;
    }

    public void setDefaultEntityID(Long defaultEntityID) {
        this.defaultEntityID = defaultEntityID;
    }

    /**
     * Throws NullPointerException if typeOfSelectedObject was set to null.
     */
    public Class getDefaultEntityClass() {
        return typeOfSelectedObject.getEntityClass();
    }


    /**
     * Starts with an empty, mutable selection set, so getPossibleObjectSelections does not return
     * null for a new instance.
     */
    public QLFObjectSelection() {
    }

    public QLFObjectSelection(Long id) {
        super(id);
    }

    @Override
    public BusinessClass getTypeOfSelectedObject() {
        return typeOfSelectedObject;
    }

    @Override
    public void setTypeOfSelectedObject(BusinessClass typeOfSelectedObject) {
        this.typeOfSelectedObject = typeOfSelectedObject;
    }

    @Override
    public Set<IPossibleObjectSelection> getPossibleObjectSelections() {
        // Returns the live mapped set, not a copy; adding or removing through it is how selections
        // change, and orphan removal deletes children taken out of it.
        return possibleObjectSelections;
    }

    /**
     * Replacing the set, rather than mutating it, can upset orphan removal on managed entities;
     * copy calls this only on a new copy.
     */
    public void setPossibleObjectSelections(Set<IPossibleObjectSelection> possibleObjectSelections) {
        this.possibleObjectSelections = possibleObjectSelections;
    }

    @Override
    public RegionSubType getRegionSubType() {
        return regionSubType;
    }

    @Override
    public void setRegionSubType(RegionSubType regionSubType) {
        this.regionSubType = regionSubType;
    }

    @Override
    public QLFQuestionPointer getLinkedQuestionPointer() {
        return linkedQuestionPointer;
    }

    @Override
    public void setLinkedQuestionPointer(QLFQuestionPointer linkedQuestionPointer) {
        this.linkedQuestionPointer = linkedQuestionPointer;
    }

    @Override
    public QLFAbstractQuestion getLinkedQuestion() {
        // Null when no pointer is set; otherwise the question the pointer currently resolves to.
        return linkedQuestionPointer != null ? linkedQuestionPointer.getQuestion() : null;
    }

    @Override
    public void setLinkedQuestion(QLFAbstractQuestion linkedQuestion) {
        if (linkedQuestion != null) {
            // Keeps the question's history pointer, so the link follows the historized question
            // rather than one version; null clears the link.
            this.linkedQuestionPointer = linkedQuestion.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            this.linkedQuestionPointer = null;
        }
    }

    public Constituent getLinkedConstituent() {
        return linkedConstituent;
    }

    public void setLinkedConstituent(Constituent linkedConstituent) {
        this.linkedConstituent = linkedConstituent;
    }

    /**
     * Deep copies the possible selections so the copy never shares children with the source, which
     * orphan removal would otherwise delete from one side.
     */
    @Override
    public IObjectSelection copy() {
        // The cast assumes super.copy returns an instance of this runtime class.
        QLFObjectSelection copy = (QLFObjectSelection) super.copy();
        // A fresh set, so the copy and the source never share one collection instance.
        Set<IPossibleObjectSelection> copyPossibleObjectSelections = new HashSet<>();
        for (IPossibleObjectSelection possibleObjectSelection : possibleObjectSelections) {
            // Each child is copied on its own, so the source's children stay attached to the
            // source.
            IPossibleObjectSelection copyPossibleObjectSelection = possibleObjectSelection.copy();
            // Each copied child is pointed at the new copy rather than the original, keeping the
            // foreign key consistent.
            copyPossibleObjectSelection.setQuestion(copy);
            copyPossibleObjectSelections.add(copyPossibleObjectSelection);
        }
        // The empty set the copy got from its initializer is discarded here and replaced by the
        // filled one.
        copy.setPossibleObjectSelections(copyPossibleObjectSelections);
        // Returned as IObjectSelection, so callers needing QLFObjectSelection members must cast.
        return copy;
    }
}
