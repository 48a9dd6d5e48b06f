/*
 * Defines a single-column elements layout. It passes the single-column layout dojo type name to
 * the base layout, and while each added control is configured, it switches question controls to
 * the single-column question dojo type.
 */
package com.dradenor.suite.modules.qlf.frontend.model.layout.singlecolumn;

import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.layout.CElementsLayoutImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

/**
 * Implementation of elements layout which layout their elements in a single column.
 *
 */

public class CSingleColumnElementsLayoutImpl extends CElementsLayoutImpl implements CMSingleColumnElementsLayout<CMControl> {

    /**
     * Constructor.
     *
     * @param wicketId The id of component.
     */
    public CSingleColumnElementsLayoutImpl(String wicketId) {
        super(wicketId, DojoType.QUALIFICATION_LAYOUT_SINGLE_COLUMN.getName());
    }

    /**
     * Uses "control" as the component id when none is given.
     */
    public CSingleColumnElementsLayoutImpl() {
        this("control");
    }

    @Override
    protected void configureControl(CMControl control) {
        super.configureControl(control);

        // Controls that are not questions keep whatever the base configuration set.
        if(control instanceof CAbstractQuestionImpl) {
            CAbstractQuestionImpl question = (CAbstractQuestionImpl)control;

            question.setDojoType(DojoType.QUESTION_V2_SINGLE_COLUMN);
        }
    }

}
