/*
 * Holds records keyed by their source object, together with the column and extra property names
 * they were built for. The LinkedHashMap keeps insertion order for getRecords, and adding a record
 * under an existing key replaces the old record but keeps its original position.
 */
package com.dradenor.suite.kernel.object.datasource;

import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObjectData implements IObjectData {
	
	private Map<Object, IObjectRecord> records = new LinkedHashMap<Object, IObjectRecord>();
	private String [] columns = new String[]{};
	private String [] extraProperties;

	public ObjectData( String [] columns ){
		this( columns, new String[0] );
	}

	public ObjectData( String [] columns, String [] extraProperties ){
		assert columns != null;
		this.columns = columns;
		this.extraProperties = extraProperties;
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
	 * Properties kept for operations only (null when none were given).
	 */
	@Override
	public String[] getExtraProperties() {
		return extraProperties;
	}

	@Override
	public List<IObjectRecord> getRecords() {
		// Returns a new list on each call, so changes a caller makes to it do not affect the
		// stored map.
		return new ArrayList<IObjectRecord>( records.values() );
	}

	public void addRecord( Object object, IObjectRecord record  ){
		assert object != null;
		assert record != null;
		// Lookups in getRecord depend on the key's equals and hashCode, so equal objects share one
		// record.
		records.put( object, record );
	}

}
