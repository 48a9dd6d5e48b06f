package com.dradenor.suite.common.config;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.Resource;

/**
 * Definition of an application UI configuration property.
 */
public class AppUIConfigPropertyDefinition {

	/**
	 * Field/property name.
	 * Required.
	 */
	protected String name;
	/**
	 * If the field is nullable.
	 * Not Required, default: false
	 */
	protected boolean nullable;
	/**
	 * Scope of the property: APPLICATION or NODE.
	 * Required.
	 */
	protected Scope scope;
	/**
	 * Data type for the configuration option.
	 * Required.
	 */
	protected DataType type;
	/**
	 * Default value for the field
	 * comes from code definition, not from DB.
	 * Not Required.
	 */
	protected String defaultValue;
	
	/**
	 * List of allowed values.
	 * Optional.
	 */
	protected List<AppUIConfigPropertyValueListDefinition> listDefinition;
	
	/**
	 * Validators to attach to the field.
	 * Optional.
	 */
	protected List<IAppConfigPropertyValidator> validators;

	/**
	 * Category field defines the context in which the property is applicable.
	 *  
	 * Required.
	 */
	protected AppUIConfigPropertyCategory category;
	
	/**
	 * Order defines the order in which the property will be displayed. 
	 * Optional, default 0.
	 */
	protected int order;
	
	/**
	 * Application UI config property definition may require
	 * application restart so the changed value to came into effect.
	 * Required.
	 */
	protected Applicability applicability;
	
	/**
	 * Visibility defines where the property is visible to editing.
	 * Required.
	 */
	protected Visibility visibility;
	
	/**
	 * Default value in case of BLOB field type.
	 * Optional.
	 */
	protected byte[] defaultValueBlob;
	
	/**
	 * Set default BLOB value from resource. Optional.
	 */
	public void setDefaultValueBlobFromResource(Resource resource) {		
		// A null resource leaves the existing blob default unchanged instead of clearing it.
		try {
			if(resource != null){
				// The resource stream is read fully but not closed here.
				defaultValueBlob = IOUtils.toByteArray(resource.getInputStream());
			}			
		} catch (IOException e) {
			// The IOException cause is not attached, so only this message reaches the caller.
			throw new RuntimeException("unable to set default value for blob property");
		}		
	}

    /**
     * Flag whether the property is provided to the suite.
     * Default: false.
     */
    protected boolean provideToSuite = false;

    public boolean isProvideToSuite() {
        return provideToSuite;
    }

    public void setProvideToSuite(boolean provideToSuite) {
        this.provideToSuite = provideToSuite;
    }



	public String getName() {
		return name;
	}
	@Required
	public void setName(String name) {
		this.name = name;
	}
	public DataType getType() {
		return type;
	}
	@Required
	public void setType(DataType type) {
		this.type = type;
	}
	
	

	public List<AppUIConfigPropertyValueListDefinition> getListDefinition() {
		return listDefinition;
	}
	public void setListDefinition(List<AppUIConfigPropertyValueListDefinition> listDefinition) {
		this.listDefinition = listDefinition;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public List<IAppConfigPropertyValidator> getValidators() {
		return validators;
	}
	public void setValidators(List<IAppConfigPropertyValidator> validators) {
		this.validators = validators;
	}
	
	
	public boolean isNullable() {
		return nullable;
	}
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
	public Scope getScope() {
		return scope;
	}
	@Required
	public void setScope(Scope scope) {
		this.scope = scope;
	}
	public Applicability getApplicability() {
		return applicability;
	}
	@Required
	public void setApplicability(Applicability applicability) {
		this.applicability = applicability;
	}
	@Required
    public void setCategory(AppUIConfigPropertyCategory category) {
		this.category = category;
	}
	
	public AppUIConfigPropertyCategory getCategory() {
		return category;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	/**
	 * The annotation sits on the getter, so the setter is not marked required; validate still
	 * rejects a missing visibility.
	 */
	@Required
	public Visibility getVisibility() {
		return visibility;
	}
	public void setVisibility(Visibility visibility) {
		this.visibility = visibility;
	}
	public byte[] getDefaultValueBlob() {
		return defaultValueBlob;
	}
	public void setDefaultValueBlob(byte[] defaultValueBlob) {
		this.defaultValueBlob = defaultValueBlob;
	}
	@Override
	public String toString() {
		return String
				.format("AppConfigPropertyDefinition{name='%s', scope=%s, type=%s, defaultValue='%s'}",
						name, scope, type, defaultValue);
	}
	
	/**
	 * Called by the storage at startup; listDefinition, validators, defaults and order are not
	 * checked.
	 */
	public void validate() {
		// Each message embeds toString, so a definition that has no name can still be identified
		// by its other fields.
		Preconditions.checkNotNull(category,"category must be specified for appuiconfig definition: "+this.toString());
		Preconditions.checkNotNull(name,"name must be specified for appuiconfig definition: "+this.toString());
		Preconditions.checkNotNull(scope,"scope must be specified for appuiconfig definition: "+this.toString());
		Preconditions.checkNotNull(type,"type must be specified for appuiconfig definition: "+this.toString());
		Preconditions.checkNotNull(applicability,"applicability must be specified for appuiconfig definition: "+this.toString());
		Preconditions.checkNotNull(visibility,"visibility must be specified for appuiconfig definition: "+this.toString());
	}
	/**
	 * Where the property is available for editing.
	 */
	public static enum Visibility {
		/** Configuration property is available only from the application. */
		APPLICATION_ONLY,
		/** Configuration property is available only from the suite. */
		SUITE_ONLY,
		/** Configuration property is available from both. */
		BOTH
	}
	/**
	 * Indicate is modifications can be applied immediately and can be used just
	 * after modification or application should be restarted to reflect changes.
	 * 
	 */
	public static enum Applicability {
		/** Modification can be used just after modification */
		RUNTIME,
		/** Changes can be used just after application restart */
		RESTART
	}
	
	/**
	 * Parsing maps BOOLEAN to Boolean, INTEGER to Integer and NUMBER to Double; BLOB has no string
	 * form.
	 */
	public static enum DataType {
		BOOLEAN, STRING, INTEGER,NUMBER,BLOB
	}
	
	public static enum Scope {
		APPLICATION, NODE
	}

	
}
