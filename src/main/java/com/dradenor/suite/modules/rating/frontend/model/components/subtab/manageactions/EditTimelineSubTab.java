/*
 * An editing subtab built on the evaluation timeline subtab; its content is set up after the form
 * panel is initialized. When the edited object's status is SCHEDULED, it adds a required
 * planned-start date box with a validator, drops the last timeline control, and moves the date box
 * to the front.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVATimelineSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.wicket.utils.validators.base.BaseValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;

/**
 * The edit timeline subTab for the management of only evaluation timeline.
 */
public class EditTimelineSubTab extends EVATimelineSubTab {

    /**
     * Class Constructor.
     */
    protected EditTimelineSubTab() {
        // An empty translatable label is passed as this subtab's label.
        super(new TranslatableLabel(""));

        /* Initialize contents right after the form panel initialization. */
        this.setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
    }

    /**
     * Add a date box to take plannedStart date if the subject status is SCHEDULED.
     */
    @Override
    protected void initControlContainer() {
        // The parent must fill timelineContainer first, because the code below removes and
        // reorders its controls.
        super.initControlContainer();

        // For any other status, the parent's controls are left exactly as built.
        if (this.getObject().getStatus().equals(InquiryStatus.SCHEDULED)){
            CDateBox plannedStart = new CDateBoxImpl();
            plannedStart.setLabel(new TranslatableLabel("wizard.evaluationDefine.subtab.start.plannedStart"));
            // The property model reads and writes the edited object's plannedStart property
            // directly.
            plannedStart.setModel(new PropertyModel(this.getObject(), "plannedStart"));
            plannedStart.setRequired(true);
            plannedStart.addValidators(new BaseValidator() {
                @Override
                protected void doValidation(IValidatable validatable) {
                    Date plannedStart = (Date) validatable.getValue();
                    // Both a missing value and any moment before now fail. For example, a date
                    // earlier than the current instant is rejected.
                    if (plannedStart == null || plannedStart.before(Calendar.getInstance().getTime()))
                        error(validatable);
                }
            }.setMessageKey("wizard.ratingEditTimeline.plannedStart.validation.error"));

            // Drop the last timeline control and put plannedStart in front of the remaining ones.

            timelineContainer.removeControl(timelineContainer.getControls().get(timelineContainer.getControls().size()-1));
            // The parent must have added at least one control for the removal above. With controls
            // A, B, C, removing C gives the order plannedStart, A, B.
            List<CMControl> controls = new ArrayList<>();
            controls.add(plannedStart);
            for (CMControl c : timelineContainer.getControls())
                controls.add(c);

            // The container is emptied and refilled from the list, so the displayed order follows
            // the list.
            timelineContainer.removeAllControls();
            timelineContainer.addControls(controls);
        }
    }
}
