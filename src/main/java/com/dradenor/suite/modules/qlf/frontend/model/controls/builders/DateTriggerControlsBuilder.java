/*
 * Fills a controls container with one read-only date box per trigger that a provider derives from
 * a template. buildTriggerList empties the container, fetches the triggers and binds each date box
 * to its trigger's answer. hasTriggersInList reports on the list from the last build and is false
 * before any build. refreshTriggerList only empties the container; it neither fetches again nor
 * changes the stored list.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.services.utils.answer.TriggerWrappersProvider;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.wicket.model.PropertyModel;

public class DateTriggerControlsBuilder {

    TriggerWrappersProvider provider;

    /**
     * Starts empty, so hasTriggersInList is false until a build returns triggers.
     */
    List<TriggerWrappersProvider.TriggerWrapper> triggerReferences = new ArrayList<>();

    public DateTriggerControlsBuilder(BaseTemplate template) {
        provider = new TriggerWrappersProvider(template);
    }

    public void buildTriggerList(CMAutoControlsContainer container) {
        // Clearing first keeps repeated builds from stacking duplicate date boxes.
        container.removeAllControls();
        triggerReferences = provider.getTriggers();

        if (triggerReferences != null && !triggerReferences.isEmpty()) {
            for (TriggerWrappersProvider.TriggerWrapper wrapper : triggerReferences) {
                addDateQuestionControl(container, wrapper);
            }
        }
    }

    public void refreshTriggerList(CMAutoControlsContainer container, QLFQuestionnaire questionnaire) {
        container.removeAllControls();
    }

    public boolean hasTriggersInList() {
        if(triggerReferences != null && !triggerReferences.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    private void addDateQuestionControl(CMAutoControlsContainer container, final TriggerWrappersProvider.TriggerWrapper wrapper) {
        final CDateBox dateBox = new CDateBoxImpl();
        // The box reads and writes the answer property of the trigger's answer object; the
        // reported object class is fixed as Date instead of being derived from the property.
        dateBox.setModel(new PropertyModel<Date>(wrapper.getAnswer(),"answer") {
            @Override
            public Class<Date> getObjectClass() {
                return Date.class;
            }

        });
        // The label text is fetched from the wrapper on each translation request.
        dateBox.setLabel(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                return wrapper.getTriggerName();
            }
        }));
        // Read-only, so the trigger dates are shown but cannot be edited here.
        dateBox.setStateFixed(CControl.ControlState.READONLY);
        container.addControl((CMControl) dateBox);
    }


}
