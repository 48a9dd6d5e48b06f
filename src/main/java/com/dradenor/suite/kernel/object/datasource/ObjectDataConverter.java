package com.dradenor.suite.kernel.object.datasource;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.util.ReflectUtil;
import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectRecord;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;

/**
 * Implements conversion functionality for object collection to object data structures: 
 *  IObjectData
 */
public class ObjectDataConverter {

    private static class PropertyAccessor {
        Method readMethod;
        Method getterMethod;
        Field field;
    }
	
    /**
     * Per-request reflection cache shared by every record built from one call; plain HashMaps, so
     * not for concurrent use.
     */
    static class ObjectsRequestContext { // cache container
    	
    	private ObjectsRequestContext() {
    	}
    	
        Map<Class, Map<String, PropertyAccessor>> accessorsMap = new HashMap<>();
        Map<Class, Method[]> methodsMap = new HashMap<>();

        public Method[] getMethods( Class<?> clazz ) {
            Method [] fields = methodsMap.get( clazz );
            if ( fields == null ) {
                // Caches only public methods, including inherited ones, so getMethod cannot find a
                // non-public getter.
                methodsMap.put( clazz, fields = clazz.getMethods() );
                for ( Method mth : fields ) {
                    mth.setAccessible( true );
                }
            }
            return fields;
        }

        /**
         * Returns the first public method with that name regardless of parameters, so an overload
         * may be picked.
         */
        public Method getMethod( Class< ? extends Object > aClass, String methodName ) {
            for ( Method mth : getMethods( aClass ) ) {
                if ( mth.getName().equals( methodName ) ) {
                    return mth;
                }
            }
            return null;
        }

    }
	
    /**
     * Creates an ObjectData structure with extended properties resolving
     * 
     * @param objects object collection
     * @param propertyNames collection of property names to fill the ObjectRecord cells
     * @param propertyValueResolver is called to return the property value, when the further one are not success
     * to get it.
     * @return filling ObjectData structure
     */
	public static IObjectData createObjectDataExt( Collection<? extends Object> objects, String [] propertyNames, IPropertyValueResolver propertyValueResolver  ) {
		return createObjectData( objects, propertyNames, null, propertyValueResolver );
	}

    /**
     * Creates an ObjectData structure
     * 
     * @param objects object collection
     * @param propertyNames property names' collection to fill the ObjectRecord cells
     * @return filling ObjectData structure
     */
	public static IObjectData createObjectData( Collection<? extends Object> objects, String[] propertyNames ) {
		return createObjectData( objects, propertyNames, (String) null);
	}

    /**
     * Creates an ObjectData structure
     * 
     * @param objects object collection
     * @param propertyNames property names' collection to fill the ObjectRecord cells and
     * @param childrenFieldName field name to get the children objects of the object
     * @return filling ObjectData structure
     */
	public static IObjectData createObjectData( Collection<? extends Object> objects, String[] propertyNames, String childrenFieldName ) {
		return createObjectData(objects, propertyNames, childrenFieldName, null);
	}

	/**
	 * Creates an ObjectData structure with the ability to get the property value
	 * not only of the object, but after it has been resolved through the 'IPropertyValueResolver'
	 * 
     * @param objects object collection
     * @param propertyNames property names' collection to fill the ObjectRecord cells and
     * @param childrenFieldName field name to get the children objects of the object
     * @param propertyValueResolver is called to return the property value, when the further one are not success
     *   to get it.
     * @return filling ObjectData structure 
     */
	public static IObjectData createObjectData( Collection<? extends Object> objects, String[] propertyNames, String childrenFieldName, IPropertyValueResolver propertyValueResolver ) {
		return createObjectData( objects, propertyNames, null, childrenFieldName, propertyValueResolver );
	}

	/**
	 * Creates an ObjectData structure whose records also carry extra cells: values of properties
	 * used for operations (e.g. filtering), not shown as columns.
	 */
	public static IObjectData createObjectData( Collection<? extends Object> objects, String[] propertyNames, String[] extraPropertyNames ) {
		return createObjectData( objects, propertyNames, extraPropertyNames, null );
	}

	public static IObjectData createObjectData( Collection<? extends Object> objects, String[] propertyNames, String[] extraPropertyNames, String childrenFieldName ) {
		return createObjectData( objects, propertyNames, extraPropertyNames, childrenFieldName, null );
	}

	public static IObjectData createObjectData( Collection<? extends Object> objects, String[] propertyNames, String[] extraPropertyNames, String childrenFieldName, IPropertyValueResolver propertyValueResolver ) {
		assert propertyNames != null;

		ObjectData data = new ObjectData( propertyNames, extraPropertyNames );
		
		// A null collection yields empty data rather than an exception.
		List<IObjectRecord> records = objects != null ? createRecordsList( new ObjectsRequestContext(), objects, propertyNames, extraPropertyNames, childrenFieldName, propertyValueResolver) : new ArrayList< IObjectRecord >();
		for( IObjectRecord record : records ){
			data.addRecord( record.getObject(), record );
		}
		
		return data;
	}

    /**
     * Creates an ObjectData structure with object's fields calculating according to their types.
     * 
     * @param objects object collection
     * @param propertiesMap map that determines which object fields should be taken into account when processing
     * @param mainPropertyNames - property names for the main data
     * @param childrenFieldName field name to get the children objects of the object
     * @return filling ObjectData structure with filtered properties of the objects
     */
	public static IObjectData createObjectData( Collection<? extends Object> objects, Map<Class, String[]> propertiesMap, String[] mainPropertyNames, String childrenFieldName ) {
		assert propertiesMap != null;

		ObjectData mainData = new ObjectData(mainPropertyNames);
		ObjectsRequestContext context = new ObjectsRequestContext();
		
		// Each object is converted on its own so it gets the property list of its exact class;
		// subclasses do not match a superclass key.
		for(Object object : objects){
			String[] tempPropertyNames;
			if (propertiesMap.containsKey(object.getClass())){
				tempPropertyNames = propertiesMap.get(object.getClass());
			}else{
				tempPropertyNames = mainPropertyNames;
			}
			
			List tempObjectList = new ArrayList<>();
			tempObjectList.add(object);
			
			List< IObjectRecord > records = createRecordsList(context, tempObjectList, tempPropertyNames, null, childrenFieldName, null);
			for( IObjectRecord record : records ){
				mainData.addRecord( record.getObject(), record );
			}
		}
		
		return mainData;
	}

	/**
	 * Turns "items" into "getItems"; an empty name throws StringIndexOutOfBoundsException.
	 */
	private static String getGetMethodName( String fieldName ) {
		if ( fieldName == null ) {
			return null;
		}
		return new StringBuilder( "get" ).append( fieldName.substring( 0, 1 ).toUpperCase() ).append( fieldName.substring( 1 ) ).toString();
	}

	
	private static List< IObjectRecord > createRecordsList(
		ObjectsRequestContext context,
		Collection<? extends Object> objects, 
		String[] propertyNames, 
		String[] extraPropertyNames, 
		String parentFieldName, 
		IPropertyValueResolver propertyValueResolver) {
		
		List< IObjectRecord > records = new ArrayList<>( objects.size() );
		
		for( Object object : objects ){
			// Level 0 here means top-level records are created with level 1.
			records.add( createObjectRecord( 0, context, propertyNames, extraPropertyNames, parentFieldName, propertyValueResolver, object ) );
		}
		
		return records;
	}

	/**
	 * Reads cells and children reflectively on demand, so property access errors surface at
	 * getCell or getChildren, not at creation.
	 */
	static class ObjectDataConverterLazyRecord extends LazyObjectRecord {
		String 						childrenFieldName;
		ObjectsRequestContext		context;
		int							level;
		String []					propertyNames;
		String []					extraPropertyNames;
		IPropertyValueResolver		propertyValueResolver;
	
		
		ObjectDataConverterLazyRecord( 
				Object object, 
				ObjectsRequestContext context, 
	            int     level, 
				String  childrenFieldName,
				String [] 			propertyNames,
				String [] 			extraPropertyNames,
				IPropertyValueResolver propertyValueResolver) {
			
			super( object, propertyNames.length );
			this.childrenFieldName = childrenFieldName; 
			this.context  = context;
			this.level = level; 
			this.propertyNames = propertyNames;
			this.extraPropertyNames = extraPropertyNames;
			this.propertyValueResolver = propertyValueResolver;
		}

	    @Override
	    protected List< IObjectRecord > calculateChildren(){
	    	Object obj = getObject();
	    	if ( obj == null ) {
	    		return null;
	    	}
	    	// A null children field name yields a null method name, which matches nothing, so the
	    	// record has no children.
	    	Method getChildrenMethod = context.getMethod( obj.getClass(), ObjectDataConverter.getGetMethodName( childrenFieldName ) );
	    	if ( getChildrenMethod == null ){
	    		return null;
	    	}
	    	Object children = null;
	    	
	    	try {
	    		children = getChildrenMethod.invoke( obj );
	    	} catch (Exception e) {
				throw new RuntimeException( e );
			}
	    	
	    	// A non-Collection result, e.g. an array, is treated as having no children.
	    	if ( children == null || !( children instanceof Collection< ? > ) ){
	    		return null;
	    	}
	    	
			// Collection-typed result.
	        List< ? > list = ( children instanceof List< ? > ) ? ( List< ? > ) children : new ArrayList< Object >( ( Collection< ? > ) children );
	        
			// Lists.transform gives a live view that calls apply on every get; the map keeps one
			// record per child object so repeated access returns the same instance.
			return Lists.transform( list, new Function< Object, IObjectRecord >() {

				// Keyed by equals/hashCode, so two equal child objects share one record.
				Map<Object, IObjectRecord> evaluatedList = Maps.newHashMap();
				
				@Override
				@Nullable
				public IObjectRecord apply( @Nullable Object input ) {
					if ( input == null ){
						return null;
					}
					if ( !evaluatedList.containsKey( input ) ) {
						
						// Passing this record's level makes children one level deeper.
						IObjectRecord objectRecord = createObjectRecord(
								level, 
								context, 
								propertyNames, 
								extraPropertyNames, 
								childrenFieldName, 
								propertyValueResolver, 
								input ); 
						
						evaluatedList.put( input, objectRecord );
					}
					return evaluatedList.get( input );
				}
			} );

	     }



	    @Override
	    protected Object calculateCell(int index){
	    	Object obj = getObject();
	    	if (obj == null){
	    		return null;
	    	}
        	return getPropertyValue(context, obj, propertyNames[ index ], propertyValueResolver);
	    }

	    @Override
	    public Object getExtraCell(int index){
	    	Object obj = getObject();
	    	return obj == null ? null : getPropertyValue(context, obj, extraPropertyNames[ index ], propertyValueResolver);
	    }

	    @Override
	    public int getExtraCellsCount(){
	    	return extraPropertyNames == null ? 0 : extraPropertyNames.length;
	    }

	}
	
	
	static IObjectRecord createObjectRecord( 
			int         level, 
			ObjectsRequestContext context,
			String[] propertyNames, 
			String[] extraPropertyNames, 
			String childrenFieldName, 
			IPropertyValueResolver propertyValueResolver, 
			Object object) {

		if ( object == null ) {
			return null;
		}

		IObjectRecord objectRecord = new ObjectDataConverterLazyRecord( 
				                                 object, 
				                                 context, 
				                                 level + 1, 
				                                 childrenFieldName, 
				                                 propertyNames,
				                                 extraPropertyNames,
				                                 propertyValueResolver );

		return objectRecord;
	}
	
	private static List<Object> getRecordCells(ObjectsRequestContext context, Object object, String[] propertyNames, IPropertyValueResolver propertyValueResolver){
		assert object != null;
		assert propertyNames != null;
		
		List<Object> cells = new ArrayList<>();
		for(String propertyName:propertyNames){
			cells.add( getPropertyValue( context, object, propertyName, propertyValueResolver));
		}
		return cells;
	}

	/**
	 * Resolves a value for a name like "a.b.c": reads "a" from the object, then recurses on "b.c"
	 * against that value; a null link stops the chain with null.
	 */
	private static Object getPropertyValue(ObjectsRequestContext context, Object object, String property, IPropertyValueResolver propertyValueResolver) {
		assert property != null;
	
		int dotPos = property.indexOf('.');
		
		String propertyName = property;
		// A leading dot (dotPos 0) is not split, so the whole string is used as the name.
		if ( dotPos > 0 ){
			propertyName = property.substring( 0, dotPos );
		}
		
		Object value = null;
		if (StringUtils.isNotEmpty(propertyName)){
	        Class<?> clazz = object.getClass();
	
	        Map<String,PropertyAccessor> accessorMap = context.accessorsMap.get( clazz );
	        if ( accessorMap == null ){
	        	context.accessorsMap.put( clazz, accessorMap = new HashMap<>() );
	        }
	        
	        PropertyAccessor accessor = accessorMap.get( propertyName );
	        // Accessors are cached per class and first segment, so a failed lookup is cached too
	        // and not retried.
	        if ( accessor == null ) {
	        	accessorMap.put( propertyName, accessor = new PropertyAccessor() );
				// Given the whole dotted path while the field and getter use only the first
				// segment.
				accessor.readMethod = ReflectUtil.getReadMethod( clazz, property );
				try {
					accessor.field = TypeUtil.getField( clazz, propertyName );
					// Only reached when getField succeeds; a missing field leaves field null.
					accessor.field.setAccessible( true );
				} catch ( NoSuchFieldException e ) {
					// field missed; for Composite type object
				}
				// Same as getGetMethodName, e.g. "name" becomes "getName".
				String getterName = String.format("get%s%s", propertyName.substring( 0, 1 ).toUpperCase(), propertyName.substring( 1 ));
				try {
					accessor.getterMethod = clazz.getMethod( getterName );
				} catch ( NoSuchMethodException e ) {
					// getter method missed; for Composite type object
				}
						
	        }

	        // Access failures here are ignored so the fallbacks below still get a chance.
	        if ( accessor.readMethod != null ){
		        try {
		        	value = accessor.readMethod.invoke( object );
		        } catch ( IllegalAccessException | InvocationTargetException e ) {
		        }
	        }

	        try {
	        	// Order of fallbacks: read method, resolver, field, then public getter; a later
	        	// step runs only while the value is still null.
	        	if ((value == null) && (propertyValueResolver != null)){
	        		value = propertyValueResolver.resolveValue( object, propertyName );
	        	}
	        	
				if ( ( value == null ) && ( accessor.field != null )) {
					value = accessor.field.get( object );
				}

				if ( ( value == null ) && ( accessor.getterMethod != null ) ) {
					value = accessor.getterMethod.invoke( object );
				}
				
			}
	        catch( Exception e ) {
                // Unlike the read method, failures in the fallbacks abort the whole cell read.
                throw new RuntimeException( e );
			}
	        
		}
		
		if ( dotPos > 0 ){ // composite property name
			if ( value != null ){
				value = getPropertyValue( context, value, property.substring( dotPos+1 ), propertyValueResolver );
			}
		}
		
		return value;
	}
}
