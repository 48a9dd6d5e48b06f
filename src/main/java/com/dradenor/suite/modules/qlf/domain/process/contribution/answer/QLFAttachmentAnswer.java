/*
 * Represents an attachment-type answer row under discriminator "A". Its numeric value is stored in
 * AW_NUMERIC and its attachment codes in AW_CODES, while titles, file names and descriptions live
 * only in memory. It overrides rendering, consequence selection and emptiness: a positive value
 * counts as answered, a leaf renders as its titles, and consequences come straight from the
 * question's expected format.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@DiscriminatorValue(value = "A")
@RelatedEntity( name = "qlfAttachmentAnswer", XGOClass = AbstractInquiry.class)
@Audited
public class QLFAttachmentAnswer
    extends QLFAbstractAnswer<Integer>
    implements ISpecificValidationAndSaveAnswer
{
    /**
     * Held only in memory; toString shows these titles for a leaf.
     */
    @Transient
    @TransientField
    String            attachmentsTitles;
    
    /**
     * The only attachment metadata persisted; the title, file name and description fields are lost
     * on reload unless filled again.
     */
    @Column(name = "AW_CODES")
    @NotAudited
    String            attachmentCodes;
    
    @Transient
    @TransientField
    String            attachmentsFileNames;
    
    @Transient
    @TransientField
    String            attachmentsDescriptions;
    
    public QLFAttachmentAnswer()
    {
    }

    public QLFAttachmentAnswer( Long poID )
    {
        super( poID );
    }

    public String getAttachmentsTitles()
    {
        return attachmentsTitles;
    }

    public void setAttachmentsTitles( final String attachmentsTitles )
    {
        this.attachmentsTitles = attachmentsTitles;
    }

    public String getAttachmentsFileNames()
    {
        return attachmentsFileNames;
    }

    public void setAttachmentsFileNames( final String attachmentsFileNames )
    {
        this.attachmentsFileNames = attachmentsFileNames;
    }

    public String getAttachmentsDescriptions()
    {
        return attachmentsDescriptions;
    }

    public void setAttachmentsDescriptions( final String attachmentsDescriptions )
    {
        this.attachmentsDescriptions = attachmentsDescriptions;
    }

    public String getAttachmentCodes()
    {
        return attachmentCodes;
    }

    public void setAttachmentCodes( final String attachmentCodes )
    {
        this.attachmentCodes = attachmentCodes;
    }
    
    /**
     * Property access makes the persistence layer read and write the value through the getter and
     * setter. Each load therefore passes through the base setAnswer, which also resets the cached
     * flags.
     */
    @Access(javax.persistence.AccessType.PROPERTY)
    @Column(name =  "AW_NUMERIC")
    @Attribute
    @Override
    public Integer getAnswer()
    {
        return super.getAnswer();
    }
    
    @Override
    public String toString() {
        // An intermediate node with children is rendered by the base class; a leaf prints its
        // titles, or "" when they are null.
        if(includedAnswers != null && ! includedAnswers.isEmpty()) {//in case of intermediate level
            return super.toString();
        } else 
            return (getAttachmentsTitles() != null ? getAttachmentsTitles() : "");
    }
    
    @Override
    public Set<AnswerConsequences> getAnswerConsequences() {
        Set<AnswerConsequences> answerConsequenceses = new HashSet<>();
        // Unlike the base class, this ignores children and skips the repeating and parent check:
        // an empty attachment answer always gets the empty consequence when it is active. The
        // question must be non-null.
        if(isAnsweredNotEmpty()) {
            if(getQuestion().getExpectedFormatForAnswer().getConsequenceIfFilled().isActive()){
                answerConsequenceses.add( getQuestion().getExpectedFormatForAnswer().getConsequenceIfFilled() );
            }
        } else {
            if(getQuestion().getExpectedFormatForAnswer().getConsequenceIfEmpty().isActive()) {
                answerConsequenceses.add( getQuestion().getExpectedFormatForAnswer().getConsequenceIfEmpty() );
            }
        }
        
        return answerConsequenceses;
    }
    
    @Override
    public boolean isAnsweredNotEmpty()
    {
        // A positive value counts as answered straight away and bypasses the cached flag;
        // otherwise the base rules decide, from the children or the null check.
        if (getAnswer() != null && getAnswer() > 0) {
            return true;
        } else 
            return super.isAnsweredNotEmpty();
    }
}
