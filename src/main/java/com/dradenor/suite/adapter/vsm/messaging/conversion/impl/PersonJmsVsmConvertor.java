/*
 * Converts person data both ways between the suite's PersonEventData and the VSM UserDTO.
 * internalConvert builds the outgoing user, turning one address into an Address and the
 * communication numbers into typed Phone entries. internalReverseConvert reads a user back and
 * derives the deleted flag. From the first SLM product it takes the supplier callback id for
 * external users or the organization uuid for internal ones. The phone types Main, Alternate, Fax
 * and Pager written by one direction are the ones the other reads, ignoring case, so mobile
 * numbers travel as Alternate phones.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.Product;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.dradenor.suite.adapter.vsm.messaging.exception.VsmAdapterException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AddressEventData;
import com.dradenor.suite.messaging.bean.CommunicationEventData;
import com.dradenor.suite.messaging.bean.PersonEventData;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Convertor between PersonEventData and UserDto 
 * 
 */
public class PersonJmsVsmConvertor extends AbstractConvertor<PersonEventData, UserDTO> {

  private Logger log = Log.getLogger(PersonJmsVsmConvertor.class);

  @Override
  public UserDTO internalConvert(PersonEventData personEventData, UserDTO externalUser) {

    // The numeric id travels as a string remote id, which getRemoteId parses back on the reverse
    // path.
    externalUser.setRemoteId(personEventData.getId() != null ? personEventData.getId().toString() : null);
    externalUser.setFirstName(personEventData.getFirstName());
    externalUser.setLastName(personEventData.getLastName());
    externalUser.setEmailAddress(personEventData.getEmailAddress());
    externalUser.setDeleted(personEventData.getDeleted());
    externalUser.setSalutation(personEventData.getSalutation());
    externalUser.setBusinessTitle(personEventData.getBusinessTitle());
    externalUser.setManagerUUID(personEventData.getManagerUUID());
    externalUser.setMiddleName(personEventData.getMiddleName());
    externalUser.setAlternateEmail(personEventData.getAlternateEmailAddress());
    
    // At most one address is added, and it carries both the street fields and the PO box fields.
    if (personEventData.getAddressEventData() != null) {
      AddressEventData addressEventData = personEventData.getAddressEventData();
      com.melnenix.vsm.sync.dto.Address address = new com.melnenix.vsm.sync.dto.Address();
      address.setZip(addressEventData.getZip());
      address.setStreet1(addressEventData.getStreet());
      address.setStreet2(addressEventData.getStreet2());
      address.setCity(addressEventData.getCity());
      address.setCountryCode(addressEventData.getCountryCode());
      address.setStateShortName(addressEventData.getStateCode());

      address.setPoCity(addressEventData.getPoCity());
      address.setPoZip(addressEventData.getPoZip());
      address.setPoBox(addressEventData.getPoBox());

      externalUser.addAddress(address);
    }

    if (personEventData.getCommunicationEventData() != null) {
      CommunicationEventData communicationEventData = personEventData.getCommunicationEventData();

      // Fax and pager carry only a number. Main and mobile phones are added when either the number
      // or the extension is present, so an extension alone still yields a Main phone with a null
      // number.
      if(communicationEventData.getFax() != null) {
        Phone fax = new Phone();
        fax.setType("Fax");
        fax.setPhoneNumber(communicationEventData.getFax());
        externalUser.addPhone(fax);
      }
      
      if(communicationEventData.getMobile() != null || communicationEventData.getMobileExt() != null) {
        Phone mobile = new Phone();
        mobile.setType("Alternate");
        mobile.setPhoneNumber(communicationEventData.getMobile());
        mobile.setPhoneExtension(communicationEventData.getMobileExt());
        externalUser.addPhone(mobile);
      }
      
      if(communicationEventData.getPhone() != null || communicationEventData.getPhoneExt() != null) {
        Phone phone = new Phone();
        phone.setType("Main");
        phone.setPhoneNumber(communicationEventData.getPhone());
        phone.setPhoneExtension(communicationEventData.getPhoneExt());
        externalUser.addPhone(phone);
      }
      
      if(communicationEventData.getPager() != null) {
        Phone pager = new Phone();
        pager.setType("Pager");
        pager.setPhoneNumber(communicationEventData.getPager());
        externalUser.addPhone(pager);
      }
    }

    return externalUser;
  }

  @Override
  public PersonEventData internalReverseConvert(
      UserDTO userDTO, PersonEventData eventData) {
    
    // A remote id that is missing or not numeric becomes a null id instead of failing the
    // conversion.
    eventData.setId(getRemoteId(userDTO));
    eventData.setUuid(userDTO.getUuId());
    // A null deleted or active flag counts as false.
    // A user counts as deleted when it is flagged deleted, is inactive, or has no enabled SLM
    // product.
    eventData.setDeleted(BooleanUtils.isTrue(userDTO.getDeleted()) || !BooleanUtils.isTrue(userDTO.getUserActive()) ||  !isSlmAppEnabled(userDTO));
    
    // The external flag decides which SLM product field is copied: the supplier callback id for
    // external users, the organization uuid for internal ones. In both cases a missing list, or a
    // list without an SLM product, is only logged.
    if (userDTO.getExternal() != null) {
      if (userDTO.getExternal()) {
        if (userDTO.getProducts() != null) {
          for (Product product : userDTO.getProducts()) {
            // Only the first SLM product in the list is used.
            if (product != null && "SLM".equals(product.getSuiteApp())) {
              eventData.setSupplierVsmCallbackId(product.getSupplierId());
              break;
            }
          }
          if (!hasSLMProduct(userDTO.getProducts()))
            log.warn("No SLM product founded for userDTO with uuid:" + userDTO.getUuId());
        } else {
          log.warn("No products founded for userDTO with uuid:" + userDTO.getUuId());
        }
        eventData.setExternal(true);
      } else {
        if (userDTO.getProducts() != null) {
          for (Product product : userDTO.getProducts()) {
            if (product != null && "SLM".equals(product.getSuiteApp())) {
              eventData.setOrganizationUuid(product.getOrganizationUuid());
              break;
            }
          }
          if (!hasSLMProduct(userDTO.getProducts()))
            log.warn("No SLM product founded for userDTO with uuid:" + userDTO.getUuId());
        } else {
          log.warn("No products founded for userDTO with uuid:" + userDTO.getUuId());
        }
        eventData.setExternal(false);
      }
    } else {
      // With no external flag, conversion continues only for a user flagged deleted; any other
      // user raises VsmAdapterException.
      if(userDTO == null || !userDTO.getDeleted()){
        throw new VsmAdapterException("Unknown contact type! Only Internal/External are supported!");
      }
    }

    eventData.setBusinessTitle(userDTO.getTitle());
    eventData.setSalutation(userDTO.getSalutation());
    eventData.setFirstName(userDTO.getFirstName());
    eventData.setLastName(userDTO.getLastName());
    eventData.setEmailAddress(userDTO.getEmailAddress());
    eventData.setManagerUUID(userDTO.getManagerUUID());
    eventData.setMiddleName(userDTO.getMiddleName());
    eventData.setAlternateEmailAddress(userDTO.getAlternateEmail());


    // Communication data is attached whenever a phone list exists, even an empty one, in which
    // case all its numbers stay null. For repeated types the last phone wins.
    if(userDTO.getPhones() != null) {
      final CommunicationEventData communicationEventData = new CommunicationEventData();
      for(Phone phone : userDTO.getPhones()) {
        if("main".equalsIgnoreCase(phone.getType())) {
          communicationEventData.setPhone(phone.getPhoneNumber());
          communicationEventData.setPhoneExt(phone.getPhoneExtension());
        }
        if("alternate".equalsIgnoreCase(phone.getType())) {
          communicationEventData.setMobile(phone.getPhoneNumber());
          communicationEventData.setMobileExt(phone.getPhoneExtension());
        }
        if("fax".equalsIgnoreCase(phone.getType())) {
          communicationEventData.setFax(phone.getPhoneNumber());
        }
        if("pager".equalsIgnoreCase(phone.getType())) {
          communicationEventData.setPager(phone.getPhoneNumber());
        }
      }
      eventData.setCommunicationEventData(communicationEventData);
    }

    // Only the first address is read; an empty list still attaches an AddressEventData with no
    // values set.
    if(userDTO.getAddresses() != null) {
      final AddressEventData addressEventData = new AddressEventData();
      final Iterator iterator = userDTO.getAddresses().iterator();
      if(iterator.hasNext()) {
        final Address address = (Address)iterator.next();
        addressEventData.setZip(address.getZip());
        addressEventData.setStreet(address.getStreet1());
        addressEventData.setStreet2(address.getStreet2());
        addressEventData.setCity(address.getCity());
        addressEventData.setCountryCode(address.getCountryCode());
        addressEventData.setStateCode(address.getStateShortName());

        addressEventData.setPoCity(address.getPoCity());
        addressEventData.setPoZip(address.getPoZip());
        addressEventData.setPoBox(address.getPoBox());
      }
      eventData.setAddressEventData(addressEventData);
    }



    return eventData;
  }

  /**
   * Returns true when at least one product has suite app SLM, whether or not it is enabled.
   */
  private boolean hasSLMProduct(Collection products) {
    Collection selectInputProducts = CollectionUtils.select(products,  new Predicate() {
      @Override
      public boolean evaluate(Object object) {
        return "SLM".equals(((Product)object).getSuiteApp());
      }
    });
    int numberOfSelectedObjects = selectInputProducts.size();
    if (numberOfSelectedObjects > 0)
      return true;
    else
      return false;
  }

  /**
   * Long.valueOf throws NumberFormatException for a null string as well as for non-numeric text,
   * so both end as null here; for example "42" gives 42 and "abc" gives null.
   */
  private Long getRemoteId(UserDTO userDTO) {
    Long remoteId;
    try {
      remoteId = Long.valueOf(userDTO.getRemoteId());
    } catch (NumberFormatException e) {
      log.warn("userDTO.remoteId = {} cannot be parsed to Long.", userDTO.getRemoteId());
      remoteId = null;
    }
    return remoteId;
  }

  /**
   * True only when some non-null product has suite app SLM and an enabled flag that is exactly
   * true; a null enabled flag counts as disabled.
   */
  private static boolean isSlmAppEnabled(UserDTO userDto) {
    // If there is no products - user is deleted
    if (userDto != null && CollectionUtils.isNotEmpty(userDto.getProducts())) {
      for (final Product product: userDto.getProducts()) {
        if (product != null && "SLM".equals(product.getSuiteApp()) && BooleanUtils.isTrue(product.getEnabled())) {
          return true;
        }
      }
    }
    return false;
  }
  /**
   * Joins a phone number and an extension as "number (ext)", dropping whichever part is null or
   * empty; 555 and 12 give "555 (12)", while 12 alone gives "(12)" after the trim.
   */
  private String stickPhone(String pPhone, String pExtension) {
    String result = "";
    if (!StringUtils.isEmpty(pExtension)) {
      result = " (" + pExtension + ")";
    }
    if (!StringUtils.isEmpty(pPhone)) {
      result = pPhone + result;
    }
    return result.trim();
  }
}
