/*
 * Collects the on-screen controls related to an account in an EVA criterion tree, as a set of
 * ControlReference objects. The tree is given as a map from criteria references to
 * CEVACriterionNode, and the scope string picks whether evaluator or coordinator wrappers count as
 * contributors. For each question considered, the question's criterion control is included when
 * the account is not among its contributors, along with the labels of all its ancestor criteria.
 * Coordinator button controls, if set, are always added, and the root node's labels are added to
 * any non-empty result.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EVACommandRelatedComponents {

    /**
     * Stored as given, not copied. The node under the null key is read as the root whose labels
     * are added; every question reference looked up must have a node here.
     */
    private HashMap<IAbstractReference, CEVACriterionNode> referenceWrapperMap;
    /**
     * Optional; when null no button controls are added, otherwise all of them join every result.
     */
    private Set<CControl> relatedCoordinatorButtonComponents;
    public static final String ONLY_EVALUATORS_SCOPE = "evaluators";
    public static final String ONLY_COORDINATORS_SCOPE = "coordinators";

    /**
     * Compared with ONLY_EVALUATORS_SCOPE and ONLY_COORDINATORS_SCOPE. Any other value, including
     * null, yields no contributors, so every question control is included.
     */
    private String scope;

    public EVACommandRelatedComponents(HashMap<IAbstractReference, CEVACriterionNode> referenceWrapperMap,
            String evaluatorScope) {
        super();
        this.scope = evaluatorScope;
        this.referenceWrapperMap = referenceWrapperMap;
    }

    /**
     * Find the set of <code>ControlReference</code> which are linked with Criteria
     * and <code>Account</code>
     * 
     * @param reference the criterion
     * @param account the account
     * @return the set of <code>ControlReference</code>
     */
    public Set<ControlReference> findRelatedControlReference(IAbstractReference reference, Account account) {
        // A set, so a chapter label reached from several questions is kept once.
        Set<CControl> controlSet = new HashSet<>();
        Set<CControl> setQuestion;

        // A chapter reference expands to all its question references, and a question reference is
        // used alone. Any other reference type adds no question controls, so only buttons and root
        // labels can result.
        if (reference instanceof EVChapterReference) {
            EVChapterReference chapterReference = (EVChapterReference) reference;
            Set<IQuestionReference> questionReferences = chapterReference.getAllQuestionReferences();

            for (IQuestionReference qref : questionReferences) {
                setQuestion = findAccount(account, referenceWrapperMap.get(qref));
                controlSet.addAll(setQuestion);
            }
        }

        else if (reference instanceof IQuestionReference) {
            setQuestion = findAccount(account, referenceWrapperMap.get(reference));
            controlSet.addAll(setQuestion);
        }

        if (relatedCoordinatorButtonComponents != null) {
            controlSet.addAll(relatedCoordinatorButtonComponents);
        }

        Set<ControlReference> result = createControlReferences(controlSet);
        return result;
    }

    /**
     * Wraps each control in a ControlReference. When the result is non-empty, it adds the labels
     * of the root node (map key null) and its ancestors, so the map must hold that entry.
     */
    private Set<ControlReference> createControlReferences(Set<CControl> controlSet) {
        Set<ControlReference> result = new HashSet<ControlReference>();
        for (CControl container : controlSet) {
            ControlReference controlReference = new ControlReference(container);
            result.add(controlReference);
        }

        if (!result.isEmpty()) {
            addParentsChapterLabels(result, referenceWrapperMap.get(null).getCevaCriterion());
        }
        return result;
    }

    /**
     * Adds the question control unless the account is one of its contributors; with no
     * contributors the control is always added, and ancestor labels are always added.
     */
    private Set<CControl> findAccount(Account account, CEVACriterionNode questionNode) {
        Set<CControl> criterionSet = new HashSet<CControl>();

        List<? extends EvaluatorWrapper> evaluators = getContributors(questionNode);

        if (!evaluators.isEmpty()) {
            boolean isContributor = false;
            for (EvaluatorWrapper evaluator : evaluators) {
                if (account.equals(evaluator.getAccount())) {
                    // The loop stops at the first matching account
                    isContributor = true;
                    break;
                }
            }
            if (!isContributor) {
                criterionSet.add(questionNode.getCevaCriterion());
            }
        }

        else {
            criterionSet.add(questionNode.getCevaCriterion());
        }

        // The question's own labels are not added here; only those of the parent and further
        // ancestors are, via addParentsChapterLabels2.
        if (questionNode.getCevaCriterion().getParentCMEVACriterion() != null) {
            addParentsChapterLabels2(criterionSet, questionNode.getCevaCriterion().getParentCMEVACriterion());
        }
        return criterionSet;
    }

    /**
     * Walks up the parent chain, adding each non-null main and secondary label, and stops at a
     * criterion without a parent.
     */
    private void addParentsChapterLabels2(Set<CControl> result, CMEVACriterion cevaCriterion) {
        if (cevaCriterion.getMainLabel() != null) {
            result.add(cevaCriterion.getMainLabel());
        }
        if (cevaCriterion.getSecondaryLabel() != null) {
            result.add(cevaCriterion.getSecondaryLabel());
        }
        if (cevaCriterion.getParentCMEVACriterion() != null) {
            addParentsChapterLabels2(result, cevaCriterion.getParentCMEVACriterion());
        }
    }

    /**
     * Same walk as addParentsChapterLabels2, but it wraps each label in a ControlReference; the
     * main label is cast to CControl.
     */
    private void addParentsChapterLabels(Set<ControlReference> result, CMEVACriterion cevaCriterion) {
        if (cevaCriterion.getMainLabel() != null) {
            result.add(new ControlReference((CControl) cevaCriterion.getMainLabel()));
        }
        if (cevaCriterion.getSecondaryLabel() != null) {
            result.add(new ControlReference(cevaCriterion.getSecondaryLabel()));
        }
        if (cevaCriterion.getParentCMEVACriterion() != null) {
            addParentsChapterLabels(result, cevaCriterion.getParentCMEVACriterion());
        }
    }

    /**
     * Considers every question in the map. The null root key and chapter keys fail the instanceof
     * test, so they are skipped here.
     */
    public Set<ControlReference> findRelatedControlReference(Account account) {
        Set<CControl> controlSet = new HashSet<>();

        Set<CControl> setQuestion;
        for (IAbstractReference abstractRef : referenceWrapperMap.keySet()) {
            if (abstractRef instanceof IQuestionReference) {
                setQuestion = findAccount(account, referenceWrapperMap.get(abstractRef));
                controlSet.addAll(setQuestion);
            }
        }
        if (relatedCoordinatorButtonComponents != null) {
            controlSet.addAll(relatedCoordinatorButtonComponents);
        }
        Set<ControlReference> result = createControlReferences(controlSet);
        return result;
    }

    /**
     * Starts as an empty list, so an unknown scope makes findAccount include the question control
     * unconditionally.
     */
    private List<? extends EvaluatorWrapper> getContributors(CEVACriterionNode questionNode) {
        List<? extends EvaluatorWrapper> result = new ArrayList<>();
        if (ONLY_EVALUATORS_SCOPE.equals(scope)) {
            result = questionNode.getEvaluatorWrappers();
        }
        else if (ONLY_COORDINATORS_SCOPE.equals(scope)) {
            result = questionNode.getCoordinatorWrappers();
        }
        return result;
    }

    /**
     * Stored as given; later changes to the set show up in later lookups.
     */
    public void setRelatedCoordinatorButtonComponents(Set<CControl> relatedCoordinatorButtonComponents) {
        this.relatedCoordinatorButtonComponents = relatedCoordinatorButtonComponents;
    }

}
