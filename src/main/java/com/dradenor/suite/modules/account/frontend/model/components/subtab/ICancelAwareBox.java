package com.dradenor.suite.modules.account.frontend.model.components.subtab;

/**
 * Implemented by boxes that need to react on cancel.
 */
@Deprecated
public interface ICancelAwareBox {
    /**
     * Called when the box's editing is cancelled.
     */
    public void onCancel();
}
