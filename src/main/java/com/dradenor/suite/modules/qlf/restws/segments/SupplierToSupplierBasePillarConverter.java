/*
 * Builds a SupplierPillar from a Supplier. The name, id, vsmId and code are set twice: once as
 * pillar properties, and again as entries of a string map of base-pillar cells keyed by column
 * name. The id is turned into text with toString, so a supplier without an id fails with a
 * NullPointerException.
 */
package com.dradenor.suite.modules.qlf.restws.segments;

import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.restws.segments.dto.SupplierPillar;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class SupplierToSupplierBasePillarConverter.
 */
public class SupplierToSupplierBasePillarConverter implements IConverter<Supplier, SupplierPillar> {
    @Override
    public SupplierPillar convert(final Supplier domainObject) {
        final SupplierPillar supplierPillar = new SupplierPillar();
        supplierPillar.setTitle(domainObject.getName());
        supplierPillar.setId(domainObject.getId().toString());
        supplierPillar.setVsmId(domainObject.getVsmId());
        supplierPillar.setSlmCode(domainObject.getCode());
        // build cells
        final Map<String, String> supplierColumnNameMap = new HashMap<String, String>();
        // The map keys are the column names the cells are looked up by. The map repeats the
        // property values above and adds the callback id.
        supplierColumnNameMap.put("id", domainObject.getId().toString());
        supplierColumnNameMap.put("vsmId", domainObject.getVsmId());
        // String.valueOf yields the text "null" when the callback id is a null reference, instead
        // of failing.
        supplierColumnNameMap.put("vmsCallbackId", String.valueOf(domainObject.getVsmCallbackId()));
        supplierColumnNameMap.put("code", domainObject.getCode());
        supplierColumnNameMap.put("title", domainObject.getName());
        supplierPillar.setBasePillarCells(supplierColumnNameMap);
        return supplierPillar;
    }
}
