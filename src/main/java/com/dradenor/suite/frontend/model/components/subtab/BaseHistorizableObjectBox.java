/*
 * Subtab base for historizable objects that hides the edit button when the object's slice status
 * is last released or not available, and otherwise defers to the inherited rule.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;

/**
 * box for historizable objects; the edit button is hidden for
 * last released and not available slices
 */

public abstract class BaseHistorizableObjectBox<BHI extends IHistorizable> extends AbstractBasicEntitySubTab<BHI> {

    protected BaseHistorizableObjectBox(TranslatableLabel title) {
        super(title);
    }

    protected BaseHistorizableObjectBox() {
    }

    public boolean isShowEditButton() {
        // getObject() and its history description must be present here, since the status is read
        // from them on every call.
        if (getObject().getHistoryDescription().getStatus() != HistorizableObjectStatus.LAST_RELEASED_SLICE &&
                getObject().getHistoryDescription().getStatus() != HistorizableObjectStatus.NOT_AVAILABLE_SLICE) {
            return super.isShowEditButton();
        }
        return false;
    }
}
