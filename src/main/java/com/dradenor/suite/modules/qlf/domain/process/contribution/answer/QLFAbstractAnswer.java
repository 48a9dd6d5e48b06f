/*
 * Models one node of a tree of questionnaire answers, stored in a single table and linked to its
 * question, its responder contribution, its parent and its included child answers. Derived flags
 * are cached lazily in transient Boolean fields, and cleanCachedValues resets them whenever
 * setAnswer changes the value. Consequences are gathered from the leaves upward: a node with
 * children takes the union of its children's sets, and a leaf picks the filled or empty
 * consequence of its question's constraint. getScore, hasKO and hasAttention all read that set,
 * while toString renders the subtree in position order and isSame compares two trees position by
 * position.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Target;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Every answer subtype shares the one LSA_ANSWER table and is told apart by the OBJECT_TYPE
 * column, so each subclass needs its own discriminator value, as the attachment answer does with
 * "A".
 */
@Entity(name = "LSA_ANSWER")
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@RelatedEntity(name = "qlfAbstractAnswer", XGOClass = AbstractInquiry.class)
@DiscriminatorValue(value = "B") //B like Base, this class represents an abstract class
@Audited
public class QLFAbstractAnswer<T>
	extends DomainObjectVersionable
	implements IAbstractAnswer<T>
{

	@Column(name = "ANSWER_DATE")
	private Date answerDate;

	/**
	 * Key for finding a child through getAnswer(Long) and for ordering children in
	 * getSortedIncludedAnswers; it should be unique among siblings.
	 */
	@Column(name = "AW_POSITION")
	Long position;

	@ManyToOne(targetEntity = QLFResponderContribution.class)
	@Fetch(FetchMode.SELECT)
	@JoinColumn(name = "FKLSAAWRC_ID")
	@Target(QLFResponderContribution.class)
	@Relation(relatedEntityClass = QLFResponderContribution.class)
	private IAbstractResponderContribution responderContribution;

	/**
	 * Owning side of the parent link through FKLSAAWPARENT_ID, the same column the parent field
	 * maps. Cascade ALL with orphanRemoval means a child removed from this set is deleted on
	 * flush, and a saved parent saves its whole subtree.
	 */
	@OneToMany(targetEntity = QLFAbstractAnswer.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "FKLSAAWPARENT_ID")
	@Fetch(FetchMode.SUBSELECT)
	@Relation(relatedEntityClass = QLFAbstractAnswer.class)
        @AuditJoinTable(name = "AUDIT_QLFANSWER_ANSWER", inverseJoinColumns = {@JoinColumn(name = "ANSWER_ID")})
	Set<IAbstractAnswer> includedAnswers = new HashSet<>();

        @ManyToOne(targetEntity = QLFAbstractAnswer.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "FKLSAAWPARENT_ID")
	@Relation(relatedEntityClass = QLFAbstractAnswer.class)
	@NotAudited
	IAbstractAnswer parent;

	@ManyToOne(targetEntity = QLFAbstractQuestion.class)
	@JoinColumn(name = "FKLSAAWQUESTION_ID")
	@Relation(relatedEntityClass = QLFAbstractQuestion.class)
        private IAbstractQuestion question;

        /**
         * Transient in this class; a subclass maps it through a property-access getter, as the
         * attachment answer does with AW_NUMERIC.
         */
        @Transient
        @TransientField
	private T answer;
        
        @Column(name ="is_different_from_answers")
        @NotAudited
        private boolean isDifferentFromAnswers = false;
        
        @Column(name ="is_dif_from_prev_answer")
        @NotAudited
        private boolean isDifferentFromPreviousAnswer = false;
        
        @Column(name = "AW_CODE")
        @NotAudited
        private Long answerCode;
	
	/**
	 * Cache flags: null means not yet computed. They are filled on first read and reset to null by
	 * cleanCachedValues.
	 */
	@Transient
        @TransientField
	Boolean hasKO = null;

	@Transient
	@TransientField
	Boolean hasAttention = null;

	@Transient
	@TransientField
	Boolean isParentAnsweredNotEmpty = null;

	@Transient
	@TransientField
	Boolean isAnsweredNotEmpty = null;

	@Transient
	@TransientField
	Boolean isAnswered = null;
        
        /**
         * Persisted, and true by default for a newly created answer.
         */
        @Column(name = "is_visible")
        @NotAudited
        @TransientField
        private Boolean isQuestionVisible = true;

    public QLFAbstractAnswer( Long poID )
    {
        super( poID );
    }

    public QLFAbstractAnswer()
    {
    }

	@Override
	public T getAnswer()
	{
		return answer;
	}

	@Override
	public void setAnswer( T answer )
	{
		this.answer = answer;
		// The emptiness and consequence flags derive from answer, so without this reset the old
		// flags would still be returned after a change.
		cleanCachedValues();
	}

	/* Resets the cached evaluation flags here and in all parent answers */
	protected void cleanCachedValues()
	{
		hasKO = null;
		isAnsweredNotEmpty = null;
		isAnswered = null;
		isParentAnsweredNotEmpty = null;
		hasAttention = null;
		// The walk goes upward to the root. The root then clears the flags of all its descendants
		// that depend on the state of their ancestors.
		if ( getParent() != null )
		{
			(( QLFAbstractAnswer ) getParent()).cleanCachedValues();
		}
		else
		{
			// Example: for root R > A > B, setting B's answer clears all five flags on B, A and R;
			// R then clears hasKO, hasAttention and isParentAnsweredNotEmpty on A, B and every
			// sibling.
			cleanDescendantCachedValues();
		}
	}

	/* Resets the ancestor-dependent cached flags in all included answers */
	private void cleanDescendantCachedValues()
	{
		// isAnsweredNotEmpty is left alone on children because it depends only on the child's own
		// subtree, which is unchanged by a change elsewhere in the tree.
		if ( includedAnswers != null )
		{
			for ( IAbstractAnswer includedAnswer : includedAnswers )
			{
				// Every child must be a QLFAbstractAnswer, otherwise this cast throws
				// ClassCastException.
				QLFAbstractAnswer child = ( QLFAbstractAnswer ) includedAnswer;
				child.hasKO = null;
				child.hasAttention = null;
				child.isParentAnsweredNotEmpty = null;
				child.cleanDescendantCachedValues();
			}
		}
	}

	public IAbstractResponderContribution getResponderContribution()
	{
		return responderContribution;
	}

	public void setResponderContribution( IAbstractResponderContribution responderContribution )
	{
		this.responderContribution = responderContribution;
	}

	public Long getPosition()
	{
		return position;
	}

	public void setPosition( Long position )
	{
		this.position = position;
	}

	public Set<IAbstractAnswer> getIncludedAnswers()
	{
		return includedAnswers;
	}

	public void setIncludedAnswers( Set<IAbstractAnswer> includedAnswers )
	{
		this.includedAnswers = includedAnswers;
	}

	/**
	 * Creates the set when it is null, and sets the child's parent before adding it so that both
	 * mappings of FKLSAAWPARENT_ID agree.
	 */
	public void addIncludedAnswer( IAbstractAnswer includedAnswer )
	{
		if ( includedAnswers == null )
			includedAnswers = new HashSet<IAbstractAnswer>();
		includedAnswer.setParent( this );
		includedAnswers.add( includedAnswer );
	}

	public void removeIncludedAnswer( IAbstractAnswer includedAnswer )
	{
		// Only acts on a contained child, so a stranger's parent link is never cleared; once
		// removed, orphanRemoval deletes the child on flush.
		if ( includedAnswers != null && includedAnswers.contains( includedAnswer ) )
		{
			includedAnswer.setParent( null );
			includedAnswers.remove( includedAnswer );
		}
	}

    //By Declaration class has idea of consequences of the answers
    //And by definition answer knows about its Question and if is compound some answer has no definition in Questions in intermediate levels

    /*
     In this approach answer object can returns set of consequences
     In the base case returns one for answer if is not empty and if is empty
     In case of complex questions if has included answers returns its consequences and if not als base case
     TODO: Intermediate answers with child answers are NOT CHECKED for NOT NULL definition if there are consequences in the last level parent
    */
	public Set<AnswerConsequences> getAnswerConsequences()
	{
		Set<AnswerConsequences> answerConsequenceses = new HashSet<>();
		IAnswerConstraint objectConstraint = null;
		boolean repeating = false;
		
		// With children present, this node's own constraint is ignored. Consequences that are
		// equal collapse into one HashSet entry, so getScore counts such a consequence once.
		if ( includedAnswers != null && includedAnswers.size() > 0 )
		{
			for ( IAbstractAnswer includedAnswer : includedAnswers )
			{
				answerConsequenceses.addAll( includedAnswer.getAnswerConsequences() );
			}
			return answerConsequenceses;
		}

		// A simple question supplies its expected format and its multiple-answer setting; a
		// complex question supplies its answer constraint and is always treated as repeating.
		if ( getQuestion() instanceof QLFQuestion )
		{
			objectConstraint = getQuestion().getExpectedFormatForAnswer();
			repeating = getQuestion().isAllowMultipleAnswers();
		}
		else if ( getQuestion() instanceof QLFComplexQuestion )
		{
			objectConstraint = ( ( QLFComplexQuestion ) getQuestion() ).getAnswerConstraint();
			repeating = true;
		}


		if ( isAnsweredNotEmpty() )
		{
			if ( objectConstraint.getConsequenceIfFilled().isActive() )
			{
				answerConsequenceses.add( objectConstraint.getConsequenceIfFilled() );
			}
		}
		else
		{
			// For a repeating empty answer, isParentAnsweredNotEmpty looks at the root. If another
			// leaf under the root is filled, no empty consequence is added; if the whole tree is
			// empty, it is added. A root itself counts as having a non-empty parent.
			if ( (! repeating)  || ( repeating && (! isParentAnsweredNotEmpty( getParent() ) ) ) ) //U condizioni di multirisposta vuota, penalizza se padre risopsta ma non presenta risposte
				if ( objectConstraint.getConsequenceIfEmpty().isActive() )
				{
					answerConsequenceses.add( objectConstraint.getConsequenceIfEmpty() );
				}
		}
		return answerConsequenceses;
	}

	@Override
	public Integer getScore()
	{
		// Stays null when no consequence carries a score, which separates no score from zero.
		// Example: scores 3, null and -1 give 2.
		Integer score = null;
		for ( AnswerConsequences answerConsequences : getAnswerConsequences() )
		{
			if ( answerConsequences.getScore() != null )
			{
				if ( score == null )
				{
					score = 0;
				}
				score += answerConsequences.getScore();
			}
		}
		return score;
	}

	@Override
	public boolean hasKO()
	{
		// Computed once from getAnswerConsequences and true if any consequence is KO; it keeps its
		// value until cleanCachedValues runs.
		if ( hasKO == null )
		{
			boolean hasKOTemp = false;
			for ( AnswerConsequences answerConsequences : getAnswerConsequences() )
			{
				if ( answerConsequences.isKO() )
				{
					hasKOTemp = true;
				}
			}
			hasKO = hasKOTemp;
		}
		return hasKO;
	}

	@Override
	public boolean hasAttention()
	{
		// Same caching pattern as hasKO, for attention consequences.
		if ( hasAttention == null )
		{
			boolean hasAttentionTemp = false;
			for ( AnswerConsequences answerConsequences : getAnswerConsequences() )
			{
				if ( answerConsequences.isAttention() )
				{
					hasAttentionTemp = true;
				}
			}
			hasAttention = hasAttentionTemp;
		}
		return hasAttention;
	}

	public IAbstractQuestion<?> getQuestion()
	{
		return question;
	}

	public void setQuestion( IAbstractQuestion question )
	{
		this.question = question;
	}

	public Date getAnswerDate()
	{
		return answerDate;
	}

	public void setAnswerDate( Date answerDate )
	{
		this.answerDate = answerDate;
	}

	/**
	 * Linear scan returning the first child whose position equals the argument, or null. Each
	 * child's position must be non-null. equals is used rather than == because boxed Longs outside
	 * -128 to 127 are separate objects.
	 */
	public IAbstractAnswer getAnswer( Long position )
	{
		if ( includedAnswers != null )
        {
            IAbstractAnswer ans;
            Iterator iterator = includedAnswers.iterator();
	        while ( iterator.hasNext() )
	        {
		        ans = ( IAbstractAnswer ) iterator.next();
		        if ( ans.getPosition().equals( position ) )
		        {
			        return ans;
		        }
	        }
		}
		return null;
	}
        
        /**
     * Returns a set of this answer included answers sorted ascending by position value.
     * Is used to sort the answers when retrieving this answer used and included in other answer includedAnswers list which can 
     * overwrite the sorting option.
     *
     * @return  sorted set of included answers 
     */
    public TreeSet<IAbstractAnswer> getSortedIncludedAnswers() {
        
        // Children that the comparator ranks as equal keep only one entry, since a TreeSet drops
        // any element that compares as 0.
        if(includedAnswers != null && ! includedAnswers.isEmpty()) {
            TreeSet<IAbstractAnswer> sortedIncludedAnswers = new TreeSet(new PositionComparator());
            sortedIncludedAnswers.addAll(this.includedAnswers);
            return sortedIncludedAnswers;
        } else {
            return new TreeSet();
        }
    }

	@Override
	public IAbstractAnswer copy()
	{
		// The copy drops the responder contribution and gets a fresh child set. Each child is
		// deep-copied through addIncludedAnswer, so every copied child points to the copy as its
		// parent, not to the original.
		QLFAbstractAnswer copy = (QLFAbstractAnswer)super.copy();
		copy.setIncludedAnswers( null );
		copy.setResponderContribution( null );
		copy.includedAnswers = new HashSet<>();

		for ( IAbstractAnswer includedAnswer : this.includedAnswers )
		{
			IAbstractAnswer copyIncludedAnswer = ( IAbstractAnswer ) includedAnswer.copy();
			copy.addIncludedAnswer( copyIncludedAnswer );
		}
		return copy;
	}

	/**
	 * Climbs to the topmost ancestor and returns its isAnsweredNotEmpty. Example: for leaf C under
	 * B under root R, the call with B recurses with R, which has no parent, so R decides. A null
	 * argument yields true. Once cached, the argument is ignored.
	 */
	protected boolean isParentAnsweredNotEmpty( IAbstractAnswer parent )
	{
		if ( isParentAnsweredNotEmpty == null )
		{
			boolean notEmpty = true;
			if ( parent != null )
			{
				if ( parent.getParent() != null )
				{
					notEmpty = isParentAnsweredNotEmpty( parent.getParent() );
				}
				else
				{
					notEmpty = parent.isAnsweredNotEmpty();
				}
			}
			isParentAnsweredNotEmpty = notEmpty;
		}
		return isParentAnsweredNotEmpty;
	}

	public boolean isAnsweredNotEmpty()
	{
		// With children, the result is true as soon as any child is non-empty; a leaf only checks
		// that its answer is non-null. The result is cached either way.
		if ( isAnsweredNotEmpty == null )
		{
			if ( includedAnswers != null && includedAnswers.size() > 0 )
			{
			    IAbstractAnswer includedAnswer;
			    Iterator iterator = includedAnswers.iterator();
			    while (iterator.hasNext()){
				    includedAnswer = (IAbstractAnswer) iterator.next();
				    if ( includedAnswer.isAnsweredNotEmpty() )
				    {
					    isAnsweredNotEmpty = true;
					    return isAnsweredNotEmpty;
				    }
                                }
				isAnsweredNotEmpty = false;
			}
			else
			{
				isAnsweredNotEmpty = answer != null;
			}
		}
		return isAnsweredNotEmpty;
	}

    /**
     * May be null only at the root; getRootParent and the cache reset both stop there.
     */
    @Override
    public IAbstractAnswer getParent() {
        return parent;
    }

    @Override
    public void setParent(IAbstractAnswer parent) {
        this.parent = parent;
    }

    @Override
    public boolean isDifferentFromAnswers() {
        return isDifferentFromAnswers;
    }

    @Override
    public void setDifferentFromAnswers(boolean differentFromAnswers) {
        this.isDifferentFromAnswers = differentFromAnswers;
    }

    @Override
    public boolean isDifferentFromPreviousAnswer() {
        return isDifferentFromPreviousAnswer;
    }

    @Override
    public void setDifferentFromPreviousAnswer(boolean differentFromPreviousAnswer) {
        this.isDifferentFromPreviousAnswer = differentFromPreviousAnswer;
    }

    @Override
    public Long getAnswerCode() {
        return answerCode;
    }

    @Override
    public void setAnswerCode(Long answerCode) {
        this.answerCode = answerCode;
    }
    
    @Override
    public boolean isSame(IAbstractAnswer answer) {
        // This node's set must be non-null, and the other answer must have a child at each of this
        // node's positions, or the lookup returns null. Two children that are both empty count as
        // equal, whether they were blanked or removed.
        if(this.includedAnswers.size()>0){
            if(this.includedAnswers.size() == answer.getIncludedAnswers().size()){
                for(IAbstractAnswer incAnswer:this.includedAnswers){
                    //if answer for a question is empty it can be cealed or deleted from tree of answers so both cases should be considered
                    if(incAnswer.isAnsweredNotEmpty() && answer.getAnswer(incAnswer.getPosition()).isAnsweredNotEmpty()){
                        if (!(incAnswer.getAnswer().equals(answer.getAnswer(incAnswer.getPosition()).getAnswer()))) return false;
                    }else if(incAnswer.isAnsweredNotEmpty() || answer.getAnswer(incAnswer.getPosition()).isAnsweredNotEmpty()){
                        return false;
                    }
                }
                return true;
            }else{
                return false;
            }
        }else{
            // && binds tighter than ||, so this reads as: both non-empty with equal values, or
            // both empty.
            if((answer.isAnsweredNotEmpty()) && (this.isAnsweredNotEmpty()) && (answer.getAnswer().equals(this.getAnswer())) 
              || (!answer.isAnsweredNotEmpty()) && (! this.isAnsweredNotEmpty())) return true;
            else return false;
        }        
    }
    
    @Override
    public String toString() {
        StringBuilder answerString = new StringBuilder();
        // Layout for a complex question with multiple answers: a second-level node wraps its
        // grandchildren, or the children that have none, in parentheses.
        if(this.getQuestion() instanceof QLFComplexQuestion) {
            if(this.getQuestion().isAllowMultipleAnswers()) {
                // Example: grandchildren "a" and "b" build "( a, b," and then "( a, b)".
                // replaceAll strips every "()", so a group with no filled entries renders as an
                // empty string.
                if(getParent() != null && getParent().getParent() == null) {
                    if ( includedAnswers != null && !includedAnswers.isEmpty() ) {
                        answerString.append("(");
                        Iterator iterator = getSortedIncludedAnswers().iterator();
                        IAbstractAnswer constituentAnswer;
                        Iterator iteratorI;
                        IAbstractAnswer includedAnswer;
                        while (iterator.hasNext()){
                            constituentAnswer = (IAbstractAnswer) iterator.next();
                            if (constituentAnswer.getIncludedAnswers() != null && ! constituentAnswer.getIncludedAnswers().isEmpty() ) {
                                iteratorI = constituentAnswer.getSortedIncludedAnswers().iterator();
                                while (iteratorI.hasNext()){
                                    includedAnswer = (IAbstractAnswer) iteratorI.next();
                                    if ( includedAnswer.getAnswer() != null && ! includedAnswer.toString().isEmpty()) {
                                        answerString.append(" ").append( includedAnswer.toString()).append(",");
                                    }
                                }                                    
                            } else {
                                if( constituentAnswer.getAnswer() != null && ! constituentAnswer.toString().isEmpty()) {
                                    answerString.append(" ").append( constituentAnswer.toString()).append(",");
                                }
                            }
                        }
                        
                        if( answerString.length()>0 && answerString.lastIndexOf(",") == answerString.length()-1 )
                            answerString.deleteCharAt(answerString.length() -1);
                        answerString.append(")");
                    }
                    if(answerString.length() > 0) {
                        answerString = new StringBuilder(answerString.toString().replaceAll("\\(\\)", ""));
                    }
                } else {
                    // At the root or deeper than the second level, the children's texts are joined
                    // with "," and no spaces or parentheses.
                    if ( includedAnswers != null && ! includedAnswers.isEmpty()) {
                        Iterator iterator = getSortedIncludedAnswers().iterator();
                        IAbstractAnswer constituentAnswer;
                        while (iterator.hasNext()){
                            constituentAnswer = (IAbstractAnswer) iterator.next();
                            if( ! constituentAnswer.toString().isEmpty()) {
                                answerString.append(constituentAnswer.toString()).append(",");
                            }
                        }
                        if(answerString.length() > 0 && answerString.lastIndexOf(",") == answerString.length()-1)
                            answerString.deleteCharAt(answerString.length()-1);
                    } 
                }
                
            }  else {//not allowed to multiple answers
                // Only the root of a single-answer complex question renders, in the same
                // parenthesised form; any other node of it returns "".
                if ( getParent() == null && includedAnswers != null && ! includedAnswers.isEmpty()) {
                    answerString.append("(");
                Iterator iterator = getSortedIncludedAnswers().iterator();
                IAbstractAnswer constituentAnswer;
                Iterator iteratorI;
                IAbstractAnswer includedAnswer;
                while (iterator.hasNext()){                    
                    constituentAnswer = (IAbstractAnswer) iterator.next();
                    if( constituentAnswer.getIncludedAnswers() != null && ! constituentAnswer.getIncludedAnswers().isEmpty() ) {
                        iteratorI = constituentAnswer.getSortedIncludedAnswers().iterator();
                        while (iteratorI.hasNext()){
                            includedAnswer = (IAbstractAnswer) iteratorI.next();
                            if ( includedAnswer.getAnswer() != null && ! includedAnswer.toString().isEmpty()) {
                                answerString.append(" ").append( includedAnswer.toString()).append(",");
                            }
                        }
                    } else {
                        if( constituentAnswer.getAnswer() != null && ! constituentAnswer.toString().isEmpty()) {
                            answerString.append(" ").append( constituentAnswer.toString()).append(",");
                        }
                    }
                }
                
                if( answerString.length()>0 && answerString.lastIndexOf(",") == answerString.length()-1 )
                    answerString.deleteCharAt(answerString.length() -1);
                answerString.append(")");
                if(answerString.length() > 0) {
                    answerString = new StringBuilder(answerString.toString().replaceAll("\\(\\)", ""));
                }
                }
            }
        } else { //not complex question
            // Example: children "x" and "y" give " x; y;", the last ";" is dropped, and trim
            // yields "x; y". A leaf uses its value's own toString, or "" when it is null.
            if ( includedAnswers != null && ! includedAnswers.isEmpty()) {
                Iterator iterator = getSortedIncludedAnswers().iterator();
                IAbstractAnswer includedAnswer;
                while (iterator.hasNext()){
                    includedAnswer = (IAbstractAnswer) iterator.next();
                    if(! includedAnswer.toString().isEmpty()) {
                        answerString.append(" ").append(includedAnswer.toString()).append(";");
                    }
                }
            } else
                answerString.append(answer != null ? answer.toString() : "");
            if(answerString.length() > 0 && answerString.lastIndexOf(";") == answerString.length() -1)
                answerString  = answerString.deleteCharAt(answerString.length() -1);
        }
        return answerString.toString().trim();
    }

    @Override
    public IAbstractAnswer getRootParent() {
        return getParentRecursively(this);
    }
    
    /**
     * Recursion depth equals the answer's depth in the tree.
     */
    private IAbstractAnswer getParentRecursively(IAbstractAnswer answer) {
        if(answer.getParent() == null) {
            return answer;
        } else 
            return getParentRecursively(answer.getParent());
    }
    
    /**
     * getIncludedAnswers must not return null; a child counts when its isAnsweredNotEmpty is true.
     */
    public int countNotEmptyIncludedAnswers() {
        int count = 0;
        for(Object ans:this.getIncludedAnswers()) {
            if(((IAbstractAnswer)ans).isAnsweredNotEmpty()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void setQuestionVisible(Boolean questionVisible) {
        this.isQuestionVisible = questionVisible;
    }

    @Override
    public Boolean isQuestionVisible() {
        return isQuestionVisible;
    }
}
