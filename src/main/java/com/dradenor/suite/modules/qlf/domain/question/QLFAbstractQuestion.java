/*
 * Persists a questionnaire question as a historized entity. Every history slice is a row in one
 * table, typed by OBJECT_TYPE and grouped with the other slices of the same question through the
 * pointer column FKQPOINTER_ID, which the three filters use to pick slices. The entity holds
 * multilanguage texts, scope sets, dependency rules, repetition bounds and a presentment type,
 * while subclasses supply the question type and visitor dispatch. copy() builds a separate
 * question with a new pointer and a prefixed name. createHistorizableObjectCopy() runs copy() and
 * then restores the original pointer and the unprefixed name, so its result is a new slice of the
 * same question. addDependency skips duplicates by comparing both endpoints and the answer value.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageTranslation;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFQuestionType;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.question.visitor.IQLFQuestionVisitor;
import com.dradenor.suite.modules.qlf.domain.question.visitor.IQLFQuestionVisitorWithResult;
import com.dradenor.suite.modules.qlf.domain.question.visitor.IQLFVisitable;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapter;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.Min;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Abstract question entity object
 * 
 */
@Entity(name="LSA_QUESTION")
@Filters({@Filter(name="historizableObjectFilterSliceOnDate")
		,@Filter(name="historizableObjectFilterLastReleasedSlice", condition="(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_QUESTION q where q.FKQPOINTER_ID = FKQPOINTER_ID group by q.FKQPOINTER_ID))")
		,@Filter(name="historizableObjectFilterLastSlice", condition="exists (select lq.id from LSA_QUESTION_LASTSLICE lq where lq.id = id)"),})
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "OBJECT_TYPE",discriminatorType=DiscriminatorType.STRING)
@XGOEntity(name="qlfBaseQuestion", keyAttributeString="[name]")
@Audited
public abstract class QLFAbstractQuestion extends BaseHisrorizableEntity<QLFQuestionPointer> implements IAbstractQuestion<QLFQuestionPointer>, ICommentable, IParticipantsSupport, IQLFVisitable {

	// Loaded eagerly in the same join and cascaded on persist, remove and Hibernate save-update,
	// so saving or deleting the question also saves or deletes its name texts; description and
	// questionAfterAnswer below are mapped the same way.
	@ManyToOne(fetch=FetchType.EAGER, cascade={CascadeType.PERSIST, CascadeType.REMOVE})
	@Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    @JoinColumn(name = "ML_NAME")
	@Attribute
	private QLFMultilanguageString name = new QLFMultilanguageString();

    @ManyToOne(fetch=FetchType.EAGER, cascade={CascadeType.PERSIST, CascadeType.REMOVE})
	@Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    @JoinColumn(name = "ML_DESCRIPTION")
	@Attribute
	private QLFMultilanguageString description = new QLFMultilanguageString();

    /**
     * The releaser (Account) for any released questions, null otherwise
     */
	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name="FKRELEASER_ID")
	@ForeignKey(name="FKLSAQRELEASER")
	private InternalAccount releaser;	
	
	/**
	 * Communication meta data object
	 */
	@Transient
	@Relation
	private Set<Comment> comments=new HashSet<Comment>();

	
	
	/**
	 * Information of question after answer for question before answer
	 */
	@ManyToOne(fetch=FetchType.EAGER, cascade={CascadeType.PERSIST, CascadeType.REMOVE})
	@Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    @JoinColumn(name = "ML_QAFTERAW")
	@Attribute
	private QLFMultilanguageString questionAfterAnswer = new QLFMultilanguageString();
	
	// Holds the chapter's pointer, not a chapter slice, and is loaded through a lazy proxy; being
	// not audited, revisions of the question do not record which chapter it belonged to.
	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKQLSACHPOINTER_ID")
    @ForeignKey(name = "FKQLSACHPOINTER")
	@NotAudited
    private QLFChapterPointer chapterPointer;
    
    
  	// Stored as the enum constant name in a column of up to 50 characters; new questions start
  	// with NONE.
  	@Column(name = "PREFILLINGRULE", length = 50)
  	@Enumerated(EnumType.STRING)
  	PrefillingRule prefillingRule = PrefillingRule.NONE;

	// Stored as the enum constant name like prefillingRule, defaulting to NONE.
	@Column(name = "UPDATERULE", length = 50)
 	@Enumerated(EnumType.STRING)
    UpdateRule updateRule = UpdateRule.NONE;
	
	// Shared references to material groups through the join table, loaded eagerly by a separate
	// select; its audit rows go to AUDIT_LSA_QUESTIONMG.
	@OneToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
    @JoinTable(name = "LSA_QUESTIONMATERIALGROUP", joinColumns = {
    		@JoinColumn(name = "FKLSA_QMG_QUESTION_ID", nullable = false)} , inverseJoinColumns = @JoinColumn(name = "FK_QMG_MG_ID"))
    @Relation
	@AuditJoinTable(name="AUDIT_LSA_QUESTIONMG", inverseJoinColumns =@JoinColumn(name="FK_QMG_MG_ID") )
    private Set<MaterialGroup> scopeMaterialGroups = new HashSet<MaterialGroup>();
	
	@OneToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
    @JoinTable(name = "LSA_QUESTIONORG", joinColumns = {
    		@JoinColumn(name = "FK_QORG_QUESTION_ID", nullable = false)} , inverseJoinColumns = @JoinColumn(name = "FK_QORG_ORG_ID"))
    @Relation
    private Set<Organization> scopeOrganizations = new HashSet<Organization>();
    
	
	// Boxed, so a NULL column value reads back as null rather than the default true.
	@Column(name = "ALLCONDITIONSMET")
    private Boolean allConditionsMustBeMet = true;
	// The Dependency rows carry FKLSADEPQPOINTER_ID themselves; with cascade ALL and
	// orphanRemoval, removing an entry from this set deletes its row, and the set is loaded in
	// batches of 50 questions.
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true, targetEntity = Dependency.class)
	@JoinColumn(name="FKLSADEPQPOINTER_ID")
	@Relation(relatedEntityClass=Dependency.class)
	@AuditJoinTable(name="AUDIT_QLFQUESTION_DEPQUESTION", inverseJoinColumns =@JoinColumn(name="QUESTION_ID") )
	@BatchSize(size=50)
    private Set<IDependency> dependsOnQuestions = new HashSet<IDependency>();
	
	// Optional lower bound; no range is enforced on it here.
	@Column(name="MINNUMBEROFREP")
	Integer minNumberOfRepetitions;

    // Bean Validation rejects values below 1 but accepts null, so an unset maximum passes
    // validation.
    @Min(1)
	@Column(name="MAXNUMBEROFREP")
	Integer maxNumberOfRepetitions;

	@Column(name="allowMultipleAnswers")
	boolean allowMultipleAnswers = false;

	// Every new question starts with its own presentment type, which is saved, refreshed and
	// removed with the question; the relation does not block deleting the presentment type.
	@ManyToOne(targetEntity=QLFQuestionPresentmentType.class, cascade = { CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE })
	@Fetch(FetchMode.SELECT)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
	@JoinColumn(name = "FKLSAQPRESENTTYPE_ID")
    @Relation(relatedEntityClass=QLFQuestionPresentmentType.class,
        forbiddenDeletion=Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
	IQuestionPresentmentType presentmentType = new QLFQuestionPresentmentType();

	public QLFAbstractQuestion() {
		super();
	}

	public QLFAbstractQuestion(Long id) {
		super(id);
	}

	// Property access lets the embedded history columns map onto validFrom, validTo and
	// HIST_STATUS, and puts the pointer in FKQPOINTER_ID, the column the slice filters group on.
	@Override
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "validFrom", column = @Column(name = "validFrom"))
							,@AttributeOverride(name = "validTo", column = @Column(name = "validTo"))
							,@AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS"))
							})
	@AssociationOverrides(value = {@AssociationOverride(name = "historizableObjectPointer",joinColumns = {@JoinColumn(name = "FKQPOINTER_ID")})})
	@Access(AccessType.PROPERTY)
	public HistoryDescription<QLFQuestionPointer> getHistoryDescription() {
		return historyDescription;
	}

	@Override
	public void setHistoryDescription(HistoryDescription<QLFQuestionPointer> historyDescription) {
		this.historyDescription = historyDescription;
	}

	@Override
	public QLFMultilanguageString getQuestionAfterAnswer() {
		return questionAfterAnswer;
	}

	@Override
	public void setQuestionAfterAnswer(QLFMultilanguageString questionAfterAnswer) {
		this.questionAfterAnswer = questionAfterAnswer;
	}

	@Override
	public IQuestionPresentmentType getPresentmentType() {
		return presentmentType;
	}

	public void setPresentmentType(IQuestionPresentmentType presentmentType) {
		this.presentmentType = presentmentType;
	}

	@Override
	public QLFAbstractQuestion copy() {

		// The superclass copy is cast back; the field-level copies below replace parts it may
		// still share with this instance.
		QLFAbstractQuestion copy = (QLFAbstractQuestion) super.copy();

		if (getQuestionAfterAnswer() != null) {
			copy.setQuestionAfterAnswer(getQuestionAfterAnswer().copy());
		}

		if (description != null) {
			copy.setDescription(getDescription().copy());
		}

		if (name != null) {
			// Prefixes every translation, e.g. a name "Size" becomes "Copy of Size"; the prefix is
			// added only when the name is not null.
			copy.setName(getCopyName("Copy of "));
		}

		if (presentmentType != null) {
			copy.setPresentmentType((IQuestionPresentmentType) getPresentmentType().copy());
		}
		// A new history description carrying only a newly coded pointer makes the copy a separate
		// question, not another slice of this one.
		HistoryDescription<QLFQuestionPointer> hd = new HistoryDescription<QLFQuestionPointer>();
		QLFQuestionPointer qlfQuestionPointer = new QLFQuestionPointer();
		qlfQuestionPointer.setCode(UniqueCodeUtil.getInstance().generateCode(qlfQuestionPointer));
		hd.setHistorizableObjectPointer(qlfQuestionPointer);
		copy.historyDescription = hd;
		copy.setDependsOnQuestions(new HashSet<IDependency>()); // add copy later

		if (dependsOnQuestions != null && dependsOnQuestions.size() > 0) {
			// Each dependency is copied and repointed at the copy as its depending question, so no
			// Dependency instance is shared between the two questions.
			for (IDependency dependency : dependsOnQuestions) {
				Dependency depCopy = (Dependency)dependency.copy();
				depCopy.setDepending(copy);
				copy.getDependsOnQuestions().add(depCopy);
			}
		}
		// New sets holding the same Organization and MaterialGroup references, so adding to or
		// removing from one question's scope leaves the other's unchanged.
		copy.setScopeOrganizations(new HashSet<Organization>());
		copy.getScopeOrganizations().addAll(getScopeOrganizations());
		copy.setScopeMaterialGroups(new HashSet<MaterialGroup>());
		copy.getScopeMaterialGroups().addAll(getScopeMaterialGroups());
		// A copy starts unreleased, with no releaser.
		copy.setReleaser(null);
		copy.setComments(CommentCopyUtil.getCopy(getComments(),copy));
		return copy;
	}

	@Override
	public IHistorizable<QLFQuestionPointer> createHistorizableObjectCopy() {
		@SuppressWarnings("unchecked")
		IAbstractQuestion copy = copy();
		copy.setName(getCopyName(""));
		copy.setHistoryDescription(historyDescription.copy());
		copy.getHistoryDescription().setHistorizableObjectPointer(getHistoryDescription().getHistorizableObjectPointer());
	    return copy;
	}

	public Set<MaterialGroup> getScopeMaterialGroups() {
		return scopeMaterialGroups;
	}

	public void setScopeMaterialGroups(Set<MaterialGroup> scopeMaterialGroups) {
		this.scopeMaterialGroups = scopeMaterialGroups;
	}

	public Set<Organization> getScopeOrganizations() {
		return scopeOrganizations;
	}

	public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
		this.scopeOrganizations = scopeOrganizations;
	}

	@Override
	public Boolean isAllConditionsMustBeMet() {
		return allConditionsMustBeMet;
	}

	@Override
	public void setAllConditionsMustBeMet(Boolean allConditionsMustBeMet) {
		this.allConditionsMustBeMet = allConditionsMustBeMet;
	}

	@Override
	public Set<IDependency> getDependsOnQuestions() {
		return dependsOnQuestions;
	}

	@Override
	public void setDependsOnQuestions(Set<IDependency> dependsOnQuestions) {
		this.dependsOnQuestions = dependsOnQuestions;
	}

	@Override
	public Integer getMinNumberOfRepetitions() {
		return minNumberOfRepetitions;
	}

	public void setMinNumberOfRepetitions(Integer minNumberOfRepetitions) {
		this.minNumberOfRepetitions = minNumberOfRepetitions;
	}

	@Override
	public Integer getMaxNumberOfRepetitions() {
		return maxNumberOfRepetitions;
	}

	public void setMaxNumberOfRepetitions(Integer maxNumberOfRepetitions) {
		this.maxNumberOfRepetitions = maxNumberOfRepetitions;
	}

	@Override
	public boolean isAllowMultipleAnswers() {
		return allowMultipleAnswers;
	}

	public void setAllowMultipleAnswers(boolean allowMultipleAnswers) {
		this.allowMultipleAnswers = allowMultipleAnswers;
	}

	// The base question keeps no instruction: the getter always returns null and the setter
	// discards its argument.
	public QLFMultilanguageString getInstruction() {
		return null;
	}

	public void setInstruction(QLFMultilanguageString instruction) {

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
	public QLFMultilanguageString getName() {
		return name;
	}

	@Override
	public void setName(QLFMultilanguageString name) {
		this.name = name;
	}

	public InternalAccount getReleaser() {
		return releaser;
	}

	public void setReleaser(InternalAccount releaser) {
		this.releaser = releaser;
	}

	public Set<Comment> getComments() {
		return comments;
	}

	public void setComments(Set<Comment> comments) {
		this.comments = comments;
	}
	
	// Copies the name and puts the prefix in front of every translation, using "" for a null
	// translation; e.g. {en:"Size", de:null} with "Copy of " gives {en:"Copy of Size", de:"Copy of
	// "}. A name with no translations gets one entry, holding only the prefix, in the current
	// language for "qlf-module". getName() must not be null.
	protected QLFMultilanguageString getCopyName(String prefix) { 
		QLFMultilanguageString nameCopy = getName().copy();
		if (!nameCopy.getMultilanguageSet().isEmpty()) {
			for (QLFMultilanguageTranslation translation : nameCopy.getMultilanguageSet()) {
				translation.setTranslation(prefix + (translation.getTranslation() == null ? "" : translation.getTranslation() ) );
			}
		} else {
			nameCopy.addTranslation(LanguageUtil.getInstance().getCurrentLanguage("qlf-module"), prefix);
		}
		 return nameCopy;
	}

	public QLFChapterPointer getChapterPointer() {
		return chapterPointer;
	}

	public void setChapterPointer(QLFChapterPointer chapterPointer) {
		this.chapterPointer = chapterPointer;
	}
	
	@Relation(relatedEntityClass=QLFChapter.class)
	public IChapter getChapter(){
		if (this.chapterPointer!=null) {
			return chapterPointer.getChapter();
		}
			return null;
	}
	
	// Keeps the pointer from the chapter's history description; passing null clears the link.
	public void setChapter(IChapter chapter) {
		if (chapter!=null) {
			this.chapterPointer = chapter.getHistoryDescription().getHistorizableObjectPointer();
		}
		else
		{
			this.chapterPointer=null;
		}		
	}

	@Override
	public PrefillingRule getPrefillingRule() {
		return prefillingRule;
	}

	public void setPrefillingRule(PrefillingRule prefillingRule) {
		this.prefillingRule = prefillingRule;
	}

	@Override
	public UpdateRule getUpdateRule() {
		return updateRule;
	}

	public void setUpdateRule(UpdateRule updateRule) {
		this.updateRule = updateRule;
	}
	
	/**
	 * Method for add dependency with questions. If the dependency is exists - do nothing and return false, else return true
	 * 
	 * @param newDep - candidate to add list of dependencies
	 * @return true if the dependency was added
	 */
	@Override
	public boolean addDependency(IDependency newDep) {
		
		// If dependsOnQuestions is null, nothing is stored, yet the method still returns true
		// because exists stays false.
		boolean exists = false;
		
		if (dependsOnQuestions != null) {
			// A match needs equal dependsOn, equal depending and an equal answer value, so
			// newDep.getDependsOn() and newDep's answer value must not be null, or equals throws
			// NullPointerException.
			for (IDependency dependency : dependsOnQuestions) {
				
				// if both dependencies are equal to each other
				if ((((Object) newDep.getDependsOn()).equals(dependency.getDependsOn())) && (((Object) newDep.getDepending()).equals(dependency.getDepending())) 
						&& (getDependencyAnswerValue(newDep).equals(getDependencyAnswerValue(dependency)))) {
					exists = true;
					break;
				}
			}
				
			if (!exists) {
				dependsOnQuestions.add(newDep);
			}
		}
		
		return !exists;
	}

	private Object getDependencyAnswerValue(IDependency dependency) {
		// Casts dependsOn to QLFQuestionPointer and checks the answer format of the question it
		// points to. For a character-format question that has a regular expression, the expression
		// is the compared value; e.g. a regex "^A" with value "B" compares as "^A". In every other
		// case the plain value is used.
		if ((((QLFQuestionPointer) dependency.getDependsOn()).getQuestion().getExpectedFormatForAnswer() instanceof QLFCharacter)
				&& (dependency.getRegularExpression()!=null)) {
            return dependency.getRegularExpression();
		}else{
			return dependency.getValue();
		}

	}

	// Mapped as a non-null CHANGEDATE column and left out of optimistic locking, so a change to
	// this date alone does not raise the version.
	@Override
	@Access(value = AccessType.PROPERTY)
	@Column(name = "CHANGEDATE", nullable = false)
	@OptimisticLock(excluded = true)
	public Date getChangeDate() {
		return super.getChangeDate();
	}

	// Each concrete question reports its own type.
	public abstract QLFQuestionType getQlfQuestionType();

	// Double dispatch: each subclass calls the visitor method that matches its own type.
	@Override
	public abstract void accept(IQLFQuestionVisitor visitor);

	@Override
  public abstract Object accept(IQLFQuestionVisitorWithResult visitor);
}
