/*
 * Imports a country into the house address of an addressable object and returns that object.
 * Nothing changes when there is no house address.
 */
package com.dradenor.suite.modules.impexp.importdefinition.md;

import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.IAddressable;

public class CountryPropertySetter implements IPropertySetter {

	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord recordToProcess) {
		if(object instanceof IAddressable){
			IAddressable addressableObject = (IAddressable) object;
			if(addressableObject.getHouseAddress()!=null){
				// The value must be a Region or null.
				addressableObject.getHouseAddress().setCountry((Region) value);
				// Clearing the country also clears the state.
				if(value == null){
					addressableObject.getHouseAddress().setState(null);
				}
			}
		}
		return object;
	}

}
