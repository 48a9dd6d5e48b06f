/*
 * Loads CriterionReference objects through the inherited DOLoaderImpl and, in read-only
 * transactions, passes related objects to the DAO's initialize and reassociate calls. load
 * initializes only the referenced question. loadQuestionnaire works on a reference the caller
 * already holds, such as one returned by load, and walks from its question pointer to its
 * questionnaire and then over the questionnaire's top-level question and chapter references.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loader for {@link CriterionReference} objects.
 */
@Configurable
public class CriterionReferenceLoaderImpl extends DOLoaderImpl<CriterionReference>
    implements ConfigurableObject {

  /**
   * Constructor.
   */
  public CriterionReferenceLoaderImpl(final Class<CriterionReference> domainObjectClass) {
    super(domainObjectClass);
  }

  /** {@inheritDoc} */
  @Transactional(readOnly = true)
  @Override
  public CriterionReference load(final Long id) throws NoSuchObjectException {
    final CriterionReference criterionReference = super.load(id);
    // The base loader fetches the object first, its question is initialized only after that
    // succeeds, and the same instance is returned.
    this.getDAO().initialize(criterionReference.getQuestion());
    return criterionReference;
  }

  /**
   * Initializes the questionnaire of the given criterion reference together with its top level
   * question and chapter references.
   */
  @Transactional(readOnly = true)
  public void loadQuestionnaire(final CriterionReference criterionReference) {
    // initialize questionnaire, question reference, pointer and pointer slices
    this.getDAO().initialize(criterionReference.getQuestionPointer());
    // The question pointer is dereferenced here, so a criterion reference without one fails with a
    // NullPointerException.
    this.getDAO().initialize(criterionReference.getQuestionPointer().getSlices());
    this.getDAO().initialize(criterionReference.getQuestionnaire());
    // The questionnaire goes to initialize, then reassociate, then initialize again, and only
    // after that are its collections touched.
    this.getDAO().reassociate(criterionReference.getQuestionnaire());
    this.getDAO().initialize(criterionReference.getQuestionnaire());
    this.getDAO().initialize(criterionReference.getQuestionnaire().getQuestionReferences());
    // initialize question/chapter reference, pointer and pointer slices
    this.getDAO().initialize(criterionReference.getQuestionnaire().getTopLevelQuestionReferences());
    // The top-level collection is initialized on the previous line before it is iterated; each
    // question reference is reassociated before it and its question, pointer and slices are
    // initialized.
    for (IQuestionReference questionReference : criterionReference.getQuestionnaire().getTopLevelQuestionReferences()) {
      this.getDAO().reassociate(questionReference);
      this.getDAO().initialize(questionReference);
      this.getDAO().initialize(questionReference.getQuestion());
      this.getDAO().initialize(questionReference.getQuestionPointer());
      this.getDAO().initialize(questionReference.getQuestionPointer().getSlices());
    }
    // initialize sub chapter references and pointers
    for (IChapterReference subChapterReference : criterionReference.getQuestionnaire()
        .getTopLevelChapterReferences()) {
      // Chapter references get only their pointer initialized, not the pointer's slices, unlike
      // the question references above.
      this.getDAO().reassociate(subChapterReference);
      this.getDAO().initialize(subChapterReference);
      this.getDAO().initialize(subChapterReference.getChapterPointer());
    }
  }

}
