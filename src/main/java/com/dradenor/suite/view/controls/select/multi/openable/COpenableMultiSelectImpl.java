/*
 * Multi-select whose add action shows a selection modal panel inside the enclosing form panel.
 * Both constructors install the wrapping add command, so the panel appears even when no add
 * command is supplied. The panel comes from the subclass factory and is created once, on first
 * use.
 */
package com.dradenor.suite.view.controls.select.multi.openable;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.select.multi.CMultiSelect;
import com.dradenor.suite.view.controls.select.multi.CMultiSelectImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.ISelectionModalPanel;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

public abstract class COpenableMultiSelectImpl<V, FMP extends ISelectionModalPanel> extends CMultiSelectImpl<V> implements COpenableMultiSelect<V> {

    private FMP formModalPanel;

    protected COpenableMultiSelectImpl(String wicketId, ICollectionGrid<V> grid) {
        super(wicketId, grid);
        setOnAddCommand(null);
    }

    protected COpenableMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper) {
        super(wicketId, fieldNames, captionMapper);
        setOnAddCommand(null);
    }

    protected abstract FMP createFormModalPanel();

    @Override
    public CMultiSelect<V> setOnAddCommand(ICommand onAddCommand) {
        // Wraps the given command: that command runs first, if present, and the modal panel is
        // shown after it every time.
        return super.setOnAddCommand(new ICommand() {

            @Override
            public void execute() {
                if (onAddCommand != null) {
                    onAddCommand.execute();
                }
                getFormModalPanel().show(findFormPanel());
            }

        });
    }

    protected final FMP getFormModalPanel() {
        // Created lazily, so createFormModalPanel is not called during construction, and the same
        // panel is reused for every add.
        if (formModalPanel == null) {
            formModalPanel = createFormModalPanel();
        }
        return formModalPanel;
    }

    protected IMFormPanel findFormPanel() {
        return ControlUtility.findFormPanel(this);
    }
}
