/*
 * Copies an import value into the evaluation's volume value. A target other than EvaluationInfo
 * passes through unchanged, a BigDecimal or null is stored as it is (null clears the volume), and
 * any other value type aborts with the incorrect-volume-value label.
 */
package com.dradenor.suite.modules.rating.importdefinition.structure.setters;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;

import java.math.BigDecimal;

public class EVANumericValueSetter implements IPropertySetter {

    @Override
    public Object setProperty(Object target, String propertyName, Object value, IRecord<?> recordToProcess) {
       if(!(target instanceof EvaluationInfo)){
           return target;
       }
        if (value != null && !(value instanceof BigDecimal)) {
            throw new ImportBusinessException(new TranslatableLabel("import.parsing.exception.incorrect.volume.value"));
        }
        BigDecimal volumeValue = (BigDecimal) value;
        EvaluationInfo evaluationInfo=(EvaluationInfo)target;
        evaluationInfo.setVolumeValue(volumeValue);
        return target;
    }
}
