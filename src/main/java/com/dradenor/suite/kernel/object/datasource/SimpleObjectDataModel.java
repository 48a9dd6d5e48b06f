/*
 * Returns the same IObjectData it was built with on every getModel call.
 */
package com.dradenor.suite.kernel.object.datasource;

import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectDataModel;

public class SimpleObjectDataModel implements IObjectDataModel {

    private IObjectData model;

    public SimpleObjectDataModel(IObjectData model) {
        super();

        this.model = model;
    }

    @Override
    public IObjectData getModel() {
        return model;
    }
}
