/*
 * Shows the old and new values of change records as text in a grid. A cell gets a text presentment
 * and a decoding transformation when its column identifier ends in "changeRecord#newValue" or
 * "changeRecord#oldValue". The stored string's first character is a flag, the second is skipped,
 * and the rest is the value. With flag "1", the value is parsed as a decimal in the session locale
 * and reformatted for the current user; with any other flag, the rest is returned as it stands.
 */
package com.dradenor.suite.modules.ris.frontend.util;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.converters.SRMBigDecimalConverter;

import org.apache.wicket.Session;

public class ChangedValueCellRepresenter extends CellRepresenter {

    public ChangedValueCellRepresenter() {
        super(new ICellAspectsEvaluator() {

            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith("changeRecord#newValue")
                        || analyzableObject.getColumn().getColumnIdentifier().endsWith("changeRecord#oldValue")) {
                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));
                    targetStore.add(new TransformativeAspect(new ITransformation() {

                        public String transform(String initialData) {
                            // The cell object is cast to String; any other type throws
                            // ClassCastException.
                            String projections = (String) analyzableObject.getCell().getObject();
                            // Null and strings shorter than two characters yield an empty string.
                            if (projections != null && projections.length() >= 2) {
                                if ("1".equals(projections.substring(0, 1))) {
                                    // For flag "1", an empty remainder gives an empty string; for
                                    // example "1x" gives "", so the parser is never called with
                                    // empty text.
                                    return !projections.substring(2).isEmpty()
                                            ? new BigDecimalConverter().convertToString(new SRMBigDecimalConverter().convertToObject(projections.substring(2), Session.get().getLocale()),
                                            CurrentUser.get()) : "";
                                } else {
                                    // For example, "0|High" yields "High".
                                    return projections.substring(2);
                                }
                            }
                            return "";
                        }
                    }));
                }
            }
        });
    }
}
