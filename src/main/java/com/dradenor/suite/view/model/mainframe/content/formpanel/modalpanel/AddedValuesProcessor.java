/*
 * Serializable callback that receives a collection of added values of type V to process.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import java.io.Serializable;
import java.util.Collection;

public interface AddedValuesProcessor<V> extends Serializable {

	public void processAddedValues(Collection<V> values);
}
