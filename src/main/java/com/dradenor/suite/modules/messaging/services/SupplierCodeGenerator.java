/*
 * Fills in a supplier's code from one of its own fields, read by reflection, or else from a
 * configured prefix followed by the id. The configured field key is first mapped through a static
 * table to the real field name. A second overload builds numbered codes that the clearing service
 * uses when a save hits a duplicate code.
 */
package com.dradenor.suite.modules.messaging.services;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public class SupplierCodeGenerator {

    private Logger log = Log.getLogger(SupplierCodeGenerator.class);

    private String vsmCodeField;

    private String vsmGeneratedPrefixCode;


    /**
     * Maps config keys to Supplier field names. Any key not listed here is used as the field name
     * unchanged.
     */
    static Map<String, String> map = new HashMap<String, String>();

    static {
        map.put("vsmMasterID", "vsmId");
    }

    /**
     * For example, vsmMasterID resolves to vsmId, while someField is returned as someField.
     */
    private String getRealFieldNameByCodeField(String configKey) {
        return map.containsKey(configKey) ? map.get(configKey) : configKey;
    }

    public void generateAndSetSupplierCode(Supplier supplier) {
        try {
            // getDeclaredField only finds fields declared on Supplier itself, not inherited ones.
            Field field = Supplier.class.getDeclaredField(getRealFieldNameByCodeField(vsmCodeField));
            field.setAccessible(true);
            Object customCoded = field.get(supplier);
            // A non-null custom field value always wins. If it is null, an existing code is kept.
            // If both are null, the code becomes the prefix plus the id, for example P42 for id
            // 42.
            if (supplier.getCode() == null) {
                if (customCoded == null) {
                    supplier.setCode(vsmGeneratedPrefixCode + supplier.getId());
                } else {
                    supplier.setCode(customCoded.toString());
                }
            } else {
                if (customCoded != null) {
                    supplier.setCode(customCoded.toString());
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Appends i directly after the id with no separator, so prefix P, id 4 and i 21 give P421.
     */
    public void generateAndSetSupplierCode(Supplier supplier, int i) {
        supplier.setCode(vsmGeneratedPrefixCode + supplier.getId() + i);
    }

    /**
     * Spring fails at startup if this property or the prefix is not configured.
     */
    @Required
    public void setVsmCodeField(String vsmCodeField) {
        this.vsmCodeField = vsmCodeField;
    }

    @Required
    public void setVsmGeneratedPrefixCode(String vsmGeneratedPrefixCode) {
        this.vsmGeneratedPrefixCode = vsmGeneratedPrefixCode;
    }
}
