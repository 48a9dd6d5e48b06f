package com.dradenor.suite.kernel.object.datasource;

import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records keyed by object in insertion order; adding an equal key again replaces the record but
 * keeps its original position.
 */
public class ObjectData implements IObjectData {
	
	private Map<Object, IObjectRecord> records = new LinkedHashMap<Object, IObjectRecord>();
	private String [] columns = new String[]{};

	public ObjectData( String [] columns ){
		assert columns != null;
		this.columns = columns;
	}
	
	@Override
	public IObjectRecord getRecord( Object object ) {
		assert object != null;
		return records.get( object );
	}

	@Override
	public String [] getAvailableProperties() {
		return columns;
	}

	/**
	 * No properties are kept for operations only.
	 */
	@Override
	public String[] getExtraProperties() {
		return new String[0];
	}

	@Override
	public List<IObjectRecord> getRecords() {
		// Returns a copy, so changes to the list do not touch the stored records.
		return new ArrayList<IObjectRecord>( records.values() );
	}

	public void addRecord( Object object, IObjectRecord record  ){
		assert object != null;
		assert record != null;
		records.put( object, record );
	}

}
