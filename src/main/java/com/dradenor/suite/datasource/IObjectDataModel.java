/*
 * Serializable source that hands out an IObjectData model through getModel.
 */
package com.dradenor.suite.datasource;

import java.io.Serializable;

public interface IObjectDataModel extends Serializable {

    IObjectData getModel();

}
