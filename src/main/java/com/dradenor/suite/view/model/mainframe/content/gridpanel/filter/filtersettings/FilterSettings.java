/*
 * Holds the filter tree nodes a grid panel offers (available) and the ones currently chosen
 * (selected), plus a caption mapper and a fallback settings object. resetSettingsToDefault copies
 * both lists back from that fallback, so setDefaultSettings has to be called first. Every list
 * setter, including the ones the second constructor and the reset go through, stores its own
 * shallow copy.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.filtersettings;

import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.ArrayList;
import java.util.List;

public class FilterSettings implements IFilterSettings {

    private IFilterSettings defaultSettings;

    /**
     * Starts empty, but the setter can replace it with null. The getter hands out this stored list
     * itself, so a caller that edits it changes this object's state.
     */
    private List<Node<IFilterItem>> availableFilters = new ArrayList<>();

    private List<Node<IFilterItem>> selectedFilters = new ArrayList<>();

    private ICaptionMapper captionMapper;

    public FilterSettings() {
    }

    public FilterSettings(List<Node<IFilterItem>> availableFilters, List<Node<IFilterItem>> selectedFilters) {
        setAvailableFilters(availableFilters);
        setSelectedFilters(selectedFilters);
    }

    @Override
    public List<Node<IFilterItem>> getAvailableFilters() {
        return availableFilters;
    }

    @Override
    public void setAvailableFilters(List<Node<IFilterItem>> availableFilters) {
        // Copying means later changes to the caller's list don't show up here, while the Node
        // elements stay shared. A null argument is stored as null, not as an empty list.
        this.availableFilters = availableFilters != null ? new ArrayList<>(availableFilters) : null;
    }

    @Override
    public List<Node<IFilterItem>> getSelectedFilters() {
        return selectedFilters;
    }

    @Override
    public void setSelectedFilters(List<Node<IFilterItem>> selectedFilters) {
        this.selectedFilters = selectedFilters != null ? new ArrayList<>(selectedFilters) : null;

    }

    @Override
    public ICaptionMapper getCaptionMapper() {
        return captionMapper;
    }

    @Override
    public void resetSettingsToDefault() {
        // With assertions off, a missing default fails with a NullPointerException on the next
        // line instead.
        assert defaultSettings != null;
        // Going through the setters gives this object fresh copies, so editing them later leaves
        // the lists returned by the default untouched.
        setAvailableFilters(defaultSettings.getAvailableFilters());
        setSelectedFilters(defaultSettings.getSelectedFilters());
    }

    @Override
    public void setDefaultSettings(IFilterSettings defaultSettings) {
        this.defaultSettings = defaultSettings;
    }

    /**
     * Not part of IFilterSettings, and no constructor takes a mapper, so getCaptionMapper returns
     * null until this is called.
     */
    public void setCaptionMapper(ICaptionMapper captionMapper) {
        this.captionMapper = captionMapper;
    }
}
