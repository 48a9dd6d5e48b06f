/*
 * Builds a supplier sub tab that shows a description text and a single select bound to the
 * supplier's originalSupplier property, and decides when the tab is shown. initControlContainer
 * puts a transparent layout inside a single-column layout, adds the description and a two-column
 * chapter to it, and places the select in the chapter. Only then is the finished tree registered
 * with setControlContainer. isVisible shows the tab only for a saved supplier, an internal current
 * user with VIEWALL permission on Supplier, and a supplier that is not equal to its own original
 * supplier.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;

import org.apache.wicket.model.PropertyModel;

public class OriginalSupplierSubTab extends AbstractBasicEntitySubTab<Supplier> {

    public OriginalSupplierSubTab() {
        super(new TranslatableLabel("subtab.original.supplier"));
    }

    @Override
    protected void initControlContainer() {
        CMSingleColumnLayout<CMControl> controlContainer = new CSingleColumnLayoutImpl();

        final CMAutoControlsContainer<CMControl> nestedContainer = new CTransparentLayoutImpl();
        controlContainer.addControl(nestedContainer);

        CText decriptionText = new CTextImpl();
        decriptionText.setObjectToModel(new TranslatableLabel("originalSupplier.subtab.description"));
        nestedContainer.addControl(decriptionText);

        CMDoubleColumnsChapter<CMControl> doubleColumnsLayout = new CDoubleColumnsChapterImpl();
        nestedContainer.addControl(doubleColumnsLayout);

        CEntitySingleSelect<Supplier> sscSupplier = new CSupplierSingleSelectImpl();
        sscSupplier.setLabel(new TranslatableLabel("originalSupplier.subtab.originalSupplierSingleSelect"));
        // The Wicket PropertyModel targets the object returned by getObject() at build time, so
        // the supplier must already be set when the container is built. The holder on the next
        // line points at the code of that same originalSupplier property.
        sscSupplier.setModel(new PropertyModel(getObject(), "originalSupplier"));
        sscSupplier.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "originalSupplier.code"));
        doubleColumnsLayout.addControl(sscSupplier);

        setControlContainer(controlContainer);
    }

    @Override
    public boolean isVisible() {
        // A null or unsaved supplier returns false before any permission check, so
        // getOriginalSupplier is never called on a missing object.
        if (getObject() == null || getObject().isNew()) {
            return false;
        }

        // Example: an internal user with VIEWALL who views supplier A whose original supplier is A
        // gets false. The same user viewing A with original supplier B gets true. A user who is
        // not internal gets false without the permission service being asked.
        return CurrentUser.get().isInternal()
                && getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, Supplier.class)
                && !getObject().equals(getObject().getOriginalSupplier());
    }
}
