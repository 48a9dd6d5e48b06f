package com.dradenor.suite.view.controls.select.multi;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AddedValuesProcessor;

import java.util.Collection;
import java.util.List;

/**
 * Multi-select whose model is a collection of values; selection is shown as grid rows with add,
 * open and delete commands.
 */
public interface CMultiSelect<V> extends CSelect<Collection<V>, V> {
    /**
     * @return selected values.
     */
    List<V> getSelectedValues();

    /**
     * Clears the selected rows of the grid.
     */
    void clearSelectedValues();

    /**
     * Callback executed whenever new value has to be added to multi-select object.
     *
     * @param onAddCommand command for adding new value.
     */
    CMultiSelect<V> setOnAddCommand(ICommand onAddCommand);

    /**
     * Callback executed whenever user decides to open object contained in multi-select object.
     *
     * @param onOpenCommand command for opening object.
     */
    CMultiSelect<V> setOnOpenCommand(ICommand onOpenCommand);

    /**
     * Callback executed whenever user decides to delete object(s) from multi-select object.
     *
     * @param onDeleteCommand command for deleting object(s).
     */
    CMultiSelect<V> setOnDeleteCommand(ICommand onDeleteCommand);

    /**
     * Sets {@link AddedValuesProcessor} which processes values added to this control.
     *
     * @param processor added values processor.
     */
    CMultiSelect<V> setAddedValuesProcessor(AddedValuesProcessor<V> processor);

    /**
     * Sets {@link IObjectProcessor} which process list of values that were removed from this control.
     *
     * @param processor value processor.
     */
    CMultiSelect<V> setRemovedValuesProcessor(IObjectProcessor<Collection<V>> processor);

    /**
     * Allows setting additional menu items.
     *
     * @param extraMenuItems additional menu items.
     */
    CMultiSelect<V> setAdditionalMenuItems(List<IClickableMenuItem> extraMenuItems);

    /**
     * Sets the caption of this multi-select control.
     *
     * @param caption the caption.
     */
    CMultiSelect<V> setCaption(TranslatableLabel caption);

    /**
     * Gets the caption of this multi-select control.
     */
    TranslatableLabel getCaption();
}
