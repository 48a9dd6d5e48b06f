/*
 * Represents one object that an object-selection question may offer, identified by objectId and
 * keyed by it in the metadata annotation. It also carries the consequences applied when the object
 * is selected. The consequences are embedded into this entity's table, and the owning
 * QLFObjectSelection is loaded eagerly through FKLSAAWCONSTOBJSEL_ID. copy starts from
 * super.copy() and replaces only the consequences with a clone, so the copy does not share an
 * AnswerConsequences instance with its source.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Entity(name = "LSA_POSSIBLEOBJSELECTION")
@RelatedEntity(name = "qlfPossibleObjectSelection", XGOClass = AbstractInquiry.class, keyAttributeString = "[objectId]")
@Audited
public class QLFPossibleObjectSelection extends DomainObjectVersionable implements IPossibleObjectSelection {

    /**
     * The embedded columns use the POS_ prefix plus KOIFSELECTED, and the consequence's active
     * flag is stored in ISACTIVE.
     */
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "score", column = @Column(name = "POS_SCORE")),
        @AttributeOverride(name = "KO", column = @Column(name = "KOIFSELECTED")),
        @AttributeOverride(name = "attention", column = @Column(name = "POS_ATTANTION")),
        @AttributeOverride(name = "active", column = @Column(name = "ISACTIVE"))
    })
    @TransientField
    AnswerConsequences consequenceIfSelected = new AnswerConsequences();
    /**
     * Loaded together with this row every time, and mapped to QLFObjectSelection even though the
     * field is typed by its interface.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = QLFObjectSelection.class)
    @JoinColumn(name = "FKLSAAWCONSTOBJSEL_ID")
    @TransientField
    private IObjectSelection question; 
    /**
     * Holds only the id of the selectable object, not a reference to it, so nothing in this entity
     * checks that the object exists.
     */
    @Column(name = "POS_OBJECT_ID")
    private Long objectId;

    @Override
    public AnswerConsequences getConsequenceIfSelected() {
        return consequenceIfSelected;
    }

    @Override
    public void setConsequenceIfSelected(AnswerConsequences consequenceIfSelected) {
        this.consequenceIfSelected = consequenceIfSelected;
    }

    @Override
    public IObjectSelection getQuestion() {
        return question;
    }

    @Override
    public void setQuestion(IObjectSelection question) {
        this.question = question;
    }

    @Override
    public Long getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    
    @Override
    public QLFPossibleObjectSelection copy() {
        QLFPossibleObjectSelection possibleAnswer = (QLFPossibleObjectSelection) super.copy();
        possibleAnswer.setConsequenceIfSelected(this.consequenceIfSelected.clone());
        return possibleAnswer;
    }
}
