/*
 * Declares the contract for a historizable questionnaire, generic over its pointer type HOP,
 * combining IHistorizable<HOP> and IBasicEntity. A questionnaire holds a multilingual title and
 * description, a set of chapter references that forms its tree, a scope of material groups and
 * organizations, and evaluator modes for visibility and editing. Query methods report which
 * questions, and which kinds of questions, the tree contains.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;

import java.util.Collection;
import java.util.Set;

/**
 * Interface for questionnaire hierarchical and metadata hierachical implementations.
 */
public interface IAbstractQuestionnaire<HOP extends IHistorizableObjectPointer> extends IHistorizable<HOP>, IBasicEntity {


    QLFMultilanguageString getDescription();


    void setDescription(QLFMultilanguageString description);


    QLFMultilanguageString getTitle();


    void setTitle(QLFMultilanguageString title);


    Set<IChapterReference> getChapterReferences();


    Set<IChapterReference> getSortedTopChapterReferences();


    void addNewChapterReference(IChapterReference chapterReference);


    /**
     * The target place is given as a Long position, matching the Long positions that
     * IAbstractReference declares for each reference.
     */
    void moveChapterReference(IChapterReference chapterReference, Long position);


    EvaluatorsMode getVisibleFor();


    EvaluatorsMode getEditableFor();


    /**
     * The getter returns a Collection, but the setter below takes a Set, so callers cannot pass
     * the returned value straight back without converting it.
     */
    Collection<MaterialGroup> getScopeMaterialGroups();


    void setScopeMaterialGroups(Set<MaterialGroup> materialGroups);


    Collection<Organization> getScopeOrganizations();


    void setScopeOrganizations(Set<Organization> organizations);



    /**
     * The copy keeps the same pointer type HOP as the original.
     */
    IAbstractQuestionnaire<HOP> copy();


    Collection<IAbstractReference> getReferences();

    /**
     * Gets all questions references used on current questionnaire.
     * @return all questions in questionary
     */
    Set<IQuestionReference> getQuestionReferences();


    Set<BaseGUIElement> getGuiElementReferences();


    /**
     * Lookup is by historizable pointer rather than by question object, so any version reached
     * through that pointer can be matched.
     */
    boolean hasQuestion(IHistorizableObjectPointer questionPointer);


    boolean hasAnyQuestion();


    boolean hasOnlyViewExternalQuestions();


    boolean hasSupplierQuestions();


    boolean hasPurchaserQuestions();


    boolean hasThirdPartyQuestions();


    boolean isOneColumnLayout();


    boolean isChapterAsPages();


    /**
     * Goes the other way from hasQuestion: it starts from a question object and returns the
     * reference that places it in this questionnaire.
     */
    IQuestionReference getReferenceByQuestion(IAbstractQuestion question);
}
