package com.dradenor.suite.modules.resparea.frontend.model.scope.builder;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.view.controls.select.CSelect;

import java.util.Set;

/**
 * One implementation per scope kind of a responsibility area. buildSelectControl decides between
 * the single and multi builders by calling isVisible and isSingle.
 */
public interface IResponsibilityAreaScopeBuilder {

    /**
     * Builds select control, that is able to display "responsibilityArea" scope.
     * Scope of responsibilityArea can have different types - it can be single choosed value, or it can have
     * multi choosed value.
     *
     * @param responsibilityArea responsibility area, that must be displayed
     * @param labelKey key for label
     * @return select control, or null if the scope is not visible
     */
    CSelect buildSelectControl(ResponsibilityArea responsibilityArea, String labelKey);

    /**
     * Builds single select control, that is able to display "responsibilityArea" scope.
     *
     * @param responsibilityArea responsibility area, that must be displayed
     * @return single select control
     */
    CSelect buildSingleSelect(ResponsibilityArea responsibilityArea);

    /**
     * Builds multi select control, that is able to display "responsibilityArea" scope.
     *
     * @param responsibilityArea responsibility area, that must be displayed
     * @return multi select control
     */
    CSelect buildMultiSelect(ResponsibilityArea responsibilityArea);

    /**
     * Returns information, if responsibility area can store only one object.
     *
     * @param responsibilityArea responsibility area
     * @return true, if area stores only one object
     */
    boolean isSingle(ResponsibilityArea responsibilityArea);

    /**
     * Returns true, if scope for responsibilityArea is visible.
     *
     * @param responsibilityArea responsibility area
     */
    boolean isVisible(ResponsibilityArea responsibilityArea);

    /**
     * Returns true, if scope for responsibilityArea is required.
     *
     * @param responsibilityArea responsibility area
     */
    boolean isRequired(ResponsibilityArea responsibilityArea);

    /**
     * Cleans collection, if it has not right count of objects.
     * If select is single select and collection is not single, all objects are deleted.
     *
     * @param collection collection, that is prepared for binding to select object
     * @param multiplicity multiplicity of responsibility
     */
    void prepareCollectionForSelect(Set collection, Multiplicity multiplicity);
}
