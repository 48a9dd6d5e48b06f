/*
 * Stores BigDecimal import values as the number value of the HardFactValue that
 * AbstractValueSetter picked by position.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.modules.hardfact.domain.HardFactValue;

import java.math.BigDecimal;

public class NumberValueSetter extends AbstractValueSetter<BigDecimal> {

	@Override
	protected void setValue(HardFactValue hardFactValue, BigDecimal value) {
		hardFactValue.setNumberValue(value);
	}

}
