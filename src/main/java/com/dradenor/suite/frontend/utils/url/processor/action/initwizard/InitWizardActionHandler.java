/*
 * Handles the initWizard URL action. It reads the object ID, class name and wizard panel name from
 * the request parameters, fetches the Loader service registered for that class, loads the object
 * and hands it to an init-wizard processor bound to the main frame, relative to the last tab of
 * its tab container. A malformed ID or an unknown class name becomes an infrastructure exception
 * carrying the URL validation label.
 */
package com.dradenor.suite.frontend.utils.url.processor.action.initwizard;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.utils.url.processor.action.handler.BaseActionHandler;
import com.dradenor.suite.view.utils.url.processor.action.handler.IActionHandler;

import java.util.Map;

import javax.annotation.Resource;

/**
 * Handler of init wizard messages.
 *
 */
public class InitWizardActionHandler extends BaseActionHandler implements IActionHandler {
    /** reference to processor factory. */
    @Resource(name = "newProcessorFactory")
    private ProcessorFactory processorFactory;

    @Resource(name = "nServiceRegister")
    private NServiceRegister nServiceRegister;

    /**
     * Constructor.
     */
    public InitWizardActionHandler() {
        // Passes the action name this handler answers to, initWizard, to the base handler.
        super(new String[] { "initWizard" });
    }

    /**
     * {@inheritDoc}
     *
     */
    @SuppressWarnings("unchecked")
    public void execute(final Map<String, String[]> parameters, final IMMainFrame mainFrame) {
        InitProcessor initWizardProcessor = processorFactory.createInitWizardProcessor(mainFrame);
        try {
            // Long.parseLong throws NumberFormatException for a non-numeric or missing id, for
            // example id=abc, and the catch below maps that to the URL validation error.
            Long id = Long.parseLong(extractActionProperty("id", parameters));
            Class objectClass = Class.forName(extractActionProperty("class", parameters));
            String wizardPanelName = extractActionProperty("panel", parameters);
            // The raw class from the URL is used as the lookup key, so the loader comes back
            // untyped and the cast is unchecked.
            Loader<DomainObject> loader = (Loader<DomainObject>) nServiceRegister.getService(objectClass, Loader.class);
            initWizardProcessor.process(loader.load(id), wizardPanelName, mainFrame.getTabContainer().getLastTab());
        } catch (NumberFormatException e) {
            throw new InfrastructureException(new TranslatableLabel("exception.url.validation"));
        } catch (ClassNotFoundException e) {
            throw new InfrastructureException(new TranslatableLabel("exception.url.validation"));
        }
    }
}
