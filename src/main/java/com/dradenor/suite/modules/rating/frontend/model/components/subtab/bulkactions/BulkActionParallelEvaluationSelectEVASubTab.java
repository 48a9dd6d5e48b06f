/*
 * Lets the user pick the ratings that a bulk parallel evaluation will cover. The build nests a
 * single-column layout inside a transparent container and adds a required multi-select. The
 * injected factory creates that multi-select from the DTO's rating collection, and the same
 * collection also backs the control's model. A restrictions callback narrows the offered ratings
 * to those whose status is in the configured set and in which the current user takes part as
 * evaluator. The two setters are Spring-required, and getBulkObject exposes the rating collection
 * once the container has been built.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantCriteriaBuilder;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.Collection;

import org.apache.wicket.model.IModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

/**
 * Selects the Rating objects for the bulk action
 * 
 * 
 */
public class BulkActionParallelEvaluationSelectEVASubTab extends AbstractDomainObjectSubTab<BulkEVAParallelEvaluationActionDTO> {

   /*
    * domain
    */

   private IMultiSelectFactory ratingMulitSelectFactory;
   /**
    * Holds the DTO's rating collection; it stays null until initControlContainer runs.
    */
   private Collection<Rating> bulkObjects;
   
   /**
    * The allowed rating status
    */
   private Collection<InquiryStatus> restrictionStatus;

   @Required
   public void setRestrictionStatus(Collection<InquiryStatus> restrictionStatus) {
      this.restrictionStatus = restrictionStatus;
   }

   @Required
   public void setRatingMulitSelectFactory(IMultiSelectFactory ratingMulitSelectFactory) {
      this.ratingMulitSelectFactory = ratingMulitSelectFactory;
   }

   @Override
   protected void initControlContainer() {

      // container
      final CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
      setControlContainer(controlsContainer);

      // add flat layout
      final CMAutoControlsContainer<CMControl> mainLayout = new CSingleColumnLayoutImpl();
      controlsContainer.addControl(mainLayout);
      
      // The same collection reference goes both to the factory and to the control's model below.
      bulkObjects = getObject().getRatings();

      // rating multi select
      final CEntityMultiSelect<Rating> ratingMultiSelect = ratingMulitSelectFactory.getMultiSelectControl(bulkObjects);
      ratingMultiSelect.setLabelKey("subtab.bulk.assign.selected.rating.grid.title");
      ratingMultiSelect.setLabelPlacement(CControl.LabelPlacement.NONE);
      ratingMultiSelect.setCaption(new TranslatableLabel("subtab.bulk.assign.selected.rating.grid.title"));
      ratingMultiSelect.setRequired(true);
      // The cast drops the generic type so the collection model can be set as the control's model.
      ratingMultiSelect.setModel((IModel) new CollectionModel<Rating>(bulkObjects));
      mainLayout.addControl(ratingMultiSelect);
      
      // add criteria
     ratingMultiSelect.addRestrictionsCriteria(new IMetaDataSource.RestrictionsCriteriaCallback() {
         
         @Override
         public Criterion createCriterion(DetachedCriteria noCriteria) {

            // Limits candidates to ratings whose "status" property is one of the configured
            // statuses.
            noCriteria.add(Restrictions.in("status", restrictionStatus));
            // CurrentUser.get() is read each time the callback runs, so the restriction follows
            // whoever is logged in at query time.
            EvaParticipantCriteriaBuilder.addParticipantRestriction(noCriteria, CurrentUser.get(), EvaRatingParticipantRole.EVALUATOR);
            
            // The restrictions are added directly to the passed criteria, so no separate criterion
            // is returned.
            return null;
         }
      });
            
   }
   
   /**
    * Returns null if called before the control container has been built.
    */
   public Collection<Rating> getBulkObject() {
      return bulkObjects;
   }
}
