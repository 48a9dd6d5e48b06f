/*
 * Audited versionable entity tied to a type, holding a multilanguage text and description, a
 * percentage band from minPercentage to maxPercentage, and an icon. Instances sort by minimum
 * percentage, and copying duplicates the text and, when present, the description.
 */
package com.dradenor.suite.modules.sti.domain.type;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity(name = "STI_RESULTCLASS")
@Audited
@RelatedEntity(name = "stiResultClass",
        XGOClass = StiType.class,
        keyAttributeString = "[text]")
public class StiResultClass extends DomainObjectVersionable implements Comparable<StiResultClass> {

    /**
     * Joined eagerly to its type; this relation does not block deleting that type.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = StiType.class)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "FK_TYPE_ID")
    @Relation(relatedEntityClass = StiType.class, forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private StiType stiType;

    /**
     * Text and description are eagerly joined and cascade on save and delete with the result
     * class.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "ML_TEXT")
    private StiMultilanguageString text = new StiMultilanguageString();

    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "ML_DESCRIPTION")
    private StiMultilanguageString description = new StiMultilanguageString();

    /**
     * Both bounds default to 0 and are not checked here against each other or against any range.
     */
    @Column(name = "MINPERCENTAGE")
    private int minPercentage;

    @Column(name = "MAXPERCENTAGE")
    private int maxPercentage;

    /**
     * Stored as the constant's name and defaults to NONE. Renaming a constant leaves existing rows
     * holding a name the enum no longer has.
     */
    @Column(name = "CLASS_ICON")
    @Enumerated(EnumType.STRING)
    @Attribute
    private StiResultClassIcon classIcon = StiResultClassIcon.NONE;

    public StiType getStiType() {
        return stiType;
    }

    public void setStiType(StiType stiType) {
        this.stiType = stiType;
    }

    public StiMultilanguageString getText() {
        return text;
    }

    public void setText(StiMultilanguageString text) {
        this.text = text;
    }

    public StiMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(StiMultilanguageString description) {
        this.description = description;
    }

    public int getMinPercentage() {
        return minPercentage;
    }

    public void setMinPercentage(int minPercentage) {
        this.minPercentage = minPercentage;
    }

    public int getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(int maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public StiResultClassIcon getClassIcon() {
        return classIcon;
    }

    public void setClassIcon(StiResultClassIcon classIcon) {
        this.classIcon = classIcon;
    }

    @Override
    public StiResultClass copy() {
        StiResultClass copy = (StiResultClass) super.copy();
        // The text is copied without a null check, so it must be set before copy is called. The
        // description is copied only when present.
        copy.setText(getText().copy());
        if(getDescription()!=null) {
            copy.setDescription(getDescription().copy());
        }

        return copy;
    }

    // orders by descending minimum percentage
    @Override
    public int compareTo(StiResultClass o){
        // Example: this at 20 and o at 50 gives 50 - 20 = 30, which is positive, so this sorts
        // after o and a sorted list reads 50 then 20. Equal minimums compare as 0.
        return o.getMinPercentage() - getMinPercentage();
    }
}
