/*
 * Contract for grid panel filter settings. It covers two whole-list-replaceable lists of available
 * and selected filter nodes, a caption mapper, and a default settings object whose lists
 * resetSettingsToDefault restores.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.filtersettings;

import com.dradenor.suite.view.model.components.common.settings.ISettings;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.List;

public interface IFilterSettings extends ISettings {

    List<Node<IFilterItem>> getAvailableFilters();

    List<Node<IFilterItem>> getSelectedFilters();

    void setAvailableFilters(List<Node<IFilterItem>> filters);

    void setSelectedFilters(List<Node<IFilterItem>> filters);

    /**
     * Supplies the source that resetSettingsToDefault reads from.
     */
    void setDefaultSettings(IFilterSettings defaultSettings);

    void resetSettingsToDefault();

    ICaptionMapper getCaptionMapper();

}
