/*
 * Supplies the risk-specific parts of the post-function condition editor: the title shown for each
 * score source, and the condition-type control. For the indicator source, and only when the
 * template has a scorecard, the control is a dropdown of the scorecard's indicators, with the
 * condition's current indicator preselected. For every other source no such control is made. For
 * sources other than score, likelihood and impact, getTitleString reads the object selected in
 * that dropdown from the condition container.
 */
package com.dradenor.suite.modules.ris.frontend.control.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.ris.business.postfunction.RiskPostFunctionConditionScoreFrom;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.postfunction.frontend.chapter.BaseNumberFilterEditConditionsChapter;
import com.dradenor.suite.postfunction.frontend.chapter.PostFunctionEditConditionDoubleColumnsChapter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.Model;

public class RiskEditConditionsChapter extends BaseNumberFilterEditConditionsChapter {
     
     /**
      * A null source gives the default key, and SCORE, LIKELIHOOD and IMPACT each get their own
      * key. Any other risk source shows the selected object's string form, or falls back to the
      * default key when nothing is selected.
      */
     @Override
     protected String getTitleString(IPostFunctionConditionScoreFrom conditionScoreFrom,
               PostFunctionEditConditionDoubleColumnsChapter conditionContainer) {
          // A source from another module fails here with IllegalArgumentException before any title
          // is chosen.
          Preconditions.checkArgument(conditionScoreFrom == null
                    || conditionScoreFrom instanceof RiskPostFunctionConditionScoreFrom);
          
          String titleKey;
          if (conditionScoreFrom == null) {
               titleKey = "modalPanel.sti.postFunctions.filter.name.dropDown.default";
          }
          else {
               if (conditionScoreFrom == RiskPostFunctionConditionScoreFrom.SCORE) {
                    titleKey = "modalPanel.ris.postFunctions.filter.name.dropDown";
               }
               else {
                    if (conditionScoreFrom == RiskPostFunctionConditionScoreFrom.LIKELIHOOD) {
                         titleKey = "modalPanel.ris.postFunctions.filter.name.dropDown.likelihood";
                    }
                    else {
                         if (conditionScoreFrom == RiskPostFunctionConditionScoreFrom.IMPACT) {
                              titleKey = "modalPanel.ris.postFunctions.filter.name.dropDown.impact";
                         }
                         else {
                              // Only in this branch is the container dereferenced, so it must be
                              // non-null for sources such as INDICATOR.
                              if (conditionContainer.getConditionTypeControl().getObjectFromModel() != null) {
                                   // This string is returned directly and does not go through
                                   // TranslatableLabel like the key-based titles.
                                   return domainObjectConversionUtil.convertDomainObjectToString((DomainObject) conditionContainer
                                             .getConditionTypeControl().getObjectFromModel());
                              }
                              else {
                                   titleKey = "modalPanel.sti.postFunctions.filter.name.dropDown.default";
                              }
                         }
                    }
               }
               
          }
          
          return new TranslatableLabel(titleKey).getTranslation();
     }
     
     @Override
     protected CEntityDropDownImpl getConditionTypeControl(final PostFunctionCondition condition,
               final IPostFunctionConditionScoreFrom conditionScoreFrom, final IDomainObject template) {
          // A template that is not a Template fails with IllegalArgumentException before the
          // scorecard is read.
          Preconditions.checkArgument(template instanceof Template);
          Scorecard scorecard = ((Template) template).getScorecard();
          // Returns null unless the source is INDICATOR and the template has a scorecard.
          if (scorecard != null
                    && RiskPostFunctionConditionScoreFrom.INDICATOR.equals(conditionScoreFrom)) {
               return createIndicatorConditionType(condition, (Template) template);
          }
          else {
               return null;
          }
     }
     
     private CEntityDropDownImpl createIndicatorConditionType(final PostFunctionCondition condition, Template template){
          // The available list is built first so that the preselected indicator is one of the
          // instances the dropdown offers.
          List<Indicator> templateIndicators = getIndicatorsList(template);
          Indicator indicator = getIndicator(condition, templateIndicators);

          CEntityDropDownImpl<Indicator> criterionDropDown = new CEntityDropDownImpl<Indicator>();
          criterionDropDown.setLabelKey("subtab.ris.postfunction.conditions.indicator");
          criterionDropDown.setSelectableObjectType(Indicator.class);
          // The model holds the matched indicator, or null when the condition names none or no
          // indicator matches.
          criterionDropDown.setModel(new Model<Indicator>(indicator));
          // Indicator names are shown as stored, without localization.
          criterionDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
          criterionDropDown.setAvailableValues(templateIndicators);
          
          return criterionDropDown;
     }

     /**
      * Looks for the first template indicator whose historizable pointer id equals the domain
      * object id of the condition's Xgo. It returns null when Xgo is null or no id matches.
      */
     private Indicator getIndicator(final PostFunctionCondition condition, List<Indicator> templateIndicators) {
          if (condition.getXgo() != null) {
               for (Indicator indicator : templateIndicators) {
                    IndicatorPointer pointer = indicator.getHistoryDescription().getHistorizableObjectPointer();
                    // The pointer id must be non-null, since equals is called on it.
                    if (pointer.getId().equals(condition.getXgo().getDomainObjectId())) {
                         return indicator;
                    }
               }
          }
          return null;
     }

     /**
      * Collects indicators in the scorecard's reference order and keeps duplicates if an indicator
      * is referenced twice. It returns an empty list when the template has no scorecard.
      */
     private List<com.dradenor.suite.modules.ris.domain.indicator.Indicator> getIndicatorsList(Template template) {
          List<com.dradenor.suite.modules.ris.domain.indicator.Indicator> indicatorsList = new ArrayList<com.dradenor.suite.modules.ris.domain.indicator.Indicator>();
          Scorecard scorecard = template.getScorecard();
          if (scorecard != null) {
               for (IndicatorReference refindicator : (scorecard.getIndicatorReferences())) {
                    indicatorsList.add(refindicator.getIndicator());
               }
          }
          return indicatorsList;
     }
}
