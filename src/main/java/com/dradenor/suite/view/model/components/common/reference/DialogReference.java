package com.dradenor.suite.view.model.components.common.reference;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DialogReference extends ViewComponentReference {
    private final List<IViewComponentReference> dialogComponents;

    /**
     * A null varargs array gives an empty list; otherwise the list is read-only, though it still
     * follows writes to the caller's array.
     */
    public DialogReference(IViewComponentReference... dialogComponents) {
        // for dialog, list of child components is obligatory (may be empty, but never null)
        this.dialogComponents = dialogComponents == null ? Collections.<IViewComponentReference>emptyList()
                : Collections.unmodifiableList(Arrays.asList(dialogComponents));
    }

    public List<IViewComponentReference> getComponents() {
        return dialogComponents;
    }
}
