package com.dradenor.suite.common.config;

/**
 * Application UI configuration property formatter to/from string
 */
public class AppUIConfigFormatterUtil {
	/**
	 * Strings and booleans pass through without checking the definition type; only Integer, Double
	 * and byte[] are checked against it.
	 */
	public static String format(Object value, AppUIConfigPropertyDefinition def){
		if(value == null){
			return null;
		}
		if(value instanceof String){
			return (String)value;
		}
		if(value instanceof Boolean){
			return ((Boolean)(value)) ? "true" : "false";
		}
		if(value instanceof Integer){
			if(def.getType() != AppUIConfigPropertyDefinition.DataType.INTEGER){
				throw new RuntimeException("wrong usage: used types are not compatible Integer and "+def.getType() );
			}
			return (((Integer)value)).toString();
		}
		if(value instanceof Double){
			if(def.getType() != AppUIConfigPropertyDefinition.DataType.NUMBER){
				// This is the Double branch, even though the message says Integer.
				throw new RuntimeException("wrong usage: used types are not compatible Integer and "+def.getType() );
			}
			return (((Double)value)).toString();
		}
		if(value instanceof byte[]){
			if(def.getType() != AppUIConfigPropertyDefinition.DataType.BLOB){
				throw new RuntimeException("wrong usage: used types are not compatible byte[] and "+def.getType() );
			}
			// BLOB values have no string form, so even a matching type ends in an exception.
			throw new RuntimeException("wrong usage: it's impossible to convert byte[] to string presentation" );
		}
		throw new RuntimeException(String.format("wrong usage: unknown type for value %s and %s cannot be converted to string", value, def));
	}

	/**
	 * Parses the string presentation of a value according to the definition type.
	 * 
	 * @param asText the string presentation
	 * @param def the property definition
	 * @return the parsed value
	 * @throws RuntimeException for BLOB or unknown types
	 * @throws NumberFormatException in case of format error
	 */
	public static Object parse(String asText, AppUIConfigPropertyDefinition def) {
		if(def.getType() == AppUIConfigPropertyDefinition.DataType.BLOB){
			throw new RuntimeException("wrong usage: it's impossible to convert string to byte[] presentation" );
		}else if(def.getType() == AppUIConfigPropertyDefinition.DataType.STRING){
			return asText;
		}else if(def.getType() == AppUIConfigPropertyDefinition.DataType.BOOLEAN){
			// Any text other than case-insensitive "true", including null, parses to false.
			return ( Boolean.parseBoolean(asText) );
		}else if(def.getType() == AppUIConfigPropertyDefinition.DataType.INTEGER){
			// Null or non-numeric text throws NumberFormatException.
			return Integer.parseInt(asText);
		}else if(def.getType() == AppUIConfigPropertyDefinition.DataType.NUMBER){
			return Double.parseDouble(asText);
		}
		
		throw new RuntimeException(String.format("wrong usage: unknown type for value %s and %s cannot be converted from string", asText, def));
	}
}
