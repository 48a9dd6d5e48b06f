/*
 * Converts person event messages into Person domain objects and back. The incoming path picks
 * ExternalPerson or InternalPerson from the event's external flag and merges the event's fields
 * into that object. Along the way it resolves related entities through the injected services: a
 * supplier by callback id, an organization by UUID, a manager account, and the country and state
 * regions. The reverse path copies names, emails, manager UUID, contact details and address from a
 * Person into an event. Both directions branch on the internal/external kind, and a null external
 * flag is rejected with NotSupportedVsmUserDTOException.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AddressEventData;
import com.dradenor.suite.messaging.bean.CommunicationEventData;
import com.dradenor.suite.messaging.bean.PersonEventData;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;
import com.dradenor.suite.messaging.vsm.exceptions.NotSupportedVsmUserDTOException;
import com.dradenor.suite.messaging.vsm.exceptions.VsmProxyException;
import com.dradenor.suite.messaging.vsm.service.SupplierVsmServiceUtil;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.services.ExternalAccountService;
import com.dradenor.suite.modules.account.services.InternalAccountService;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.components.AddressExt;
import com.dradenor.suite.modules.md.services.newapproach.impl.OrganizationServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.RegionServiceUtil;
import com.dradenor.suite.modules.persons.domain.CommunicationData;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PersonJmsNgConvertor extends AbstractConvertor<PersonEventData, Person> {

    private Logger log = Log.getLogger(PersonJmsNgConvertor.class);

    /**
     * Upper bound on supplier lookups in waitForSupplier; together with ITERATION_TIMEOUT, a
     * supplier that never appears blocks the calling thread for about 20 × 5000 ms = 100 seconds
     * before the conversion fails.
     */
    private final static int MAX_ITERATIONS_COUNT = 20;

    /**
     * Pause in milliseconds passed to Thread.sleep before each polling lookup.
     */
    private final static int ITERATION_TIMEOUT = 5000;

    @Autowired
    @Qualifier("organizationServiceUtil")
    private OrganizationServiceUtil organizationServiceUtil;

    @Autowired
    private SupplierVsmServiceUtil supplierVsmServiceUtil;

    @Autowired
    private RegionServiceUtil regionServiceUtil;
    
    @Operator(Person.class)
    private Loader<Person> personLoader;

    @Autowired
    @Qualifier("internalAccountService")
    private InternalAccountService internalAccountService;

    @Autowired
    @Qualifier("externalAccountService")
    private ExternalAccountService externalAccountService;

    /**
     * Boolean.TRUE yields an ExternalPerson, Boolean.FALSE an InternalPerson, and a null flag
     * throws rather than guessing a kind.
     */
    @Override
    protected Person newInstanceOfDescinationClass(PersonEventData eventData) {

        if (eventData.getExternal() != null) {
            if (Boolean.TRUE.equals(eventData.getExternal())) {
                return new ExternalPerson();
            } else {
                return new InternalPerson();
            }
        } else {
            throw new NotSupportedVsmUserDTOException(new TranslatableLabel(
                    "exception.messaging.vsm.conversion.person.is.not.int.or.ext"));
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public Person internalConvert(PersonEventData eventData,
            Person doPerson) {
        // The same null check as newInstanceOfDescinationClass, so a null flag is rejected here
        // too.
        if (eventData.getExternal() != null) {
            doPerson.setDeleteFlag(eventData.getDeleted());            
            if (Boolean.TRUE.equals(eventData.getExternal())) {
                return slmDtoExternalPersonToNgPerson(eventData, doPerson);
            } else {
            	
                return slmDtoInternalPersonToNgPerson(eventData, doPerson);
            }
        } else {
            throw new NotSupportedVsmUserDTOException(new TranslatableLabel(
                    "exception.messaging.vsm.conversion.person.is.not.int.or.ext"));
        }
    }

    @Override
    public PersonEventData internalReverseConvert(Person person,PersonEventData eventData) {

    	// Copies the common fields first; the manager UUID is only written when a manager is set,
    	// so otherwise the event keeps whatever value it already held.
    	eventData.setId(person.getId());
    	eventData.setFirstName(person.getFirstName());
    	eventData.setLastName(person.getLastName());
    	eventData.setEmailAddress(person.getEmail());
		eventData.setDeleted(person.isDeleteFlag());
		if(person.getManager()!=null){
			eventData.setManagerUUID(person.getManager().getUuid());
		}
		eventData.setMiddleName(person.getMiddleName());
		eventData.setAlternateEmailAddress(person.getAlternateEmail());
		
		CommunicationData communicationData;
		
		// Salutation, business title and contact live on the concrete subtype, so the person is
		// cast according to isInternal.
		if (person.isInternal()) {
			eventData.setSalutation(((InternalPerson) person).getSalutation());
			eventData.setBusinessTitle(((InternalPerson) person).getBusinessTitle());
			communicationData = ((InternalPerson) person).getContact();

		} else {
			eventData.setSalutation(((ExternalPerson) person).getSalutation());
			eventData.setBusinessTitle(((ExternalPerson) person).getBusinessTitle());
			communicationData = ((ExternalPerson) person).getContact();
		}
		
		if (communicationData != null){
			CommunicationEventData communicationEventData = new CommunicationEventData();
			communicationEventData.setPhone(communicationData.getPhone());
			communicationEventData.setMobile(communicationData.getMobile());
			communicationEventData.setFax(communicationData.getFax());
			communicationEventData.setPhoneExt(communicationData.getPhoneExt());
			communicationEventData.setMobileExt(communicationData.getMobileExt());
			communicationEventData.setPager(communicationData.getPager());
			
			// When contact data exists, its email and alternate email replace the values written
			// from the person itself above.
			eventData.setEmailAddress(communicationData.getEmail());
			eventData.setAlternateEmailAddress(communicationData.getAlternateEmail());
			eventData.setCommunicationEventData(communicationEventData);
		}
		
		// Address event data is attached only when the person has an address; otherwise the
		// event's address is left untouched.
		AddressExt addressExt = person.getAddress();
		if (addressExt != null){
			AddressEventData addressEventData = new AddressEventData();
			setAddressEventData(addressEventData, addressExt);
			eventData.setAddressEventData(addressEventData);
		}
		
        return eventData;
    }

    /**
     * A null target is replaced by a new ExternalPerson; a supplied target must already be an
     * ExternalPerson or the cast below fails. The UUID always comes from the event.
     */
    private Person slmDtoExternalPersonToNgPerson(PersonEventData personEventData, Person doPerson) {
    	
    	if (doPerson == null){
    		doPerson = new ExternalPerson();
    	}
    	doPerson.setUuid(personEventData.getUuid());
        mergeToDoExternalPerson(personEventData, (ExternalPerson) doPerson);
        return doPerson;
    }

	/**
	 * Internal counterpart: a null target becomes a new InternalPerson, and a supplied target must
	 * be an InternalPerson for the cast.
	 */
	private Person slmDtoInternalPersonToNgPerson(PersonEventData personEventData, Person doPerson) {
		
		if (doPerson == null){
    		doPerson = new InternalPerson();
    	}
    	doPerson.setUuid(personEventData.getUuid());
		
		mergeToDoInternalPerson(personEventData, (InternalPerson) doPerson);
		return doPerson;
	}

    private void mergeToDoExternalPerson(PersonEventData eventData, ExternalPerson person) {
        // A missing callback id fails at once, before any lookup or polling; the message
        // substitutes the null id.
        Long supplierCallbackId = eventData.getSupplierVsmCallbackId();
        if (supplierCallbackId == null) {

            throw new VsmProxyException(new TranslatableLabel(
                    "exception.messaging.vsm.conversion.supplier.not.found.by.callbackid")
                    .setSubstitutor(new SimpleSubstitutor(supplierCallbackId))
                    .getTranslation());
        }

        // Resolution order: one direct lookup, then polling through waitForSupplier, then an
        // exception if still nothing is found.
        Supplier doSupplier = supplierVsmServiceUtil.findByCallBackId(supplierCallbackId);

        if (doSupplier == null){
        	
        	doSupplier = waitForSupplier(supplierCallbackId);
        }
        
        if (doSupplier == null) {

            throw new VsmProxyException(new TranslatableLabel(
                    "exception.messaging.vsm.conversion.supplier.not.found.by.callbackid")
                    .setSubstitutor(new SimpleSubstitutor(supplierCallbackId))
                    .getTranslation());
        }
        person.setSupplier(doSupplier);
        person.setFirstName(eventData.getFirstName());
        person.setLastName(eventData.getLastName());
		person.setSalutation(eventData.getSalutation());
		person.setBusinessTitle(eventData.getBusinessTitle());
		
		// The address is merged only when the event carries one, and an existing AddressExt is
		// reused so its identity is preserved.
		if (eventData.getAddressEventData() != null){
			AddressExt address = person.getAddress();
			if (address == null){
				address = new AddressExt();
				person.setAddress(address);
			}
			setAddressData(eventData.getAddressEventData(), address);
		}
		
		CommunicationData communicationData = person.getContact();
		if (communicationData == null){
			communicationData = new CommunicationData();
			person.setContact(communicationData);
		}
        // Email is always overwritten, even with null. Phone, mobile, fax, extensions, pager and
        // alternate email change only when communication data is present.
        communicationData.setEmail(eventData.getEmailAddress());
        if (eventData.getCommunicationEventData() != null){
    		communicationData.setPhone(eventData.getCommunicationEventData().getPhone());
    		communicationData.setMobile(eventData.getCommunicationEventData().getMobile());
    		communicationData.setFax(eventData.getCommunicationEventData().getFax());
    		communicationData.setPhoneExt(eventData.getCommunicationEventData().getPhoneExt());
    		communicationData.setMobileExt(eventData.getCommunicationEventData().getMobileExt());
    		communicationData.setPager(eventData.getCommunicationEventData().getPager());
        	communicationData.setAlternateEmail(eventData.getAlternateEmailAddress());
    	}
        // The manager is replaced only when a UUID is given and an external account is found;
        // otherwise the previous manager stays.
        if (eventData.getManagerUUID() != null){
        	ExternalAccount manager = externalAccountService
					.findByUuid(eventData.getManagerUUID());

			if (manager != null ){
				person.setManager(manager);
			}
        }
        
        person.setMiddleName(eventData.getMiddleName());
    }
    
    /**
     * Polls findByCallBackId after sleeping each round. For example, if the supplier appears on
     * the third lookup, it returns after about 15 s. It returns null after MAX_ITERATIONS_COUNT
     * lookups. An interrupted sleep is logged and polling continues.
     */
    private Supplier waitForSupplier(Long supplierCallbackId){
    	
    	Supplier doSupplier = null;
    	int currentIteration = 0;
    	while (doSupplier == null && supplierCallbackId != null && currentIteration < MAX_ITERATIONS_COUNT) {
    		
    		try {
				Thread.sleep(ITERATION_TIMEOUT);
			} catch (InterruptedException e) {
				log.error(e.getMessage(), e);
			}
    		
    		doSupplier = supplierVsmServiceUtil.findByCallBackId(supplierCallbackId);
        	
        	currentIteration++;
    	}
    	
    	return doSupplier;
    }

    private void mergeToDoInternalPerson(PersonEventData eventData, InternalPerson person) {
        // The UUID is passed to findByUUID as-is, with no null check of its own; no matching
        // organization ends the merge with an exception before any field is changed.
        String organizationUuid = eventData.getOrganizationUuid();
        Organization doOrganization = organizationServiceUtil
				.findByUUID(organizationUuid);

        if (doOrganization == null) {

            throw new VsmProxyException(new TranslatableLabel(
                    "exception.messaging.vsm.conversion.org.not.found.by.uuid")
                    .setSubstitutor(new SimpleSubstitutor(eventData.getOrganizationUuid()))
                    .getTranslation());
        }

        // From here the field copying mirrors mergeToDoExternalPerson, with the organization
        // taking the place of the supplier.
        person.setOrganization(doOrganization);
        person.setFirstName(eventData.getFirstName());
        person.setLastName(eventData.getLastName());
		person.setSalutation(eventData.getSalutation());
		person.setBusinessTitle(eventData.getBusinessTitle());

		if (eventData.getAddressEventData() != null){
			AddressExt address = person.getAddress();
			if (address == null){
				address = new AddressExt();
				person.setAddress(address);
			}
			setAddressData(eventData.getAddressEventData(), address);
		}
		
		CommunicationData communicationData = person.getContact();
		if (communicationData == null){
			communicationData = new CommunicationData();
			person.setContact(communicationData);
		}
        communicationData.setEmail(eventData.getEmailAddress());
        if (eventData.getCommunicationEventData() != null){
    		communicationData.setPhone(eventData.getCommunicationEventData().getPhone());
    		communicationData.setMobile(eventData.getCommunicationEventData().getMobile());
    		communicationData.setFax(eventData.getCommunicationEventData().getFax());
    		communicationData.setPhoneExt(eventData.getCommunicationEventData().getPhoneExt());
    		communicationData.setMobileExt(eventData.getCommunicationEventData().getMobileExt());
    		communicationData.setPager(eventData.getCommunicationEventData().getPager());
        	communicationData.setAlternateEmail(eventData.getAlternateEmailAddress());
    	}
        
        // Unlike the external path, the account lookup runs even when the manager UUID is null; a
        // null result keeps the current manager.
        InternalAccount manager = internalAccountService
				.findByUuid(eventData.getManagerUUID());

		if (manager != null ){
			person.setManager(manager);
		}
        
        person.setMiddleName(eventData.getMiddleName());
    }

    /**
     * Country is looked up by country code, and state by state code within that country. Whatever
     * the lookups return is stored directly, and every address field is overwritten, including
     * with nulls.
     */
    private void setAddressData(AddressEventData addressEventData, AddressExt address) {
        Region country = (Region) regionServiceUtil.findCountryByCode(addressEventData.getCountryCode());
        Region state = (Region) regionServiceUtil.findStateByCode(addressEventData.getStateCode(),addressEventData.getCountryCode());
        
    	address.setStreet(addressEventData.getStreet());
		address.setStreet2(addressEventData.getStreet2());
		address.setZipCode(addressEventData.getZip());
        address.setCity(addressEventData.getCity());
        address.setCountry(country);
        address.setState(state);
        address.setPoCity(addressEventData.getPoCity());
        address.setPoZip(addressEventData.getPoZip());
        address.setPoBox(addressEventData.getPoBox());
    }

	/**
	 * Country and state codes are copied only when the region objects exist, so the event's
	 * earlier codes survive otherwise.
	 */
	private void setAddressEventData(AddressEventData addressEventData, AddressExt address) {
		addressEventData.setStreet(address.getStreet());
		addressEventData.setStreet2(address.getStreet2());
		addressEventData.setZip(address.getZipCode());
		addressEventData.setCity(address.getCity());
		
		if (address.getCountry() != null)
			addressEventData.setCountryCode(address.getCountry().getCode());
		
		if (address.getState() != null)
			addressEventData.setStateCode(address.getState().getCode());
		
		addressEventData.setPoCity(address.getPoCity());
		addressEventData.setPoZip(address.getPoZip());
		addressEventData.setPoBox(address.getPoBox());
	}

}
