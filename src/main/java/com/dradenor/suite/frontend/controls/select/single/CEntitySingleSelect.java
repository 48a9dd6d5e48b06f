package com.dradenor.suite.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.select.single.openable.COpenableSingleSelect;

/**
 * Control for representing {@link com.dradenor.suite.metadata.model.Entity} single
 * select from autocomplete input and by usual select button
 *
 */
public interface CEntitySingleSelect<E extends IReference> extends COpenableSingleSelect<E>, CEntitySelect<E,E> {

    /**
     * Loader handed to the modal panel when it is created; may be null.
     */
    Loader getCustomDOLoader();

    void setCustomDOLoader(Loader customDOLoader);

}
