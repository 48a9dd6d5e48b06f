package com.melnenix.framework.passwordpolicy;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.melnenix.framework.passwordpolicy
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.melnenix.framework.passwordpolicy
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link PasswordConfig }
	 * 
	 */
	public PasswordConfig createPasswordConfig() {
		// The no-argument constructor is the only way this factory builds a PasswordConfig, so
		// every field starts at zero, false or null until it is set or unmarshalled.
		return new PasswordConfig();
	}

}
