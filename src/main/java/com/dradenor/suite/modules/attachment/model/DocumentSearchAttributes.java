/*
 * Carries the settings of a document search: an IDocumentAttributes value, an optional map of
 * extra properties and a sort order. SortOrder gives a property name and a direction flag, and
 * also acts as a comparator that reads that property reflectively through its getter. The sort
 * order starts as newest upload first and can only be switched to chronological.
 */
package com.dradenor.suite.modules.attachment.model;

import com.dradenor.suite.modules.attachment.domain.Document;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.reflect.MethodUtils;

/**
 * Defines searches properties for document.
 * 
 * 
 */
public class DocumentSearchAttributes
{
	/**
	 * Defines order for search.
	 * 
	 * 
	 */
	public enum SortOrder
	{
		/**
		 * Ascending by order number. A null order number on either side throws
		 * NullPointerException during comparison.
		 */
		CHRONOLOGICAL(Document.ORDER_NUM_PROPERTY_NAME, true) {
			@Override
			public int compare(Object o1, Object o2)
			{
				Integer orderNum1 = (Integer) getPropertyValue(o1, getPropertyName());
				Integer orderNum2 = (Integer) getPropertyValue(o2, getPropertyName());

				return orderNum1.compareTo(orderNum2);
			}
		},
		/**
		 * Descending by upload date, because compare swaps its operands. With o1 on Jan 1 and o2
		 * on Jan 2, date2.compareTo(date1) is positive, so o2, the newer one, sorts first.
		 */
		BY_LAST_UPLOADED_DATE_DESC(Document.UPLOADED_DATE_PROPERTY_NAME, false) {
			@Override
			public int compare(Object o1, Object o2)
			{
				Date date1 = (Date) getPropertyValue(o1, getPropertyName());
				Date date2 = (Date) getPropertyValue(o2, getPropertyName());

				return date2.compareTo(date1);
			}
		};

		private String propertyName;
		/**
		 * Direction flag for callers; compare never reads it, since each constant fixes its own
		 * direction.
		 */
		private boolean directionAsc;

		private SortOrder(String propertyName, boolean directionAsc)
		{
			this.propertyName = propertyName;
			this.directionAsc = directionAsc;
		}

		public String getPropertyName()
		{
			return this.propertyName;
		}

		public abstract int compare(Object o1, Object o2);

		public boolean getDirectionAsc()
		{
			return directionAsc;
		}

		/**
		 * Turns the property name into a getter name, for example "size" into getSize, and calls
		 * it reflectively. The cast to T is unchecked, so a wrong type shows up as
		 * ClassCastException at the caller.
		 */
		private static <T> T getPropertyValue(Object target, String sortPropertyName)
		{

			// An empty or null property name throws here, before the try block.
			StringBuilder name = new StringBuilder().append(
					Character.toUpperCase(sortPropertyName.charAt(0))).append(sortPropertyName.substring(1));

			try
			{
				// A null argument array is treated as no arguments, so only a no-argument getter
				// matches.
				Object propertyValue = MethodUtils.invokeMethod(target,
						new StringBuilder().append("get").append(name).toString(), null);

				@SuppressWarnings("unchecked")
				T result = (T) propertyValue;
				return result;
			}
			catch (Exception e)
			{
				// Any reflective failure, including a missing getter or an exception thrown inside
				// the getter, surfaces as IllegalStateException.
				throw new IllegalStateException(String
						.format("Could not found property with name: %s for object: %s",
								sortPropertyName, target));
			}
		}
	}

	@Deprecated
	public static final String LIST_IGNOREPERMISION = "LIST_IGNOREPERMISION";

	private IDocumentAttributes documentAttributes;
	/**
	 * Stays null until addAdditionalProperty or a setter supplies a map, so the getter may return
	 * null.
	 */
	private Map<String, Object> additionalPropertiesMap;
	/**
	 * useChronologicalOrder is the only way to change this, and there is no way back except
	 * building a new instance.
	 */
	private SortOrder sortOrder = SortOrder.BY_LAST_UPLOADED_DATE_DESC;

	public DocumentSearchAttributes()
	{
	}

	public DocumentSearchAttributes(final IDocumentAttributes documentAttributes)
	{
		this.documentAttributes = documentAttributes;
	}

	/**
	 * Keeps the caller's map itself, so later addAdditionalProperty calls write into that same
	 * map.
	 */
	public DocumentSearchAttributes(final IDocumentAttributes documentAttributes, Map<String, Object> additionalPropertiesMap)
	{
		this.additionalPropertiesMap = additionalPropertiesMap;
		this.documentAttributes = documentAttributes;
	}

	/**
	 * Use chronological order
	 */
	public void useChronologicalOrder()
	{
		this.sortOrder = SortOrder.CHRONOLOGICAL;
	}

	public IDocumentAttributes getDocumentAttributes()
	{
		return documentAttributes;
	}

	public void setDocumentAttributes(final IDocumentAttributes documentAttributes)
	{
		this.documentAttributes = documentAttributes;
	}

	public Map<String, Object> getAdditionalPropertiesMap()
	{
		return additionalPropertiesMap;
	}

	public void setAdditionalPropertiesMap(Map<String, Object> additionalPropertiesMap)
	{
		this.additionalPropertiesMap = additionalPropertiesMap;
	}

	/**
	 * Adding additional property.
	 */
	public void addAdditionalProperty(String key, Object property)
	{
		// Creates the map lazily on first use. A repeated key overwrites the earlier value.
		if (additionalPropertiesMap == null)
		{
			additionalPropertiesMap = new HashMap<String, Object>();
		}

		additionalPropertiesMap.put(key, property);
	}

	public SortOrder getSortOrder()
	{
		return sortOrder;
	}
}
