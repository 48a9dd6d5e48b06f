/*
 * Base representer that hands all work to a replaceable aspect evaluator. The store constructor
 * wraps a fixed aspect store in an evaluator that ignores the analysed object.
 */
package com.dradenor.suite.view.model.components.grid.representation.representer;

import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.IAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.IGridData;

public abstract class Representer<O extends IGridData> implements IRepresenter<O> {

    private IAspectsEvaluator<O> evaluator;

    protected Representer(IAspectsEvaluator<O> evaluator) {
        setEvaluator(evaluator);
    }

    protected Representer(final IAspectsStore predefinedStore) {
        this(new IAspectsEvaluator<O>() {
            @Override
            public void evaluate(O analyzableObject, IMAspectsStore targetStore) {
                targetStore.addAll(predefinedStore.getAll());
            }
        });
    }

    @Override
    public void applyRepresentation(O analyzableObject, IMAspectsStore targetStore) {
        // Reads through the getter; if setEvaluator was given null, this call throws
        // NullPointerException.
        getEvaluator().evaluate(analyzableObject, targetStore);
    }

    protected final IAspectsEvaluator<O> getEvaluator() {
        return evaluator;
    }

    /**
     * Returns this for chaining; the new evaluator applies to every later applyRepresentation
     * call.
     */
    public Representer<O> setEvaluator(IAspectsEvaluator<O> evaluator) {
        this.evaluator = evaluator;
        return this;
    }
}
