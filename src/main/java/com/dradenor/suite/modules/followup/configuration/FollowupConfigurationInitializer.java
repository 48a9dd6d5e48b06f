/*
 * Reconciles the stored admissible follow-up types with an XML bean file at startup. init reads
 * the file into new AdmissibleFollowupType records, one per valid from/to pair, then compares them
 * with what the loader returns. Every stored record is first deactivated, matching records are
 * reactivated and new ones persisted, so nothing is deleted. Business types are found by name and
 * business functions by domain object class through two maps rebuilt on each read. Services are
 * fetched lazily from the NServiceRegister, which must be set before init runs.
 */
package com.dradenor.suite.modules.followup.configuration;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.ccc.services.BusinessTypeLoader;
import com.dradenor.suite.modules.followup.domain.AbstractBusinessFunction;
import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Processor for loading followup actions configuration file.
 *
 * Searches for business types specified in from and to fields, 
 * if its' found, searches for main business function related with that business type.
 * Persist as many admissible actions as many admissible type 
 * are defined.
 * 
 */
public class FollowupConfigurationInitializer implements ApplicationContextAware, Initializable {

    private Logger logger = Log.getLogger(FollowupConfigurationInitializer.class);
    private String configurationFilePath;
    private ApplicationContext applicationContext;
    /**
     * Domain object class to unique function id, built from the AbstractBusinessFunction beans of
     * the main application context.
     */
    private Map<Class, String> businessFunctionMap;
    /**
     * Business type name to BusinessType, filled from the loader's safeLoadBusinessTypes.
     */
    private Map<String, BusinessType> businessTypeMap;

    private NServiceRegister nServiceRegister;
    private Persister<AdmissibleFollowupType> admissibleFollowupTypePersister;
    private Loader<AdmissibleFollowupType> admissibleFollowupTypeLoader;
    private Updator<AdmissibleFollowupType> admissibleFollowupTypeUpdator;
    private BusinessTypeLoader businessTypeLoader;

    @Override
    public void init() {
        // Either caught exception type ends the run with only a warning and is not rethrown to the
        // caller.
        try {
            List<AdmissibleFollowupType> actualAdmissibleFollowupTypes = 
                    readActualAdmissibleFollowupTypes(configurationFilePath);
            updateExistingAdmissibleFollowupTypes(actualAdmissibleFollowupTypes);          
        } catch (InfrastructureException e) {
            logger.warn("Followup actions were not configured. Can not load business types.");
        } catch (BeansException e) {
        	logger.warn("Followup actions were not configured. Configuration file was not loaded.");
        }
    }
    
    public List<AdmissibleFollowupType> readActualAdmissibleFollowupTypes(String configfilePath) {
        List<AdmissibleFollowupType> configuredAdmissibleFollowupTypes = new ArrayList<AdmissibleFollowupType>();
        
        ClassPathXmlApplicationContext  configApplicationContext = null;
        
        // The path is resolved on the classpath into a separate context from which
        // FollowupConfigurationItem beans are read; business functions come from the injected main
        // context instead.
        configApplicationContext = new ClassPathXmlApplicationContext(configfilePath);

        // Both maps are rebuilt here, so this must run before getBusinessType or
        // getBusinessFunctionName are used.
        initBusinessFunctionMap();
        initBusinessTypeMap();

        Collection<FollowupConfigurationItem> availableFollowupActions;
        availableFollowupActions = configApplicationContext.getBeansOfType(FollowupConfigurationItem.class).values();
        for (FollowupConfigurationItem configurationItem : availableFollowupActions) {
            String from = configurationItem.getFrom();
            List<String> toList = configurationItem.getTo();
            // An unknown from name skips the whole item with a warning; an unknown to name, or a
            // to type with no registered function, skips only that pair.
            BusinessType fromBusinessType = getBusinessType(from);

            if (fromBusinessType != null) {
                for (String to : toList) {
                    BusinessType toBusinessType = getBusinessType(to);
                    
                    if (toBusinessType != null) {
                        
                        // Example: from A with to [B, C], where B's object class has a function
                        // and C is not a known name, yields one record with business type A and
                        // B's function id, plus one warning for C.
                        AdmissibleFollowupType admissibleFollowupType = new AdmissibleFollowupType();
                        admissibleFollowupType.setActive(true);
                        // The function id comes from the target type's object class, but the
                        // stored business type is the source one.
                        String businessFunctionName = getBusinessFunctionName(toBusinessType.getObjectClass());
                    
                        if (businessFunctionName != null) {
	                        admissibleFollowupType.setMainFuntionId(businessFunctionName);
	                        admissibleFollowupType.setBusinessType(fromBusinessType);
	                        configuredAdmissibleFollowupTypes.add(admissibleFollowupType);
	                        
	                        logger.info("Followup action from " + from + " to " + to + " was registered.");
	                        
	                    } else {
	                    	logger.warn("Business function for  type '" + to + "' was not registered.");
	                    }
                        
                    } else {
                    	logger.warn("Followup type name to '" + to + "' is invalid in from '" + from + "'.");
                    }
                }
            } else {
            	logger.warn("Followup type name from '" + from + "' is invalid.");
            }
        }

        return configuredAdmissibleFollowupTypes;
        
    }

    public void updateExistingAdmissibleFollowupTypes(List<AdmissibleFollowupType> actualAdmissibleFollowupTypes) {
        List<AdmissibleFollowupType> existingFollowupConfiguration = getAdmissibleFollowupTypeLoader().loadAll();

        // Deactivating every stored record first means a record absent from the new configuration
        // ends inactive; matched ones are switched back on below, so they receive two updates.
        for (AdmissibleFollowupType existingAdmissibleFollowupType : existingFollowupConfiguration) {
            existingAdmissibleFollowupType.setActive(false);
            getAdmissibleFollowupTypeUpdator().update(existingAdmissibleFollowupType);
        }

        boolean actualAdmissibleFollowupTypeNotExist = true; 
        for (AdmissibleFollowupType actualAdmissibleFollowupType : actualAdmissibleFollowupTypes) {
        	// Reset for each configured record; stays true only if no stored record has an equal
        	// business type and main function id.
        	actualAdmissibleFollowupTypeNotExist = true;
        	
        	// Because the stored list was loaded before this loop, two equal configured records
        	// both miss it and are both persisted.
        	for (AdmissibleFollowupType existingAdmissibleFollowupType : existingFollowupConfiguration) {
	            if (existingAdmissibleFollowupType.getBusinessType().equals(actualAdmissibleFollowupType.getBusinessType())
	                && existingAdmissibleFollowupType.getMainFuntionId().equals(actualAdmissibleFollowupType.getMainFuntionId())) {
	                
	            	actualAdmissibleFollowupTypeNotExist = false;
	            	
	                existingAdmissibleFollowupType.setActive(true);
	                existingAdmissibleFollowupType.setDeleteFlag(false);
	                getAdmissibleFollowupTypeUpdator().update(existingAdmissibleFollowupType);
	                break;
	            }
        	} 
        	
            if (actualAdmissibleFollowupTypeNotExist) {
            	// A persisted record is new and already active, since reading set its active flag
            	// to true.
            	getAdmissibleFollowupTypePersister().persist(actualAdmissibleFollowupType);
            }
        }
    }

    private void initBusinessFunctionMap() {
        businessFunctionMap = new HashMap<Class, String>();
        // If two functions report the same domain object class, the one iterated later overwrites
        // the earlier id.
        Collection<AbstractBusinessFunction> businessFunctions = applicationContext.getBeansOfType(AbstractBusinessFunction.class).values();

        for (AbstractBusinessFunction businessFunction : businessFunctions) {
            businessFunctionMap.put(businessFunction.getDomainObjectClass(), businessFunction.getUniqueFunctionId());
        }
    }

    private void initBusinessTypeMap() {
    	List<BusinessType> businessTypes = getBusinessTypeLoader().safeLoadBusinessTypes();

        businessTypeMap = new HashMap<String, BusinessType>();
        for (BusinessType businessType : businessTypes) {
        	// Duplicate names likewise keep only the last business type.
        	businessTypeMap.put(businessType.getName(), businessType);
        }
        
    }

    private BusinessType getBusinessType(String businessTypeName) {
        return businessTypeMap.get(businessTypeName);
    }

    private String getBusinessFunctionName(Class objectCLass) {
        return businessFunctionMap.get(objectCLass);
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void setConfigurationFilePath(String configurationFilePath) {
        this.configurationFilePath = configurationFilePath;
    }

	public void setNServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

    public Persister<AdmissibleFollowupType> getAdmissibleFollowupTypePersister() {
        // Looked up on first use and cached; nServiceRegister must already be set, or this
        // dereference throws NullPointerException.
        if (admissibleFollowupTypePersister == null)
            admissibleFollowupTypePersister = nServiceRegister.getService(AdmissibleFollowupType.class, Persister.class);
        return admissibleFollowupTypePersister;
    }

    public Loader<AdmissibleFollowupType> getAdmissibleFollowupTypeLoader() {
        if (admissibleFollowupTypeLoader == null)
            admissibleFollowupTypeLoader = nServiceRegister.getService(AdmissibleFollowupType.class, Loader.class);
        return admissibleFollowupTypeLoader;
    }

    public Updator<AdmissibleFollowupType> getAdmissibleFollowupTypeUpdator() {
        if (admissibleFollowupTypeUpdator == null)
            admissibleFollowupTypeUpdator = nServiceRegister.getService(AdmissibleFollowupType.class, Updator.class);
        return admissibleFollowupTypeUpdator;
    }

	public BusinessTypeLoader getBusinessTypeLoader() {
		if (businessTypeLoader == null)
			businessTypeLoader = (BusinessTypeLoader) nServiceRegister.getService(BusinessType.class, Loader.class);
		return businessTypeLoader;
	}
    
    
}
