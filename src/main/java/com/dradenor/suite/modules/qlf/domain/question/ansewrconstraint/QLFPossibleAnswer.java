/*
 * Models one selectable answer of a question: a multilanguage title and description, an activity
 * flag, a display position and the consequences applied when it is chosen. Identity rests on code,
 * which a new instance draws from DomainObjectUtil. equals and isCompatible compare only codes, so
 * two answers with different titles but the same code count as the same answer. copy builds a
 * duplicate with its own title, description, consequences and a newly drawn code, so the copy no
 * longer matches its source.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "LSA_POSSIBLEANSWER")
@RelatedEntity(name = "qlfPossibleAnswer", XGOClass = QLFAbstractQuestion.class, keyAttributeString = "[title]")
@Audited
public class QLFPossibleAnswer extends DomainObjectVersionable implements IPossibleAnswer {

    /**
     * Persisting or removing the answer cascades to its title, and Hibernate's save-update cascade
     * also saves the title along with the answer. The title row is joined in the same query.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_NAME")
    @Attribute
    private QLFMultilanguageString title = new QLFMultilanguageString();
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_DESCRIPTION")
    @Attribute
    private QLFMultilanguageString description = new QLFMultilanguageString();
    /**
     * The consequence fields are stored in this entity's own table under the overridden names, for
     * example score in PA_SCORE. The consequence's active flag goes in CONSIFSELACTIVE, separate
     * from the answer's own ISACTIVE column.
     */
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "score", column = @Column(name = "PA_SCORE")),
        @AttributeOverride(name = "KO", column = @Column(name = "KOIFFILLED")),
        @AttributeOverride(name = "attention", column = @Column(name = "PA_ATTANTION")),
        @AttributeOverride(name = "active", column = @Column(name = "CONSIFSELACTIVE"))
    })
    AnswerConsequences consequenceIfSelected = new AnswerConsequences();//consequence if selected
    @Column(name = "ISACTIVE")
    private boolean active = false;
    @Column(name = "PA_POSITION")
    private Long position;
    /**
     * Excluded from audit history, so revisions do not record changes to the code.
     */
    @Column(name = "PA_CODE")
    @NotAudited 
    private Long code;

    /**
     * The field has no initializer, so each new instance takes the next id here. When Hibernate
     * loads a row, it then overwrites that id with the stored PA_CODE.
     */
    public QLFPossibleAnswer() {
        if (code == null) {
            code = DomainObjectUtil.instance().getNextId();
        }
    }

    /**
     * Takes the code as given without drawing a new id, so a caller can build an answer that
     * matches an existing one by code.
     */
    public QLFPossibleAnswer(Long code) {
        this.code = code;
    }
    
    @Override
    public Long getCode() {
        return code;
    }

    @Override
    public void setCode(Long code) {
        this.code = code;
    }

    @Override
    public QLFMultilanguageString getDescription() {
        return description;
    }

    @Override
    public void setDescription(QLFMultilanguageString description) {
        this.description = description;
    }

    @Override
    public QLFMultilanguageString getTitle() {
        return title;
    }

    @Override
    public void setTitle(QLFMultilanguageString title) {
        this.title = title;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public Long getPosition() {
        return position;
    }

    @Override
    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public AnswerConsequences getConsequenceIfSelected() {
        return consequenceIfSelected;
    }

    @Override
    public void setConsequenceIfSelected(AnswerConsequences consequenceIfSelected) {
        this.consequenceIfSelected = consequenceIfSelected;
    }

    /**
     * Title and description are deep-copied and the consequences cloned, so edits to the copy
     * leave this answer untouched. Position is shared as the same immutable Long.
     */
    @Override
    public QLFPossibleAnswer copy() {
        QLFPossibleAnswer possibleAnswer = (QLFPossibleAnswer) super.copy();
        possibleAnswer.setTitle(this.getTitle().copy());
        possibleAnswer.setDescription(this.getDescription().copy());
        possibleAnswer.setPosition(this.getPosition());
        possibleAnswer.setConsequenceIfSelected(this.getConsequenceIfSelected().clone());
        // Set after the other fields, so the copy gets an identity of its own instead of any code
        // super.copy() may have carried over.
        possibleAnswer.code = DomainObjectUtil.instance().getNextId();
        return possibleAnswer;
    }

    @Override
    public boolean isCompatible(IPossibleAnswer answer) {
        return this.code.equals(answer.getCode());
    }
    
    /**
     * Example: two answers with code 7 are equal regardless of title or position, while codes 7
     * and 8 are not; a null argument yields false.
     */
    @Override
    public boolean equals(Object answer) {
        if (answer !=null) {
            return this.code.equals(((IPossibleAnswer)answer).getCode());
        } else{
            return false;
        }
    }

}
