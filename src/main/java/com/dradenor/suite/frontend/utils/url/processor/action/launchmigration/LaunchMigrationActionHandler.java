/*
 * Handles the launchMigration URL action. It reads the panel name from the request parameters and
 * passes it, together with the last tab of the main frame's tab container, to an init processor
 * created by the injected processor factory. No object is loaded; only the panel name drives what
 * opens.
 */
package com.dradenor.suite.frontend.utils.url.processor.action.launchmigration;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.utils.url.processor.action.handler.BaseActionHandler;

import java.util.Map;

import javax.annotation.Resource;

/**
 * Handler of launch migration messages.
 *
 */
public class LaunchMigrationActionHandler extends BaseActionHandler {
    /** reference to processor factory. */
    @Resource(name = "newProcessorFactory")
    private ProcessorFactory processorFactory;
    
    /**
     * Constructor.
     */
    public LaunchMigrationActionHandler() {
        super(new String[]{"launchMigration"});
    }
    
    /**
     * {@inheritDoc}
     */
    public void execute(final Map<String, String[]> parameters, 
            final IMMainFrame mainFrame) {
        String migrationPanelName = extractActionProperty(
                "panel", parameters);
        processorFactory.createInitProcessor(mainFrame)
                .process(migrationPanelName, mainFrame.getTabContainer().getLastTab());
    }
}
