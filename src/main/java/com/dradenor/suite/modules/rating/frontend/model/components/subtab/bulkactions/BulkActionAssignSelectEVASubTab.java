/*
 * Builds a bulk-action sub tab that shows one required multi-select of ratings, seeded from the
 * bulk objects held by the enclosing workflow wizard form panel. initControlContainer nests a
 * single-column layout inside a transparent container. It asks the injected factory for the rating
 * control and binds that control to a CollectionModel over the same set. The selectable ratings
 * are narrowed by a restriction callback to the configured statuses. When a participant role is
 * configured, EvaParticipantCriteriaBuilder further restricts them for the current user and that
 * role. Both setters marked @Required must be called before the container is built.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantCriteriaBuilder;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.List;
import java.util.Set;

import org.apache.wicket.model.IModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

public class BulkActionAssignSelectEVASubTab extends AbstractDomainObjectSubTab<DomainObject> {

    private IMultiSelectFactory ratingMulitSelectFactory;
    /**
     * Statuses a rating must have to be offered in the select; the callback reads this field each
     * time it runs.
     */
    private List<InquiryStatus> restrictionStatus;
    /**
     * Optional; when left null, the participant restriction is skipped and only the status filter
     * applies.
     */
    private EvaRatingParticipantRole evaRatingParticipantRole;

    @Required
    public void setRestrictionStatus(final List<InquiryStatus> restrictionStatus) {
        this.restrictionStatus = restrictionStatus;
    }

    @Required
    public void setRatingMulitSelectFactory(final IMultiSelectFactory ratingMulitSelectFactory) {
        this.ratingMulitSelectFactory = ratingMulitSelectFactory;
    }

    public void setEvaRatingParticipantRole(final EvaRatingParticipantRole evaRatingParticipantRole) {
        this.evaRatingParticipantRole = evaRatingParticipantRole;
    }

    @Override
    protected void initControlContainer() {
        final CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);

        final CMAutoControlsContainer<CMControl> mainLayout = new CSingleColumnLayoutImpl();
        controlsContainer.addControl(mainLayout);

        // The same Set instance is handed to the factory and wrapped as the control's model, so
        // both work from the bulk processor's collection.
        final Set<Rating> bulkObjects = getRatings();

        final CEntityMultiSelect<Rating> ratingMultiSelect = ratingMulitSelectFactory.getMultiSelectControl(bulkObjects);
        ratingMultiSelect.setLabelKey("subtab.bulk.assign.selected.rating.grid.title");
        ratingMultiSelect.setLabelPlacement(CControl.LabelPlacement.NONE);
        ratingMultiSelect.setCaption(new TranslatableLabel("subtab.bulk.assign.selected.rating.grid.title"));
        // A required control, so the form cannot be submitted with an empty rating selection.
        ratingMultiSelect.setRequired(true);


        ratingMultiSelect.setModel(new CollectionModel(bulkObjects));

        mainLayout.addControl(ratingMultiSelect);

        // The callback adds its restrictions straight onto the DetachedCriteria it receives and
        // returns null instead of a separate criterion.
        ratingMultiSelect.addRestrictionsCriteria(new IMetaDataSource.RestrictionsCriteriaCallback() {
            @Override
            public Criterion createCriterion(DetachedCriteria criteria) {
                criteria.add(Restrictions.in("status", restrictionStatus));
                if (evaRatingParticipantRole != null) {
                    EvaParticipantCriteriaBuilder.addParticipantRestriction(criteria, CurrentUser.get(), evaRatingParticipantRole);
                }
                return null;
            }
        });
    }

    /**
     * Reads the bulk objects through the form panel's bulk action processor; the cast throws
     * ClassCastException if this sub tab sits in any other kind of form panel.
     */
    protected Set<Rating> getRatings() {
        return ((WorkflowWizardBulkActionFormPanel)getFormPanel()).getBulkActionProcessor().
                getBulkObjects();
    }

}
