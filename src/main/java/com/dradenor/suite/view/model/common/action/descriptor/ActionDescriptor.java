/*
 * Holds two lists of view component references: one for when an action succeeds and one for when
 * it fails. The constructor seeds each list with a single PageReference, using the same setters
 * callers use. Each setter replaces its whole list and returns the descriptor, so calls can be
 * chained. The getters return read-only views backed by the live lists, so a later setter call
 * shows up in views obtained earlier.
 */
package com.dradenor.suite.view.model.common.action.descriptor;

import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.PageReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ActionDescriptor implements IMActionDescriptor {

    //=========================================================================
    // STATE
    //=========================================================================

    private final List<IViewComponentReference> onSuccessRelatedComponents
            = new ArrayList<IViewComponentReference>();
    /**
     * Kept apart from the success list; both fields are final and are only cleared and refilled,
     * never reassigned.
     */
    private final List<IViewComponentReference> onErrorRelatedComponents
            = new ArrayList<IViewComponentReference>();

    //=========================================================================
    // INSTANTIATION
    //=========================================================================

    public ActionDescriptor() {
        // Both outcomes default to one PageReference; to have no components, a caller must call
        // the setter with no arguments.
        this.setRelatedComponentsOnSuccess(new PageReference());
        this.setRelatedComponentsOnError(new PageReference());
    }

    //=========================================================================
    // BUSINESS
    //=========================================================================

    @Override
    public IMActionDescriptor setRelatedComponentsOnSuccess(
            IViewComponentReference... onSuccessComponents) {
        // Clearing first makes this a replacement, not an append. A null array leaves the list
        // empty, but a single cast null argument stores one null entry.
        this.onSuccessRelatedComponents.clear();
        if (onSuccessComponents != null) {
            this.onSuccessRelatedComponents.addAll(Arrays.asList(onSuccessComponents));
        }
        return this;
    }

    @Override
    public IMActionDescriptor setRelatedComponentsOnError(
            IViewComponentReference... onErrorComponents) {
        this.onErrorRelatedComponents.clear();
        if (onErrorComponents != null) {
            this.onErrorRelatedComponents.addAll(Arrays.asList(onErrorComponents));
        }
        return this;
    }

    @Override
    public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
        // Wrapped, not copied: callers cannot modify the list but do see later setter changes.
        return Collections.unmodifiableList(this.onSuccessRelatedComponents);
    }

    @Override
    public List<IViewComponentReference> getRelatedComponentsOnError() {
        return Collections.unmodifiableList(this.onErrorRelatedComponents);
    }

}
