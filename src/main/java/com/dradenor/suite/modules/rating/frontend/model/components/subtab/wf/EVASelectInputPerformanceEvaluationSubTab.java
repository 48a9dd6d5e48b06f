/*
 * Builds, for a saved rating based on an enhanced scorecard, one multi-select control for each
 * dependency rule whose referencing method is MANUAL, so the user can pick several input
 * performance evaluations per rule. Each control shows a ratings grid whose search the evaluation
 * service narrows to the rating and the rule. Each control is also bound to the set of ratings
 * that the form panel's assigned-evaluations analyzer holds for that rule. The same analyzer later
 * returns the chosen evaluations keyed by rule, so the form panel must implement
 * IAssignedPrimaryInputEvaluationsAware. Visibility depends on the service reporting manual rules
 * for the rating.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.ReferencingMethod;
import com.dradenor.suite.modules.rating.frontend.controls.factory.RatingsGridFactory;
import com.dradenor.suite.modules.rating.frontend.controls.select.multi.CRatingMultiSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Required;

/**
 * Sub tab to choose input performance evaluations for each 'manual' dependency rule of the enhanced scorecard
 * template of the evaluation. Multiple evaluations can be chosen per rule.
 */
public class EVASelectInputPerformanceEvaluationSubTab extends AbstractDomainObjectSubTab<Rating>
{
  /**
   * Injected through a required setter and used both for visibility and to restrict each grid's
   * query.
   */
  private EvaluationService      evaluationService;
  private RatingsGridFactory     ratingsGridFactory;

  public EVASelectInputPerformanceEvaluationSubTab() {
    super();
    // Selects the ON_MANUAL_SUB_TAB_ACTIVATION content initialization mode, which governs when the
    // base class invokes initControlContainer.
    setContentInitialization( ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION );
  }


  /**
   * {@inheritDoc}
   */
  @Override
  protected void initControlContainer()
  {
    // New ratings, and ratings not based on an enhanced scorecard, get no control container at
    // all; only the other case builds controls.
    if( !getObject().isNew() && getObject().isBasedOnEnhancedScorecard() ) {

      final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
      setControlContainer( controlsContainer );

      // The cast assumes that an enhanced-scorecard rating's questionnaire is a ScorecardTemplate.
      // Example: three respond rules, two of them MANUAL, yield two multi-selects stacked in one
      // column.
      final ScorecardTemplate questionnaise = (ScorecardTemplate)getObject().getQuestionnaire();
      for( final EVADependencyRule dependencyRule : questionnaise.getRespondRules() ) {
        if( dependencyRule.getReferencingMethod().equals( ReferencingMethod.MANUAL ) ) {
          // Requested once per MANUAL rule and handed to that rule's multi-select.
          final PermittableDomainObjectCollectionGrid<Rating> ratingsGrid = ratingsGridFactory.getRatingsGridForInputPerformanceEvaluations();

          // The caption falls back to an empty name when the target question or its translated
          // name is null; the question getter is called again for each check.
          final String name = dependencyRule.getTargetQuestionPointer().getQuestion() != null
              && dependencyRule.getTargetQuestionPointer().getQuestion().getName().getTranslation() != null
              ? dependencyRule.getTargetQuestionPointer().getQuestion().getName().getTranslation()
              : "";

          // Selections are bound to the analyzer's set for this rule, and
          // getChosenInputEvaluations later reads them back through the same analyzer's map.
          final Set<Rating> ratingList = ((IAssignedPrimaryInputEvaluationsAware)getFormPanel()).getAssignedPrimaryInputEvaluationsAnalyzer()
                                                                                               .getRatingListForDependencyRule( dependencyRule );

          final CRatingMultiSelectImpl ratingMultiSelect = new CRatingMultiSelectImpl( ratingsGrid );
          ratingMultiSelect.setCaption( new TranslatableLabel( "subtab.evaSelectInputRating.grid.title.forCriterion" ).setSubstitutor( new SimpleSubstitutor( new Object[] { name } ) ) ); //$NON-NLS-1$
          ratingMultiSelect.setModel( new CollectionModel( ratingList ) );
          ratingMultiSelect.setLabelPlacement( CControl.LabelPlacement.TOP );
          // The anonymous callback captures this iteration's final rule, so each control's search
          // is restricted to its own rule. The service adjusts the passed criteria itself, and the
          // callback returns null instead of a separate criterion.
          ratingMultiSelect.addRestrictionsCriteria( new IMetaDataSource.RestrictionsCriteriaCallback()
            {
              @Override
              public Criterion createCriterion( final DetachedCriteria criteria )
              {
                evaluationService.prepareCriteriaForInputPerformanceEvaluations( criteria, getObject(), dependencyRule );
                return null;
              }
            } );
          controlsContainer.addControl( ratingMultiSelect );
        }
      }
    }
  }

  public boolean isVisible() {
    // Both conditions must hold; the service is not queried when the base class already hides the
    // sub tab.
    if( super.isVisible() && evaluationService.ratingHasManualDependencyRules( getObject() ) )
      return true;
    else
      return false;
  }
  /**
   * @param ratingsGridFactory
   *          the ratingsGridFactory to set
   */
  @Required
  public void setRatingsGridFactory( final RatingsGridFactory ratingsGridFactory )
  {
    this.ratingsGridFactory = ratingsGridFactory;
  }


  /**
   * @param evaluationService
   *          the evaluationService to set
   */
  @Required
  public void setEvaluationService( final EvaluationService evaluationService )
  {
    this.evaluationService = evaluationService;
  }


  /**
   * @return the chosen input evaluations by dependency rule
   */
  public Map<EVADependencyRule, Set<Rating>> getChosenInputEvaluations()
  {
    // Reads the chosen evaluations from the form panel's analyzer, not from the controls, and
    // throws ClassCastException if the form panel lacks the interface.
    return ((IAssignedPrimaryInputEvaluationsAware)getFormPanel()).getAssignedPrimaryInputEvaluationsAnalyzer().getInputEvaluationsByDependencyRule();
  }
}
