/*
 * Permittable multi-select control for templates whose grid shows only the code and title columns.
 * Their captions come from keys prefixed with the control's label key plus a dot. No modal panel
 * bean name is passed, and the control uses the configuration icon.
 */
package com.dradenor.suite.modules.ris.frontend.control.select;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.frontend.EntityIconConfig;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class CTemplateMultiSelect extends CPermittableEntityMultiSelectImpl<Template, NewEntityMultiSelectionModalPanel<Template>> {

    private static final String LABEL_KEY = "ris.template.multiSelect";

    /**
     * Grid of Template rows whatever its name says; private because only this control's
     * constructor builds it.
     */
    private static class PermittableScorecardCollectionGrid extends PermittableDomainObjectCollectionGrid<Template> {

        private static final String[] VISIBLE_COLUMNS = {
                "code", "title"
        };

        private PermittableScorecardCollectionGrid() {
            super(VISIBLE_COLUMNS, null, new PrefixCaptionMapper("ris.template.multiSelect."), Template.class);
        }
    }

    public CTemplateMultiSelect() {
        super("control", null, new PermittableScorecardCollectionGrid(), EntityIconConfig.CONFIG_ICON.getIconName());
        // The grid's caption prefix is this key followed by a dot, so label and column captions
        // share one key family.
        setLabelKey(LABEL_KEY);
    }
}
