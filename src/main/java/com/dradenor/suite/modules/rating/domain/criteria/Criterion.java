/*
 * A persisted, audited entity for one time slice of a rating question, tied to its lasting
 * identity through a QuestionPointer in the FKQPOINTER_ID column. Each slice carries multilanguage
 * name, description and instruction, an answer constraint, flags for comments, N/A and
 * attachments, presentation score settings, material group and organization scope sets, a chapter
 * link and a releaser. Hibernate filters on the class decide which slices a session loads. Two
 * copy paths exist: createHistorizableObjectCopy makes another slice of the same question, while
 * copy() builds a separate question with a new pointer and code.
 */
package com.dradenor.suite.modules.rating.domain.criteria;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.rating.definition.RatingModule;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.services.EvaCopyUtil;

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
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

@Entity(name = "QUESTION")
@Filters({
		// Slice filters: the last-released filter keeps, per FKQPOINTER_ID, only the row whose
		// validFrom equals the greatest validFrom of that pointer, so rows with null validFrom
		// never pass; the last-slice filter keeps rows whose id is listed in QUESTION_LASTSLICE;
		// the on-date filter gives no condition here.
		@Filter(name = "historizableObjectFilterSliceOnDate"),
		@Filter(
			name = "historizableObjectFilterLastReleasedSlice",
			condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from Question q where q.FKQPOINTER_ID = FKQPOINTER_ID " +
					"group by q.FKQPOINTER_ID))"),
		@Filter(
			name = "historizableObjectFilterLastSlice",
			condition = "exists (select lq.id from QUESTION_LASTSLICE lq where lq.id = id)") })
@Audited
@XGOEntity(name = "criterion", keyAttributeString = "[name]")
public class Criterion extends BaseHisrorizableEntity<QuestionPointer>
		implements
			IAbstractQuestion,
			IParticipantsSupport,
			IEvaConfigScope {

	// Property paths for queries and metadata; CODE walks through the history description to the
	// pointer, because the code is stored on QuestionPointer and not on this table.
	public static final String CODE = "historyDescription.historizableObjectPointer.code";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String INSTRUCTION = "instruction";
	public static final String ALLOW_NA = "allowNA";
	public static final String ALLOW_COMMENT = "allowComment";
	public static final String ALLOW_ATTACHMENT = "allowAttachment";
	public static final String COMMENT_FOR_NA = "commentForNA";
	public static final String COMMENT_FOR_SCORE = "commentForScore";
	public static final String EXPECTED_FORMAT_FOR_ANSWER = "expectedFormatForAnswer";
	public static final String CHAPTER = "chapter";

	// Loaded eagerly with a join; JPA persist/remove plus Hibernate SAVE_UPDATE make the
	// multilanguage row be saved and deleted with this slice. It starts non-null, and
	// createHistorizableObjectCopy calls name.copy() without a check, so it must be non-null
	// before that call.
	@ManyToOne(fetch=FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
	@Fetch(FetchMode.JOIN)
	@Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "ML_NAME")
	@Attribute
	private EVAMultilanguageString name = new EVAMultilanguageString();

	@ManyToOne(fetch=FetchType.EAGER, cascade = { CascadeType.PERSIST,
			CascadeType.REMOVE })
	@Fetch(FetchMode.JOIN)
	@Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "ML_DESCRIPTION")
	@Attribute
	private EVAMultilanguageString description = new EVAMultilanguageString();

	// The unique join column lets each constraint row belong to only one slice; null is allowed in
	// the column, and getExpectedFormatForAnswer fills in a default on demand.
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
	@LazyToOne(LazyToOneOption.PROXY)
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "FKAWCONSTRAINT_ID", unique = true)
	private RatingAnswerConstraint expectedFormatForAnswer;

	@Column(name = "allowAttachment")
	private boolean allowAttachment;

	// The three presentation defaults come from RatingModule, and isRangeScoreDefined compares
	// against those same constants, so changing them changes which criteria count as having a
	// custom range.
	@Column(name = "MIN_PRESENTATION_SCORE")
	private Integer minPresentationScore = RatingModule.DEFAULT_MIN_PRESENTATION_SCORE;

	@Column(name = "MAX_PRESENTATION_SCORE")
	private Integer maxPresentationScore = RatingModule.DEFAULT_MAX_PRESENTATION_SCORE;

	@Column(name = "NUMBER_DECIMALS")
	private Integer numberDecimals = RatingModule.DEFAULT_NUMBER_DECIMALS;

	@Column(name = "USE_ROUNDING")
	private boolean useRounding = true;

	@Column(name = "SHOW_PERCENTAGE")
	private boolean showPercentage = true;

	// Unlike name and description it has no FetchType.EAGER, but it is joined on load and cascaded
	// the same way.
	@Attribute
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
	@Fetch(FetchMode.JOIN)
	@Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "ML_INSTRUCTION")
	private EVAMultilanguageString instruction = new EVAMultilanguageString();

	// Cascade is REFRESH only, so saving a criterion writes rows in QMATERIALGROUP but never saves
	// the material groups themselves; ExistsInDB in the Flush group checks that each referenced
	// entity exists.
	@OneToMany(cascade=CascadeType.REFRESH, fetch=FetchType.LAZY)
	@JoinTable(name = "QMATERIALGROUP", joinColumns = { @JoinColumn(name = "FKQMGQ_ID", nullable = false) }, inverseJoinColumns = @JoinColumn(name = "FKQMGMG_ID"))
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups={Flush.class})
	protected Set<MaterialGroup> scopeMaterialGroups = new HashSet<>();

	// Same setup as the material group scope, stored in the QORG join table.
	@OneToMany(cascade=CascadeType.REFRESH)
	@JoinTable(name = "QORG", joinColumns = { @JoinColumn(name = "FKQORGQ_ID", nullable = false) }, inverseJoinColumns = @JoinColumn(name = "FKQORGORG_ID"))
	@Relation( forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups={Flush.class})
	protected Set<Organization> scopeOrganizations = new HashSet<>();

	// Stored as the constant's name in a 50-character column, so renaming a
	// CriterionCommentForScore constant leaves existing rows unreadable.
	@Column(name="commentForScore", length=50)
	@Enumerated(EnumType.STRING)
	private CriterionCommentForScore commentForScore =  CriterionCommentForScore.OPTIONAL;

	@Column(name="commentForNA")
	private boolean commentForNA = false;

	@Column(name="ALLOWCOMMENT")
	private boolean allowComment = true;

	@Column(name="allowNA")
	private boolean allowNA = true;

	// Points at the chapter's pointer and not at one chapter slice, so getChapter resolves through
	// ChapterPointer.getChapter.
	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FKQCPOINTER_ID")
	@ForeignKey(name = "FKQCPOINTER")
	@ExistsInDB(groups={Flush.class})
	private ChapterPointer chapterPointer;

	// Both copy paths clear the releaser, so a new slice or copied question starts without one.
	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FKRELEASER_ID")
	@ForeignKey(name = "FKQRELEASER")
	private InternalAccount releaser;

	public Criterion() {
	}

	public Criterion(final Long id) {
		super(id);
	}

	@Override
	public EVAMultilanguageString getName() {
		return name;
	}

	@Override
	public void setName(final EVAMultilanguageString name) {
		this.name = name;
	}

	@Override
	public EVAMultilanguageString getDescription() {
		return description;
	}

	@Override
	public void setDescription(final EVAMultilanguageString objectDescription) {
		description = objectDescription;
	}

	// Calling this getter on a slice with no constraint stores a new RatingSetOfPossibleAnswers in
	// the field, so a read can change the entity that gets saved.
	@Override
	public RatingAnswerConstraint getExpectedFormatForAnswer() {
		if (expectedFormatForAnswer == null) {
			expectedFormatForAnswer = new RatingSetOfPossibleAnswers();
		}
		return expectedFormatForAnswer;
	}

	@Override
	public boolean isExpectedTextAnswer() {
		// Reads the field directly, so a missing constraint yields false without creating the
		// default that the getter would.
		return expectedFormatForAnswer != null ? AvailableAnswers.TEXT.equals(expectedFormatForAnswer.getAnswerType()) : false;
	}

	@Override
	public void setExpectedFormatForAnswer(final RatingAnswerConstraint expectedFormatForAnswer) {
		this.expectedFormatForAnswer = expectedFormatForAnswer;
	}

	@Override
	public EVAMultilanguageString getInstruction() {
		return this.instruction;
	}

	@Override
	public void setInstruction(final EVAMultilanguageString instruction) {
		this.instruction = instruction;
	}

	// Used for a new time slice of the same question: the name is given its own copy. The releaser
	// is cleared on the returned copy, not on this source slice.
	@Override
	public IHistorizable<QuestionPointer> createHistorizableObjectCopy() {
		// The cast assumes the superclass copy returns an instance of this class; this method
		// itself replaces only the name and releaser, and every other field is as the superclass
		// copy produced it.
		final IAbstractQuestion copy = (IAbstractQuestion) super.createHistorizableObjectCopy();
		copy.setName(name.copy());
		((Criterion) copy).setReleaser(null);
		return copy;
	}

	@Override
	public Set<MaterialGroup> getScopeMaterialGroups() {
		return scopeMaterialGroups;
	}

	@Override
	public void setScopeMaterialGroups(final Set<MaterialGroup> scopeMaterialGroups) {
		this.scopeMaterialGroups = scopeMaterialGroups;
	}

	@Override
	public Set<Organization> getScopeOrganizations() {
		return scopeOrganizations;
	}

	@Override
	public void setScopeOrganizations(final Set<Organization> scopeOrganizations) {
		this.scopeOrganizations = scopeOrganizations;
	}

	@Override
	public CriterionCommentForScore getCommentForScore() {
		return commentForScore;
	}

	@Override
	public void setCommentForScore(final CriterionCommentForScore commentForScore) {
		this.commentForScore = commentForScore;
	}

	@Override
	public boolean isCommentForNA() {
		return commentForNA;
	}

	@Override
	public void setCommentForNA(final boolean commentForNA) {
		this.commentForNA = commentForNA;
	}

	@Override
	public boolean isAllowComment() {
		return allowComment;
	}

	@Override
	public void setAllowComment(final boolean allowComment) {
		this.allowComment = allowComment;
	}

	@Override
	public boolean isAllowNA() {
		return allowNA;
	}

	@Override
	public void setAllowNA(final boolean allowNA) {
		this.allowNA = allowNA;
	}

	public ChapterPointer getChapterPointer() {
		return chapterPointer;
	}

	public void setChapterPointer(final ChapterPointer chapterPointer) {
		this.chapterPointer = chapterPointer;

	}

	// Returns null when no chapter pointer is set.
	@Override
	public IChapter getChapter() {
		if (chapterPointer != null) {
			return chapterPointer.getChapter();
		}
		return null;
	}

	// Stores the pointer taken from the chapter's history description, so any slice of one chapter
	// yields the same link; null clears the link.
	@Override
	public void setChapter(final IChapter chapter) {
		if (chapter != null) {
			chapterPointer = chapter.getHistoryDescription().getHistorizableObjectPointer();
		} else {
			chapterPointer = null;
		}

	}

	// Mapped through the getter, with validity and status columns renamed; the pointer join column
	// is FKQPOINTER_ID, the same column the slice filters group by.
	@Override
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "validFrom", column = @Column(name = "validFrom")), @AttributeOverride(name = "validTo", column = @Column(name = "validTo")), @AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS")) })
	@AssociationOverrides(@AssociationOverride(name = "historizableObjectPointer", joinColumns = @JoinColumn(name = "FKQPOINTER_ID")))
	@Access(AccessType.PROPERTY)
	public HistoryDescription<QuestionPointer> getHistoryDescription() {
		return historyDescription;
	}

	public void setHistoryDescription(final HistoryDescription<QuestionPointer> questionPointerHistoryDescription) {
		this.historyDescription = questionPointerHistoryDescription;
	}

	public InternalAccount getReleaser() {
		return releaser;
	}

	public void setReleaser(final InternalAccount releaser) {
		this.releaser = releaser;
	}

	// Overridden only to map the superclass value as the non-null CHANGEDATE column through
	// property access.
	@Override
	@Column(name = "CHANGEDATE", nullable = false)
	@Access(AccessType.PROPERTY)
	public Date getChangeDate() {
		return super.getChangeDate();
	}

	@Override
	public Integer getMinPresentationScore() {
		return minPresentationScore;
	}

	@Override
	public void setMinPresentationScore(final Integer minPresentationScore) {
		this.minPresentationScore = minPresentationScore;
	}

	@Override
	public Integer getMaxPresentationScore() {
		return maxPresentationScore;
	}

	@Override
	public void setMaxPresentationScore(final Integer maxPresentationScore) {
		this.maxPresentationScore = maxPresentationScore;
	}

	@Override
	public Integer getNumberDecimals() {
		return numberDecimals;
	}

	@Override
	public void setNumberDecimals(final Integer numberDecimals) {
		this.numberDecimals = numberDecimals;
	}

	@Override
	public boolean isUseRounding() {
		return useRounding;
	}

	@Override
	public void setUseRounding(final boolean useRounding) {
		this.useRounding = useRounding;
	}

	@Override
	public boolean isShowPercentage() {
		return showPercentage;
	}

	@Override
	public void setShowPercentage(final boolean showPercentage) {
		this.showPercentage = showPercentage;
	}

	// True only when both bounds are non-null and at least one differs from its RatingModule
	// default. Example: min equal to the default and max changed gives true; both at their
	// defaults gives false; a null max gives false whatever min is.
	@Override
	public boolean isRangeScoreDefined() {
		if ((getMinPresentationScore() != null && getMaxPresentationScore() != null)
				&& (!getMinPresentationScore().equals(RatingModule.DEFAULT_MIN_PRESENTATION_SCORE) ||
				!getMaxPresentationScore().equals(RatingModule.DEFAULT_MAX_PRESENTATION_SCORE))) {
			return true;
		}
		return false;
	}

	@Override
	public Criterion copy() {
		// Starts from the superclass copy, then gives the copy its own text objects so edits to
		// the copy don't reach this question's rows.
		final Criterion copy = (Criterion) super.copy();

		// The name goes through EvaCopyUtil with the entity name; description and instruction are
		// copied only when present, otherwise they stay as the superclass copy left them.
		copy.setName(EvaCopyUtil.copyMLString(getEntityName(), getName()));
		if (getDescription() != null) {
			copy.setDescription(getDescription().copy());
		}

		if (getInstruction() != null) {
			copy.setInstruction(getInstruction().copy());
		}

		copy.setReleaser(null);
		// the copy gets its own pointer with a freshly generated code
		final HistoryDescription<QuestionPointer> hd = new HistoryDescription<>();
		final QuestionPointer questionPointer = new QuestionPointer();
		questionPointer.setCode(UniqueCodeUtil.getInstance().generateCode(questionPointer));

		hd.setHistorizableObjectPointer(questionPointer);
		// The field is set directly; this code gives the new history description no validity dates
		// and does not add the copy to the new pointer's slice set.
		copy.historyDescription = hd;

		// Scope sets are rebuilt through EvaCopyUtil.copyScope so the copy doesn't share this
		// slice's set instances.
		copy.setScopeMaterialGroups(EvaCopyUtil.copyScope(getScopeMaterialGroups()));
		copy.setScopeOrganizations(EvaCopyUtil.copyScope(getScopeOrganizations()));

		// Reads the field and not the getter, so copying doesn't create a default constraint on
		// the source; with no constraint the copy keeps what the superclass copy gave it.
		if (expectedFormatForAnswer != null) {
			copy.setExpectedFormatForAnswer((RatingAnswerConstraint) expectedFormatForAnswer.copy());
		}

		return copy;
	}

	// Needs both the history description and its pointer to be set, otherwise the chained call
	// throws.
	public String getCode() {
		return this.getHistoryDescription().getHistorizableObjectPointer().getCode();
	}

	public boolean isAllowAttachment() {
		return allowAttachment;
	}

	public void setAllowAttachment(final boolean allowAttachment) {
		this.allowAttachment = allowAttachment;
	}

}
