/*
 * Persistent, audited and historized questionnaire entity holding a multilanguage title and
 * description, a material-group and organization scope, visibility and editability modes, and
 * owned sets of chapter, question and GUI-element references. Chapters form a tree through their
 * parent and sub-chapter links, and top chapters are the ones without a parent, read in position
 * order. New chapters enter through addNewChapterReference, which stamps the owner and the next
 * position, and copy() uses it to rebuild the whole tree for a duplicate that gets a fresh history
 * pointer. The has…Questions predicates are all derived from editableFor and visibleFor.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageTranslation;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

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
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Each row is one historized slice of a questionnaire, and slices of the same questionnaire share
 * the pointer column FKQRPOINTER_ID mapped on getHistoryDescription.
 */
@Entity(name = "LSA_QUESTIONNAIRE")
@Filters({
		// The last-released filter keeps the slice whose non-null validFrom equals the largest
		// validFrom among rows with the same pointer. The last-slice filter keeps rows whose id is
		// listed in LSA_QUESTIONNAIRE_LASTSLICE.
		@Filter(name = "historizableObjectFilterSliceOnDate"),
		@Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_QUESTIONNAIRE q where q.FKQRPOINTER_ID = FKQRPOINTER_ID and validFrom is not null group by q.FKQRPOINTER_ID))"),
		@Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from LSA_QUESTIONNAIRE_LASTSLICE lq where lq.id = id)") })
@XGOEntity(name = "qlfQuestionnaire", keyAttributeString = "[title]")
@Audited
public class QLFQuestionnaire extends BaseHisrorizableEntity<QLFQuestionnairePointer> implements IAbstractQuestionnaire<QLFQuestionnairePointer>, ICommentable, IStringRepresentable, IParticipantsSupport {

	// Defaults to BOTH, so a new questionnaire satisfies the visibleFor check in
	// hasOnlyViewExternalQuestions until it is changed.
	@Column(name = "VISIBLE_FOR")
	@Enumerated(EnumType.STRING)
	protected EvaluatorsMode visibleFor = EvaluatorsMode.BOTH;

	// Null by default, and while null each of hasSupplierQuestions, hasPurchaserQuestions and
	// hasThirdPartyQuestions returns false.
	@Column(name = "EDITABLE_FOR")
	@Enumerated(EnumType.STRING)
	protected EvaluatorsMode editableFor = null;

	// Transient, so comments are not persisted through this mapping; copy() duplicates each of
	// them.
	@Transient
	@TransientField
	protected Set<Comment> comments = new HashSet<Comment>();

	// The title string is saved and removed together with the questionnaire. getCopyName and
	// getStringRepresentation both dereference it.
	@ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "ML_TITLE")
	@Attribute
	protected QLFMultilanguageString title = new QLFMultilanguageString();

	@ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "ML_DESCRIPTION")
	@Attribute
	protected QLFMultilanguageString description = new QLFMultilanguageString();

	// Scope links go through a join table; the Flush-group constraint requires each referenced
	// material group to exist in the database.
	@OneToMany
	@JoinTable(name = "LSA_QNRMATERIALGROUP", joinColumns = @JoinColumn(name = "FKQMGQNR_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@Relation
	@ExistsInDB(groups = Flush.class)
	protected Set<MaterialGroup> scopeMaterialGroups = new HashSet<MaterialGroup>();

	@OneToMany
	@JoinTable(name = "LSA_QNRORG", joinColumns = @JoinColumn(name = "FKQOQNR_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "ID"))
	@Relation
	@ExistsInDB(groups = Flush.class)
	protected Set<Organization> scopeOrganizations = new HashSet<Organization>();

	// orphanRemoval means dropping a reference from this set deletes it. Positions are assigned by
	// addNewChapterReference.
	@OneToMany(targetEntity = QLFChapterReference.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "FKLSACHRQNR_ID")
	@Relation(relatedEntityClass = QLFChapterReference.class)
	@AuditJoinTable(name = "AUDIT_QLFQUESTIONNAIRE_CHREF", inverseJoinColumns = { @JoinColumn(name = "CHREF_ID") })
	protected Set<IChapterReference> chapterReferences = new HashSet<IChapterReference>();

	// Question references are matched by question pointer in hasQuestion and
	// getReferenceByQuestion.
	@OneToMany(targetEntity = QLFQuestionReference.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "FKLSAQREFQNR_ID")
	@Relation(relatedEntityClass = QLFQuestionReference.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@AuditJoinTable(name = "AUDIT_QLFQUESTIONNAIRE_QREF", inverseJoinColumns = { @JoinColumn(name = "QREF_ID") })
	protected Set<IQuestionReference> questionReferences = new HashSet<IQuestionReference>();

	// These are the only references returned by getReferences.
	@OneToMany(targetEntity = BaseGUIElement.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "FKLSAGEQNR_ID")
	@Relation(relatedEntityClass = BaseGUIElement.class)
	@AuditJoinTable(name = "AUDIT_QLFQUESTIONNAIRE_GUIEL", inverseJoinColumns = { @JoinColumn(name = "GUIEL_ID") })
	protected Set<BaseGUIElement> guiElementReferences = new HashSet<BaseGUIElement>();
	
	// Proxied lazily, and copy() clears it so a duplicate starts without a releaser.
	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FKRELEASER_ID")
	@ForeignKey(name = "FKLSAQNRELEASER")
	private InternalAccount releaser;

	@Column(name = "isOneColumnLayout")
	private boolean oneColumnLayout = true;
	
	@Column(name = "CHAPTER_AS_PAGES")
	private boolean chapterAsPages = false;
	
	// Not persisted; it holds whatever the caller stores and nothing in this class fills it.
	@Transient
	@TransientField
	private Set<IQuestionReference> dateTriggersReferences = new HashSet<>();

	public QLFQuestionnaire() {
		super();
	}

	public QLFQuestionnaire(Long id) {
		super(id);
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

	@Override
	public boolean isOneColumnLayout() {
		return oneColumnLayout;
	}

	public void setOneColumnLayout(boolean oneColumnLayout) {
		this.oneColumnLayout = oneColumnLayout;
	}

	// Property access lets these overrides map the inherited history description: slice dates,
	// status, and the pointer column that the filters group by.
	@Override
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "validFrom", column = @Column(name = "validFrom")),
			@AttributeOverride(name = "validTo", column = @Column(name = "validTo")),
			@AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS")) })
	@AssociationOverrides({ @AssociationOverride(name = "historizableObjectPointer", joinColumns = @JoinColumn(name = "FKQRPOINTER_ID")) })
	@Access(AccessType.PROPERTY)
	public HistoryDescription<QLFQuestionnairePointer> getHistoryDescription() {
		return super.getHistoryDescription();
	}

	@Override
	public void addNewChapterReference(IChapterReference chapterReference) {
		assert (chapterReference != null);

		// Membership uses the reference's equals/hashCode, so the owner and position are set only
		// after the duplicate check passes.
		if (!chapterReferences.contains(chapterReference)) {
			chapterReference.setQuestionnaire(this);
			chapterReference.setPosition((long) chapterReferences.size());
			chapterReferences.add(chapterReference);
		} else {
			throw new InappropriateUsageException(new TranslatableLabel("this method is only for new chapters", false));
		}
	}

	@Override
	public void moveChapterReference(IChapterReference chapterReference, Long position) {

		chapterReference.setParent(null);
		chapterReference.setPosition(position);
		chapterReferences.add(chapterReference);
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
	public Set<IChapterReference> getChapterReferences() {
		return chapterReferences;
	}

	@Override
	public Set<IChapterReference> getSortedTopChapterReferences() {
		Set<IChapterReference> sortedChapterReferences = new TreeSet<IChapterReference>(new PositionComparator());

		for (IChapterReference chapterReference : chapterReferences) {
			if (chapterReference.getParent() == null) {
				sortedChapterReferences.add(chapterReference);
			}
		}

		return sortedChapterReferences;
	}

	// Private, and used by copy() to give the duplicate an empty chapter set.
	private void setChapterReferences(Set<IChapterReference> chapterReferences) {
		this.chapterReferences = chapterReferences;
	}

	@Override
	public Set<MaterialGroup> getScopeMaterialGroups() {
		return scopeMaterialGroups;
	}

	@Override
	public void setScopeMaterialGroups(Set<MaterialGroup> scopeMaterialGroups) {
		this.scopeMaterialGroups = scopeMaterialGroups;
	}

	@Override
	public Set<Organization> getScopeOrganizations() {
		return scopeOrganizations;
	}

	@Override
	public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
		this.scopeOrganizations = scopeOrganizations;
	}

	@Override
	public EvaluatorsMode getVisibleFor() {
		return visibleFor;
	}

	public void setVisibleFor(EvaluatorsMode visibleFor) {
		this.visibleFor = visibleFor;
	}

	@Override
	public EvaluatorsMode getEditableFor() {
		return editableFor;
	}

	public void setEditableFor(EvaluatorsMode editableFor) {
		this.editableFor = editableFor;
	}

	@Override
	public QLFQuestionnaire copy() {
		QLFQuestionnaire copy = (QLFQuestionnaire) super.copy();
		if (title != null) {
			copy.setTitle(getCopyName("Copy of "));
		}
		if (description != null) {
			copy.setDescription(description.copy());
		}
		{
			// Replaces whatever history description super.copy() carried, giving the copy its own
			// pointer.
			HistoryDescription<QLFQuestionnairePointer> hd = new HistoryDescription<QLFQuestionnairePointer>();
			hd.setHistorizableObjectPointer(instantiateHistorizableObjectPointer());
			copy.historyDescription = hd;
		}
		if (getScopeMaterialGroups() != null) {
			HashSet<MaterialGroup> scopeMaterialGroupsCopy = new HashSet<MaterialGroup>(scopeMaterialGroups.size());
			for (MaterialGroup mg : scopeMaterialGroups) {
				scopeMaterialGroupsCopy.add(mg);
			}
			copy.setScopeMaterialGroups(scopeMaterialGroupsCopy);
		}

		if (getScopeOrganizations() != null) {
			HashSet<Organization> scopeOrganizationsCopy = new HashSet<Organization>(scopeOrganizations.size());
			for (Organization org : scopeOrganizations) {
				scopeOrganizationsCopy.add(org);
			}
			copy.setScopeOrganizations(scopeOrganizationsCopy);
		}

		if (getComments() != null) {
			Set<Comment> commentsCopy = new HashSet<Comment>(getComments().size());
			for (Comment comment : getComments()) {
				commentsCopy.add((Comment) comment.copy());
			}
			copy.setComments(commentsCopy);
		}

		// The reference sets are emptied first, so the rebuild below starts from nothing and
		// addNewChapterReference numbers the top chapters from zero.
		copy.setQuestionReferences(new HashSet<IQuestionReference>());
		copy.setChapterReferences(new HashSet<IChapterReference>());
		copy.setGuiElementReferences(new HashSet<BaseGUIElement>());
		copy.setReleaser(null);

		// Top chapters are copied in position order and renumbered consecutively: originals at
		// positions 2 and 5 become copies at 0 and 1. Children keep their original positions,
		// restored after addNewReference.
		for (IChapterReference chapterReference : getSortedTopChapterReferences()) {
			IChapterReference copyTopChapter = chapterReference.copy();
			copy.addNewChapterReference(copyTopChapter);
			// Question references are not copied into the duplicate's questionReferences set here;
			// only the chapter children returned by getSortedChildren are copied.
			for (IAbstractReference child : chapterReference.getSortedChildren()) {
				IAbstractReference copyReference = (IAbstractReference) child.copy();
				copyTopChapter.addNewReference(copyReference);
				copyReference.setPosition(child.getPosition());
			}

			copySubChapterReferences(chapterReference, copyTopChapter, copy);
		}

		return copy;
	}

	// Walks sub-chapters depth-first. Each copy is registered on the questionnaire through
	// addNewChapterReference, linked under its copied parent, then given the original's position
	// through the parent's moveChapterReference. Children are copied with their positions kept,
	// and recursion stops at chapters with no sub-chapters.
	private void copySubChapterReferences(IChapterReference parentChapterRefernce, IChapterReference copyParentChapterRefernce, IAbstractQuestionnaire abstractQuestionnaire) {
		for (IChapterReference chapterReference : parentChapterRefernce.getSortedSubChapters()) {
			IChapterReference copyChapterReference = chapterReference.copy();
			// Registering first makes the questionnaire the owner and puts the copy in the
			// questionnaire-wide chapter set before it is attached to its parent.
			abstractQuestionnaire.addNewChapterReference(copyChapterReference);
			copyParentChapterRefernce.getSubChapters().add(copyChapterReference);
			copyParentChapterRefernce.moveChapterReference(copyChapterReference, chapterReference.getPosition());
			for (IAbstractReference child : chapterReference.getSortedChildren()) {
				IAbstractReference copyReference = (IAbstractReference) child.copy();
				copyChapterReference.addNewReference(copyReference);
				copyReference.setPosition(child.getPosition());
			}
			if (chapterReference.getSubChapters().size() > 0) {
				copySubChapterReferences(chapterReference, copyChapterReference, abstractQuestionnaire);
			}
		}
	}

	@Override
	public IHistorizable<QLFQuestionnairePointer> createHistorizableObjectCopy() {
		IAbstractQuestionnaire copy = (IAbstractQuestionnaire) super.createHistorizableObjectCopy();
		copy.setTitle(getCopyName(""));

		return copy;
	}

	// Copies the title and prepends the prefix to every translation, treating a null translation
	// as empty. For example, "Audit" with prefix "Copy of " becomes "Copy of Audit". If the title
	// has no translations, a single one holding just the prefix is added in the current language
	// for "qlf-module". Precondition: title is non-null.
	protected QLFMultilanguageString getCopyName(String prefix) {
		QLFMultilanguageString nameCopy = this.getTitle().copy();

		if (!nameCopy.getMultilanguageSet().isEmpty()) {
			for (QLFMultilanguageTranslation translation : nameCopy.getMultilanguageSet()) {
				translation.setTranslation(prefix + (translation.getTranslation() == null ? "" : translation.getTranslation()));
			}
		} else {
			nameCopy.addTranslation(LanguageUtil.getInstance().getCurrentLanguage(
					"qlf-module"), prefix);
		}

		return nameCopy;
	}

	@Override
	public Collection<IAbstractReference> getReferences() {
		Collection<IAbstractReference> references = new TreeSet<>(new PositionComparator());
		references.addAll(guiElementReferences);
		return references;
	}

	@Override
	public Set<IQuestionReference> getQuestionReferences() {
		return questionReferences;
	}

	public void setQuestionReferences(Set<IQuestionReference> questionReferences) {
		this.questionReferences = questionReferences;
	}

	@Override
	public Set<BaseGUIElement> getGuiElementReferences() {
		return guiElementReferences;
	}

	public void setGuiElementReferences(Set<BaseGUIElement> guiElementReferences) {
		this.guiElementReferences = guiElementReferences;
	}

	@Override
	public boolean hasQuestion(IHistorizableObjectPointer questionPointer) {
		Collection<IQuestionReference> questionReferences = getQuestionReferences();
		if (questionReferences != null && !questionReferences.isEmpty()) {
			for (IQuestionReference qref : questionReferences) {
				if (qref.getQuestionPointer().equals(questionPointer)) {
					return true;
				}
			}
		}
		return false;

	}

	@Override
	public boolean hasAnyQuestion() {
		return !getQuestionReferences().isEmpty();
	}

	// Creates a new pointer carrying a freshly generated unique code
	public QLFQuestionnairePointer instantiateHistorizableObjectPointer() {
		QLFQuestionnairePointer qlfQuestionnairePointer = new QLFQuestionnairePointer();
		// The pointer is built first because the code generator receives the pointer instance
		// itself.
		qlfQuestionnairePointer.setCode(UniqueCodeUtil.getInstance().generateCode(qlfQuestionnairePointer));
		return qlfQuestionnairePointer;
	}

	@Override
	public boolean hasSupplierQuestions() {
		if (editableFor != null && Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.BOTH, EvaluatorsMode.ALL).contains(editableFor)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasPurchaserQuestions() {
		if (editableFor != null && Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.INTERNAL_THIRDPARTY, EvaluatorsMode.BOTH, EvaluatorsMode.ALL).contains(editableFor)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasOnlyViewExternalQuestions() {
		if (!hasSupplierQuestions()) {
			if (visibleFor != null && visibleFor.equals(EvaluatorsMode.BOTH)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasThirdPartyQuestions() {
		if (editableFor != null
				&& Arrays.asList(
						EvaluatorsMode.INTERNAL_THIRDPARTY, EvaluatorsMode.EXTERNAL_THIRDPARTY,
						EvaluatorsMode.THIRDPARTY, EvaluatorsMode.ALL)
						.contains(editableFor)) {
			return true;
		}
		return false;
	}

	@Override
	public IQuestionReference getReferenceByQuestion(IAbstractQuestion question) {
		for (IQuestionReference questionReference : questionReferences) {
			if (questionReference.getQuestionPointer().equals(question.getHistoryDescription().getHistorizableObjectPointer())) {
				return questionReference;
			}
		}
		return null;
	}

	@Override
	@Access(AccessType.PROPERTY)
	@Column(name = "CHANGEDATE", nullable = false)
	public Date getChangeDate() {
		return super.getChangeDate();
	}
	
    // Delegates to the title's getTranslation, so title must be non-null here.
    public String getStringRepresentation() {
        return title.getTranslation();
    }

	public Set<IQuestionReference> getDateTriggersReferences() {
		return dateTriggersReferences;
	}

	public void setDateTriggersReferences(Set<IQuestionReference> dateTriggersReferences) {
		this.dateTriggersReferences = dateTriggersReferences;
	}

	@Override
	public boolean isChapterAsPages() {
		return chapterAsPages;
	}

	public void setChapterAsPages(boolean chapterAsPages) {
		this.chapterAsPages = chapterAsPages;
	}
	
	

}
