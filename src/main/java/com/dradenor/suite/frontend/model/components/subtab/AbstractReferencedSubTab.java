package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.domain.IBasicEntity;

/**
 * standard subtab that must have a form panel feature
 * @param <W> - domain object type
 */
public abstract class AbstractReferencedSubTab<W extends IBasicEntity> extends AbstractDomainObjectSubTab<W> {

    /**
     * Kept per subtab but never read or assigned here; processors are taken from the form panel
     * instead.
     */
    private ProcessorFactory processorFactory;

    protected AbstractReferencedSubTab(final TranslatableLabel title) {
        super(title);
    }

    /**
     * No title is passed, so it has to be set later by the subclass.
     */
    protected AbstractReferencedSubTab() {
    }

}
