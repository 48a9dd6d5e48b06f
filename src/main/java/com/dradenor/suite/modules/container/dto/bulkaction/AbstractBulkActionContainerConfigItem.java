/*
 * Couples a BulkActionDescriptor with a sort order; the label and the form panel come straight
 * from the descriptor.
 */
package com.dradenor.suite.modules.container.dto.bulkaction;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.BulkActionDescriptor;

import org.springframework.core.Ordered;

/**
 * Bulk action that can be started from a container: its descriptor gives the label, the wizard form panel and the
 * permissions; subclasses build the start object from the container's objects.
 */
public abstract class AbstractBulkActionContainerConfigItem implements Ordered {

    /**
     * Must be set before getLabel or getFormPanel is called, otherwise they throw
     * NullPointerException.
     */
    private BulkActionDescriptor bulkActionDesciption;

    /**
     * Defaults to the lowest precedence, so items without an explicit order sort after ordered
     * ones when sorted by Spring's order.
     */
    private int order = Ordered.LOWEST_PRECEDENCE;

    /**
     * May return null when the container gives nothing to start with.
     */
    public abstract IDomainObject createBulkActionStartDomainObject(BulkActionContainerDto bulkActionContainerDto);

    /**
     * Returns the translation key, not translated text.
     */
    public String getLabel() {
        return bulkActionDesciption.getActionTranslationKey();
    }

    public String getFormPanel() {
        return bulkActionDesciption.getFormPanelName();
    }

    public BulkActionDescriptor getBulkActionDesciption() {
        return bulkActionDesciption;
    }

    public void setBulkActionDesciption(BulkActionDescriptor bulkActionDesciption) {
        this.bulkActionDesciption = bulkActionDesciption;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
