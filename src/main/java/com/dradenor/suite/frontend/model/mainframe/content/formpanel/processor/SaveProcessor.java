package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;

/**
 * Save form panel processor.
 */
public interface SaveProcessor {
    /**
     * Saves existing form panel.
     *
     * @param formPanel IDomainObjectFormPanel to save
     * @param saveHandler SaveHandler
     */
    void process(IDomainObjectFormPanel formPanel, SaveHandler saveHandler);
}
