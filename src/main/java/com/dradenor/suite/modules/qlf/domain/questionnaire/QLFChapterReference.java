/*
 * A JPA entity, audited by Envers, that places one chapter inside a questionnaire tree. It links
 * to the chapter through a historizable pointer and stores its position among its siblings, its
 * parent chapter reference, its sub-chapter references, its question references and its GUI
 * element references. The collections and the parent are mapped through the getters with property
 * access, so the fields marked transient still hold the persisted state. addNewReference attaches
 * a new child by setting the child's parent, position and questionnaire and then registering it
 * both here and in the questionnaire's own collections. Sorted views and the recursive question
 * list are rebuilt on each call.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.interfaces.ReferencesPositionComparator;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Target;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Entity(name = "LSA_CHAPTERREFERENCE")
@RelatedEntity(name =  "qlfChapterReference", XGOClass = QLFQuestionnaire.class)
@Audited
public class QLFChapterReference extends DomainObjectVersionable implements IChapterReference {

    /**
     * Always false for chapter references.
     */
    @Override
    public boolean isFirstColumn() {
        return false;
    }

    @Transient
    @Relation(relatedEntityClass = QLFQuestionnaire.class)
    IAbstractQuestionnaire questionnaire;
    /**
     * Eagerly loaded by separate selects in batches of 50. Because of orphan removal, an element
     * dropped from this set is deleted on flush, and the cascade deletes these elements together
     * with this reference.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @OneToMany(targetEntity = BaseGUIElement.class, cascade = CascadeType.REMOVE, fetch = FetchType.EAGER, orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKLSAGECH_ID")
    @AuditJoinTable(name = "AUDIT_LSACHAPTERREF_GUIEL", inverseJoinColumns = @JoinColumn(name = "GUIEL_ID"))
    @BatchSize(size = 50)
    public Set<BaseGUIElement> getGuiElementReferences() {
        return guiElementReferences;
    }

    /**
     * Stores the given set itself; it does not copy the elements.
     */
    public void setGuiElementReferences(Set<BaseGUIElement> guiElementReferences) {
        this.guiElementReferences = guiElementReferences;
    }

    /**
     * Persisted through getParent on FKLSACHREFPARENT_ID, the same column that getSubChapters
     * joins on, so one column holds both sides of the parent link.
     */
    @Transient
    @Relation(relatedEntityClass = QLFChapterReference.class)
    private IChapterReference parent;
    /**
     * Stored by enum name; new references start as INTERNAL.
     */
    @Column(name = "EVALUATORMODE")
    @Enumerated(EnumType.STRING)
    EvaluatorsMode visibilityMode = EvaluatorsMode.INTERNAL;
    /**
     * Starts empty so that recursion and sorting work before any load; the persisted mapping is on
     * getSubChapters.
     */
    @Transient
    @Relation(relatedEntityClass = QLFChapterReference.class)
    protected Set<IChapterReference> subChapters = new HashSet<>();

    @Transient
    @Relation(relatedEntityClass = QLFQuestionReference.class)
    protected Set<IQuestionReference> questionReferences = new HashSet<>();

    /**
     * Backing store for getGuiElementReferences, whose property mapping is what Hibernate
     * persists.
     */
    @Transient
    protected Set<BaseGUIElement> guiElementReferences = new HashSet<>();


    @Override
    public EvaluatorsMode getVisibilityMode() {
        return visibilityMode;
    }

    public void setVisibilityMode(EvaluatorsMode visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

    /**
     * Required column that gives the order among siblings and is read by the position comparators.
     */
    @Column(name = "CR_POSITION", nullable = false)
    @Attribute
    private Long position;

    /**
     * Required link to the chapter, loaded lazily as a proxy; ExistsInDB checks it only in the
     * Flush validation group.
     */
    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKLSACHREFCPOINTER_ID", nullable = false)
    @ExistsInDB(groups = Flush.class)
    private QLFChapterPointer chapterPointer;


    /**
     * Returns an empty string object rather than null when no chapter is linked; otherwise it
     * returns the linked chapter's headline.
     */
    public QLFMultilanguageString getTitle() {
        if (getChapter() == null) {
            return new QLFMultilanguageString();
        } else {
            return getChapter().getHeadline();
        }
    }

    /**
     * A new unordered set of GUI elements and question references, excluding sub-chapters;
     * changing it does not change this reference.
     */
    @Override
    public Set<IAbstractReference> getChildren() {
        Set<IAbstractReference> children = new HashSet<IAbstractReference>();
        children.addAll(guiElementReferences);
        children.addAll(questionReferences);
        return children;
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
    public void setQuestionnaire(IAbstractQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public void setQuestionReferences(Set<IQuestionReference> questionReferences) {
        this.questionReferences = questionReferences;
    }

    /**
     * Only sets the parent and position on the given reference. It neither adds it to this
     * subChapters set nor removes it from its former parent's set.
     */
    @Override
    public void moveChapterReference(IChapterReference chapterReference, Long position) {
        chapterReference.setParent(this);
        chapterReference.setPosition(position);
    }

    /**
     * Steps run in order. The position is taken from the current child counts before the child is
     * added; for example, two questions and one GUI element give position 3. The questionnaire
     * must already be set, or the registration calls fail on null. An unsupported type throws only
     * after its parent, position and questionnaire have already been overwritten.
     */
    @Override
    public void addNewReference(IAbstractReference abstractReference) {
        abstractReference.setParent(this);
        abstractReference.setPosition(nextPosition());
        abstractReference.setQuestionnaire(getQuestionnaire());
        if (abstractReference instanceof IQuestionReference) {
            getQuestionnaire().getQuestionReferences().add(abstractReference);
            questionReferences.add((IQuestionReference) abstractReference);
        } else if (abstractReference instanceof BaseGUIElement) {
            getQuestionnaire().getGuiElementReferences().add(abstractReference);
            guiElementReferences.add((BaseGUIElement)abstractReference);
        } else {
            throw new InappropriateUsageException(new TranslatableLabel("method is only for new question and guielements", false));
        }

    }


    @Override
    public void setParent(IChapterReference parent) {
        this.parent = parent;
    }

    public void setSubChapters(Set<IChapterReference> subChapters) {
        this.subChapters = subChapters;
    }

    /**
     * Walks depth-first: it collects this reference's own questions, then each sub-chapter's full
     * set. Null collections are skipped, GUI elements are left out, and set equality merges
     * duplicates.
     */
    @Override
    public Set<IQuestionReference> getQuestionAllReferences() {
        Set<IQuestionReference> allIQuestionReferences = new HashSet<>();


        if (questionReferences != null) {
            allIQuestionReferences.addAll(questionReferences);
        }

        if (subChapters != null) {
            for (IChapterReference chapterReference : subChapters) {
                allIQuestionReferences.addAll(chapterReference.getQuestionAllReferences());
            }
        } else {
            return allIQuestionReferences;
        }
        return allIQuestionReferences;
    }


    /**
     * A shallow copy. It gets a fresh id, is marked as not yet saved, and keeps the position,
     * visibility mode and the same pointer object. It has no parent and no questionnaire, and it
     * starts with empty child sets.
     */
    @Override
    public IChapterReference copy() {
        QLFChapterReference copy = new QLFChapterReference();
        DomainObjectUtil.setNotYetSaved(copy,true);
        copy.setId(DomainObjectUtil.instance().getNextId());
        copy.setPosition(position);
        copy.setParent(null);
        copy.setVisibilityMode(visibilityMode);
        copy.setChapterPointer(chapterPointer);
        return copy;
    }
    /**
     * Counts questions plus GUI elements but not sub-chapters; with zero children the first new
     * child gets 0.
     */
    protected long nextPosition() {
        return questionReferences.size()+guiElementReferences.size();
    }


    /**
     * Target fixes the concrete class Hibernate uses for this property, which is declared with an
     * interface type.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKLSACHREFPARENT_ID")
    @Target(QLFChapterReference.class)
    public IChapterReference getParent() {
        return parent;
    }

    /**
     * Loaded eagerly; addNewReference relies on it being non-null.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = QLFQuestionnaire.class)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKLSACHRQNR_ID")
    public IAbstractQuestionnaire getQuestionnaire() {
        return questionnaire;
    }

    /**
     * Question references share the cascade and orphan-removal rules of the GUI elements, joined
     * on FKLSAQREFCHREF_ID.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @OneToMany(targetEntity = QLFQuestionReference.class, cascade = CascadeType.REMOVE, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "FKLSAQREFCHREF_ID")
    @AuditJoinTable(name ="AUDIT_LSACHAPTERREF_QREF", inverseJoinColumns = @JoinColumn(name = "QREF_ID"))
    @BatchSize(size = 50)
    public Set<IQuestionReference> getQuestionReferences() {
        return questionReferences;
    }

    /**
     * A one-to-many on the children's parent column, so sub-chapters are those rows whose
     * FKLSACHREFPARENT_ID points here.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @OneToMany(targetEntity = QLFChapterReference.class, cascade = CascadeType.REMOVE, fetch = FetchType.EAGER, orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKLSACHREFPARENT_ID")
    @AuditJoinTable(name ="AUDIT_LSACHAPTERREF_PARENT", inverseJoinColumns = @JoinColumn(name = "PARENT_ID"))
    @BatchSize(size = 50)
    public Set<IChapterReference> getSubChapters() {
        return subChapters;
    }

    /**
     * A TreeSet keeps only the first of any entries that the comparator ranks equal, so
     * sub-chapters that tie on position collapse into one.
     */
    @Override
    public Set<IChapterReference> getSortedSubChapters() {
        Set<IChapterReference> sortedSubChapters = new TreeSet<IChapterReference>(new PositionComparator());
        sortedSubChapters.addAll(getSubChapters());
        return sortedSubChapters;
    }

    /**
     * GUI elements are added first, so on a comparator tie the GUI element is kept and the
     * question reference is dropped.
     */
    @Override
    public Set<IAbstractReference> getSortedChildren() {
        Set<IAbstractReference> children = new TreeSet<IAbstractReference>(new ReferencesPositionComparator());
        children.addAll(guiElementReferences);
        children.addAll(questionReferences);
        return children;
    }


    @Override
    public IHistorizableObjectPointer getChapterPointer() {
        return chapterPointer;
    }

    /**
     * Casts to QLFChapterPointer, so any other pointer implementation throws ClassCastException.
     */
    @Override
    public void setChapterPointer(IHistorizableObjectPointer objectPointer) {
        chapterPointer = (QLFChapterPointer) objectPointer;
    }

    /**
     * Null when no pointer is set; getTitle depends on this.
     */
    @Override
    public IChapter getChapter() {
        if (chapterPointer != null) {
            return chapterPointer.getChapter();
        } else {
            return null;
        }
    }

    /**
     * Stores the pointer taken from the chapter's history description instead of the chapter
     * itself; null clears the link.
     */
    @Override
    public void setChapter(IChapter chapter) {
        if (chapter != null) {
            chapterPointer = chapter.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            chapterPointer = null;
        }
    }


}
