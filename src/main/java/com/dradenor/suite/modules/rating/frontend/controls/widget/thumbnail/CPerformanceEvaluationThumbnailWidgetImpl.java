package com.dradenor.suite.modules.rating.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.rating.frontend.model.components.widget.thumbnail.PerformanceEvaluationWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

/**
 * 
 * <p/>
 * The performance evaluation specific thumbnail widget.
 * 
 */
public class CPerformanceEvaluationThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<PerformanceEvaluationWidgetData> {
    /**
     * instantiate the widget with the given id.
     * 
     * @param id
     *            component unique id
     */
    public CPerformanceEvaluationThumbnailWidgetImpl(final String id) {
        // The id is passed through unchanged to the HTML widget base.
        super(id);
    }

    /**
     * default constructor
     */
    public CPerformanceEvaluationThumbnailWidgetImpl() {
        // Falls back to the fixed id control when no id is given.
        this("control");
    }
}
