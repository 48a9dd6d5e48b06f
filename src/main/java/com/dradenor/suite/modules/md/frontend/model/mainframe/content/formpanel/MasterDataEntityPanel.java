/*
 * Adapts the generic entity form panel for master-data records by swapping two of the toolbar
 * buttons the parent has already built, and by limiting the dividers the panel offers. The new
 * save button runs the save processor with this panel passed as both arguments, and its visibility
 * follows the panel's own save-visibility rule. The new copy button can never be enabled or shown.
 * Subclasses supply the concrete entity type.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.view.model.components.box.BoxDivider;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;

import java.util.Arrays;
import java.util.List;

public class MasterDataEntityPanel<MD extends BasicEntity> extends NewBasicEntityFormPanel<MD> {
   
    @Override
    protected void initToolbarButtons() {
        // The parent must create its buttons first, because replaceButton swaps an existing button
        // found by its class.
        super.initToolbarButtons();
        
        replaceButton(SaveToolbarButton.class, new SaveToolbarButton(new ICommand() {

            @Override
            public void execute() {
                getProcessorFactory().createSaveProcessor().process(MasterDataEntityPanel.this, MasterDataEntityPanel.this);
            }
        }, true) {

            // Form processing on submit is skipped when the object is deleted or only marked
            // deleted, so both states block it.
            public boolean shouldProcessFormOnSubmit() {
                return !MasterDataEntityPanel.this.isFormObjectDeleted() && !MasterDataEntityPanel.this.isFormObjectMarkedDeleted();
            }

            @Override
            public boolean isVisible() {
                return MasterDataEntityPanel.this.isSaveButtonVisible();
            }
        });
        
        // copying is disabled for master data entities
        replaceButton(CopyToolbarButton.class, new CopyToolbarButton(new ICommand() {

            @Override
            public void execute() {
                
            }
        }) {
            public boolean isEnabled() {
                return false;
            }

            public boolean isVisible() {
                // Visibility is tied to isEnabled, which is always false, so the button never
                // appears.
                return this.isEnabled();
            }
        });
        
    }

    @Override
    public List<BoxDivider> getSuportedDividers() {
        // Only two layouts are offered: no divider and the 360 view.
        return Arrays.asList(BoxDivider.NONE, BoxDivider.VIEW_360);
    }
}
