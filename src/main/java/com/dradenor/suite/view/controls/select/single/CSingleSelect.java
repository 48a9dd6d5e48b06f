/*
 * Defines a select whose model and selected value share one type. It adds a value representer,
 * flags for highlighting and for showing extra fields of the chosen entity, a front icon, and
 * commands for the select and delete buttons. Setters return the select so calls can be chained.
 */
package com.dradenor.suite.view.controls.select.single;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.controls.select.representer.IValueRepresenter;

public interface CSingleSelect<V> extends CSelect<V, V> {

	CSingleSelect<V> setValueRepresenter(IValueRepresenter<V> valueRepresenter);

	CSingleSelect<V> setEnabledDisplayingAdditionalFieldsOfSelectedEntity(boolean enabledDisplayingAdditionalFieldsOfSelectedEntity);

	boolean isEnabledDisplayingAdditionalFieldsOfSelectedEntity();

	ICommand getSelectButtonClickingCommand();

	CSingleSelect<V> setDeleteButtonClickingCommand(ICommand deleteButtonClickingCommand);

	ICommand getDeleteButtonClickingCommand();

	CSingleSelect<V> setValueHighlighted(boolean valueHighlighted);

	boolean isValueHighlighted();

	CSingleSelect<V> setFrontIcon(IIcon frontIcon);

	IIcon getFrontIcon();

}
