/*
 * Converts between the suite's AccountEventData and a sync UserDTO. The link between them is one
 * Product entry whose suiteApp is "SLM". Going out, the SLM product carries the account id as
 * dataSourceAppId, the enabled flag, the group uuids and the first day of the week. Coming back,
 * the first SLM product in the DTO's list supplies those values again. For example, id 42 becomes
 * "42" and is parsed back to 42L.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.Product;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.dradenor.suite.adapter.vsm.messaging.exception.VsmAdapterException;
import com.dradenor.suite.messaging.bean.AccountEventData;
import com.dradenor.suite.messaging.bean.PreferencesEventData;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountJmsVsmConvertor extends AbstractConvertor<AccountEventData, UserDTO> {

	@Override
	public UserDTO internalConvert(AccountEventData eventData,
			UserDTO externalUser) {
		
		// The external flag is copied only when it is non-null, so a null keeps whatever value the
		// DTO already had.
		externalUser.setUuId(eventData.getUuid());
		externalUser.setSystem(eventData.getSystem());
		if (eventData.getExternal() != null) {
			externalUser.setExternal(eventData.getExternal());
		} 
		externalUser.setUserName(eventData.getUserName());
		externalUser.setNotes(eventData.getNotes());
		
		Product slm = new Product();
		slm.setSuiteApp("SLM");
		slm.setEnabled(eventData.getEnabled());
		// getId() must be non-null here, or toString throws NullPointerException.
		slm.setDataSourceAppId(eventData.getId().toString());
		slm.setGroupUuids(eventData.getGroups());

        slm.setFirstDayOfTheWeek(getVsmFirstDayOfWeek(eventData.getPreferencesEventData()));

		externalUser.addProduct(slm);

		// Locale, formats, timezone and currency are copied only when preferences are present. The
		// first day of the week was already taken above, null-safe.
		if (eventData.getPreferencesEventData() != null) {
			externalUser.setLocale(eventData.getPreferencesEventData().getLocale());
			externalUser.setDateFormat(eventData.getPreferencesEventData().getDateFormat());
			externalUser.setNumberFormat(eventData.getPreferencesEventData().getNumberFormat());
			externalUser.setTimezone(eventData.getPreferencesEventData().getTimezone());
			externalUser.setCurrencyCode(eventData.getPreferencesEventData().getCurrencyCode());

		}

		// SuiteActive in Account
		externalUser.setUserActive(eventData.getSuiteActive());
		
		// KindOfAuth
		externalUser.setKindOfAuth(eventData.getKindOfAuth());

		return externalUser;
	}

	@SuppressWarnings("unused")
	@Override
	public AccountEventData internalReverseConvert(UserDTO userDTO,
			AccountEventData eventData) {
		
			// Returns null when no SLM product has a dataSourceAppId.
			eventData.setId(getAccountId(userDTO));
			eventData.setUuid(userDTO.getUuId());
			eventData.setSystem(userDTO.getSystem());
			// If external is null, only a deleted user is accepted, and its external flag stays
			// unset. Any other user with a null external flag raises VsmAdapterException.
			if (userDTO.getExternal() != null) {
				if (userDTO.getExternal() == true) {
					eventData.setExternal(true);
				}
				else {
					eventData.setExternal(false);
				}
			}
			else if (userDTO != null && userDTO.getDeleted()) {
				// ok let pass to delete the user
			}
			else {
				throw new VsmAdapterException("Unknown user type! Only Internal/External are supported!");
			}

			eventData.setUserName(userDTO.getUserName());
			eventData.setDisplayName(userDTO.getDisplayName());
			eventData.setNotes(userDTO.getNotes());
			
			boolean enabled = false;
			// The first non-null SLM product decides both enabled and the groups. Later SLM
			// entries are ignored because of the break. Example: products [CRM enabled, SLM
			// disabled with groups g1 and g2] gives enabled false and groups [g1, g2]. If the
			// product list is null, the groups are left untouched.
			if (userDTO.getProducts() != null)  {
				List<String> groupsUuids = new ArrayList<String>();
				for (Product product : userDTO.getProducts()) {
					if (product != null && "SLM".equals(product.getSuiteApp())) {
						if (product.getEnabled() != null && Boolean.TRUE.equals(product.getEnabled())) {
							enabled = true;
						}
						
						if (product.getGroupUuids() != null)  {
							for (String groupUuid : product.getGroupUuids()) {
								groupsUuids.add(groupUuid);
							}
						}
						break;
					}
				}
				eventData.setGroups(groupsUuids);
			}
			// A user whose uuid is "admin" is always reported as enabled, whatever its SLM product
			// says.
			eventData.setEnabled("admin".equals(userDTO.getUuId()) ? true : enabled);
			
			// A preferences object is always attached, even when every DTO value is null.
			PreferencesEventData preferencesEventData = new PreferencesEventData();
			preferencesEventData.setLocale(userDTO.getLocale());
			preferencesEventData.setDateFormat(userDTO.getDateFormat());
			preferencesEventData.setNumberFormat(userDTO.getNumberFormat());
			preferencesEventData.setTimezone(userDTO.getTimezone());
			preferencesEventData.setCurrencyCode(userDTO.getCurrencyCode());
			preferencesEventData.setFirstDayOfWeak(getFirstDayOfTheWeek(userDTO));
			preferencesEventData.setEnabledSuiteApps(getSuiteApps(userDTO));
						
			eventData.setPreferencesEventData(preferencesEventData);

			// SuiteActive in Account
			eventData.setSuiteActive(userDTO.getUserActive());
			
			// KindOfAuth
			eventData.setKindOfAuth(userDTO.getKindOfAuth());
		
		return eventData;
	}
	
	/**
	 * Just collecting all enabled suite products here
	 */
	private Set<String> getSuiteApps(UserDTO userDTO) {
		
		// Collects the suiteApp names of all products explicitly enabled, in any app, into a set,
		// so duplicate names appear once. Example: [SLM enabled, CRM enabled, SLM enabled] gives
		// {SLM, CRM}.
		Set<String> enabledSuiteApps = new HashSet<String>();
			if (userDTO.getProducts() != null)  {
				for (Product product : userDTO.getProducts()) {
					if (product != null && product.getEnabled() != null && Boolean.TRUE.equals(product.getEnabled())) {
						enabledSuiteApps.add(product.getSuiteApp());
					}
				}
			}
		return enabledSuiteApps;
	}
	

    /**
     * Unlike the enabled and groups lookup, this keeps searching past SLM products that have no
     * dataSourceAppId. A non-numeric id makes Long.parseLong throw NumberFormatException.
     */
    public Long getAccountId(UserDTO userDTO) {
        Long id = null;
        if (userDTO.getProducts() != null)  {
            for (Product product : userDTO.getProducts()) {
                if (product != null && product.getDataSourceAppId()!= null && "SLM".equals(product.getSuiteApp())) {
                    id =  Long.parseLong(product.getDataSourceAppId());

                    break;
                }
            }
        }

        return id;
    }


    /**
     * Returns the first non-null value from an SLM product, or null if there is none.
     */
    public Integer getFirstDayOfTheWeek(UserDTO userDTO) {
        Integer firstDay= null;
        if (userDTO.getProducts() != null) {
            for (Product product : userDTO.getProducts()) {
                if (product != null && product.getFirstDayOfTheWeek()!= null && "SLM".equals(product.getSuiteApp())) {
                    firstDay =  product.getFirstDayOfTheWeek();
                    break;
                }
            }
        }

        return firstDay;
    }

    /**
     * Null-safe read of the first day of the week from the event preferences.
     */
    public Integer getVsmFirstDayOfWeek(PreferencesEventData preferencesEventData) {
        Integer firstDay = null;
        if (preferencesEventData != null  ){
            firstDay = preferencesEventData.getFirstDayOfWeak();
        }
        return firstDay;
    }

}
