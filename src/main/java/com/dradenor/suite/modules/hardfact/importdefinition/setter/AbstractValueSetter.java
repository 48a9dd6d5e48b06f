/*
 * Writes an imported value into one HardFactValue of a HardFact, chosen by a position read from
 * the record. setProperty takes the position from the column named propertyColumn. It then reuses
 * the value entry at that position, or appends a new one linked to the HardFact. Finally it passes
 * the typed value to the subclass's setValue. Null values and targets that are not a HardFact are
 * returned untouched.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.hardfact.importdefinition.CsvFileColumnValuePositionable;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public abstract class AbstractValueSetter<O> implements IPropertySetter {

	private String propertyColumn;
	
	@Autowired
	private HibernateTemplate hibernateTemplate;
	
	@SuppressWarnings({ "unchecked" })
	public Object setProperty(Object object, String propertyName, Object value, IRecord<?> recordToProcess) {
		if (value != null && object instanceof  HardFact) {
			// The position stays 0 when no positionable column with the configured name exists. If
			// several columns match, the last one wins.
			Long position = 0L;
			for (IImportColumn importColumn : recordToProcess.getColumns()) {
				if (importColumn.getName().equals(propertyColumn) && importColumn instanceof CsvFileColumnValuePositionable) {
					position = ((CsvFileColumnValuePositionable) importColumn).getValuePosition();
				}
			}
			HardFact hardFact = (HardFact) object;
			hardFact.setChangeDate(new Date());
			HardFactValue hardFactValue = null;
			// If several entries share the position, the last one in iteration order is updated.
			for (HardFactValue hfValue : hardFact.getHardFactValues()) {
				if (hfValue.getPosition().equals(position)) {
					hardFactValue = hfValue;
				}
			}
			if (hardFactValue == null) {
				hardFactValue = new HardFactValue();
				hardFactValue.setPosition(position);
				hardFactValue.setHardFact(hardFact);
				hardFact.getHardFactValues().add(hardFactValue);
			}
			
			// The cast is unchecked, so a value of the wrong type fails with ClassCastException
			// once the subclass's typed method is reached.
			setValue(hardFactValue, (O) value);
			if (!hardFact.isNew()) {
				// Only a HardFact that is not new is evicted from the Hibernate session. After
				// eviction, that session no longer tracks the HardFact's changes.
				hibernateTemplate.evict(hardFact);
			}
		}
		
		return object;
	}
	
	protected abstract void setValue(HardFactValue hardFactValue, O value);
	
	public void setPropertyColumn(String propertyColumn) {
		this.propertyColumn = propertyColumn;
	}

}
