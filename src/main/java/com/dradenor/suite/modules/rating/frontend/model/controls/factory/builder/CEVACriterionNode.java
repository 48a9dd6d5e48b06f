/*
 * Holds one criterion control together with its evaluator and coordinator wrapper lists and a
 * virtual layout container. The container's state evaluator makes it invisible whenever the node
 * is flagged not applicable, and otherwise reports the container's own state. A call to
 * setNotApplicable therefore takes effect the next time the state is evaluated, without rebuilding
 * any controls.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.List;

public class CEVACriterionNode {

    private CMEVACriterion cevaCriterion;

    /**
     * Null until setEvaluatorWrappers is called; the same holds for the coordinator list.
     */
    private List<EvaluatorWrapper> evaluatorWrappers;

    private List<CoordinatorWrapper> coordinatorWrappers;

    private CVirtualLayoutImpl<CMControl> container = new CVirtualLayoutImpl<CMControl>();

    private boolean notApplicable;

    public CEVACriterionNode() {
        // Installed in the constructor so that every node's container consults this node's flag
        // through the evaluator's closure.
        container.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (isNotApplicable()) {
                    return CControl.ControlState.INVISIBLE;
                }
                return container.getState();
            }
        });
    }

    public CMEVACriterion getCevaCriterion() {
        return cevaCriterion;
    }

    public void setCevaCriterion(CMEVACriterion cevaCriterion) {
        this.cevaCriterion = cevaCriterion;
    }

    public boolean isNotApplicable() {
        return notApplicable;
    }

    public void setNotApplicable(boolean notApplicable) {
        this.notApplicable = notApplicable;
    }

    public CVirtualLayoutImpl<CMControl> getContainer() {
        return container;
    }

    public List<EvaluatorWrapper> getEvaluatorWrappers() {
        return evaluatorWrappers;
    }

    public void setEvaluatorWrappers(List<EvaluatorWrapper> evaluatorWrappers) {
        this.evaluatorWrappers = evaluatorWrappers;
    }

    public List<CoordinatorWrapper> getCoordinatorWrappers() {
        return coordinatorWrappers;
    }

    public void setCoordinatorWrappers(List<CoordinatorWrapper> coordinatorWrappers) {
        this.coordinatorWrappers = coordinatorWrappers;
    }

}
