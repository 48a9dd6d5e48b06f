/*
 * Builds the options panel for a notification post function. The panel holds a required dropdown
 * of send triggers followed by a separator. The trigger choices come from the notification
 * service, based on the notification bundle of the post function's template type. The template is
 * loaded by class name and id through the service register. The dropdown's model reads and writes
 * the chosen trigger directly as the attribute of the post function's option.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.postfunction;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SendNotificationActionOptionTypeControlProvider implements IActionTypeOptionControlProvider {
    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;
    
    /**
     * Provides the list of send triggers available for a notification bundle.
     */
    @Autowired
    QLFNotificationService notificationService;
    
    @Override
    public CMAutoControlsContainer createActionOptionsContainer(final PostFunction postFunction) {
        final CMAutoControlsContainer actionOptionChapter = new CDoubleColumnsChapterImpl();
        actionOptionChapter.setLabelKey("postFunctions.actionOptionsChapter");
        
        final CDropDown<String> triggersDropDown = new CDropDownImpl<>();
        triggersDropDown.setLabelKey("modalPanel.postFunctions.notification.event.title");
        // Any exception from Class.forName, including one from a null class name, is rethrown as
        // an InfrastructureException.
        Class<?> clazz;
		try {
			clazz = Class.forName(postFunction.getTemplate().getDomainObjectClassName());
		} catch (Exception e) {
			throw new InfrastructureException("Wrong classname in POST_FUNCTION_OPTION.OPTION_CLASSNAME", e);
		}
        	
        Loader templateLoader = nServiceRegister.getService((Class<? extends BaseTemplate>) clazz, Loader.class);
        BaseTemplate template = (BaseTemplate)templateLoader.load(postFunction.getTemplate().getDomainObjectId());
        triggersDropDown.setAvailableValues(notificationService.getSendTriggerAttributesForBundle(template.getType().getNotificationBundle()));
        // The model keeps no value of its own. Each read asks the post function for the stored
        // trigger, and each write replaces the post function's options, so the dropdown always
        // reflects the stored state.
        triggersDropDown.setModel(new Model<String>() {
            @Override
            public String getObject() {
                return getNotificationTrigger(postFunction);
            }

            @Override
            public void setObject(final String object) {
            	setNotificationTrigger(postFunction, object);
            }
        });
        triggersDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        triggersDropDown.setRequired(true);
        
        actionOptionChapter.addControl(triggersDropDown);
        actionOptionChapter.addControl(new CSeparatorImpl());
        
        return actionOptionChapter;
    }

    /**
     * Returns the attribute of the first option the iterator yields, or null when the options are
     * null or empty. With several options, which one is first depends on the collection's
     * iteration order.
     */
    private String getNotificationTrigger(final PostFunction postFunction) {
        if (CollectionUtils.isEmpty(postFunction.getOptions())) {
            return null;
        }
        return postFunction.getOptions().iterator().next().getAttribute();
    }
    
    /**
     * Replaces all options with a single option that carries only the trigger attribute and no
     * reference. Requires getOptions() to be non-null, unlike the getter above, which accepts
     * null.
     */
    private void setNotificationTrigger(final PostFunction postFunction, final String notificationTrigger) {
        postFunction.getOptions().clear();
        PostFunctionOption postFunctionOption = new PostFunctionOption();
        postFunctionOption.setAttribute(notificationTrigger);
        postFunction.getOptions().add(postFunctionOption);
    }

}
