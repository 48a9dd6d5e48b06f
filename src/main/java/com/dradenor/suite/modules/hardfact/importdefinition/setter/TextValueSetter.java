/*
 * Stores an imported string as a HardFactValue's text value through the inherited setValue hook.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.modules.hardfact.domain.HardFactValue;

public class TextValueSetter extends AbstractValueSetter<String> {

	@Override
	protected void setValue(HardFactValue hardFactValue, String value) {
		hardFactValue.setTextValue(value);
	}

}
