/*
 * Lists the business object kinds a question can refer to, and pairs each kind with its entity
 * class, a single-select control class, a multi-select control factory class and the property
 * paths used to show the object. Callers pick a constant and read these four values through the
 * getters.
 */
package com.dradenor.suite.modules.qlf.domain.question.enums;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.factory.InternalPersonMultiSelectFactory;
import com.dradenor.suite.modules.md.frontend.controls.factory.MaterialGroupSelectFactory;
import com.dradenor.suite.modules.md.frontend.controls.factory.OrganizationSelectFactory;
import com.dradenor.suite.modules.md.frontend.controls.factory.RegionMultiSelectFactory;
import com.dradenor.suite.modules.md.frontend.controls.factory.SupplierSelectFactory;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.frontend.controls.select.single.CExternalPersonSingleSelectImpl;
import com.dradenor.suite.modules.persons.frontend.controls.select.single.CInternalPersonSingleSelectImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Business object class enum
 */
public enum BusinessClass {
    /**
     * Every constant uses the same two property paths, code and name under businessObject.
     */
    SUPPLIER(Supplier.class, CSupplierSingleSelectImpl.class, SupplierSelectFactory.class,
            Arrays.asList("businessObject.code", "businessObject.name")),
    MATERIAL_GROUP(MaterialGroup.class, CMaterialGroupSingleSelectImpl.class, MaterialGroupSelectFactory.class,
            Arrays.asList("businessObject.code", "businessObject.name")),
    REGION(Region.class, CRegionSingleSelectImpl.class, RegionMultiSelectFactory.class,
            Arrays.asList("businessObject.code", "businessObject.name")),
    INTERNAL_PERSON(InternalPerson.class, CInternalPersonSingleSelectImpl.class, InternalPersonMultiSelectFactory.class,
            Arrays.asList("businessObject.code", "businessObject.name")),
    /**
     * PERSON is the only constant without a multi-select factory, so
     * getMultiSelectControlClassFactory returns null for it.
     */
    PERSON(ExternalPerson.class, CExternalPersonSingleSelectImpl.class, null,
            Arrays.asList("businessObject.code", "businessObject.name")),
    ORGANIZATION(Organization.class, COrganizationSingleSelectImpl.class, OrganizationSelectFactory.class,
            Arrays.asList("businessObject.code", "businessObject.name"));

    /**
     * The fields use raw Class types, so callers get no compile-time check of which entity or
     * control class they receive.
     */
    private Class entityClass;
    private Class singleSelectControlClass;
    private Class multiSelectControlClassFactory;
    private List<String> properties;

    BusinessClass(Class entityClass, Class singleSelectClass, Class multiSelectControlClassFactory, List<String> properties) {
        // The assert runs only when assertions are enabled with -ea, and it omits the multi-select
        // factory so that PERSON's null passes.
        assert entityClass != null && singleSelectClass != null && properties != null;

        this.entityClass = entityClass;
        this.singleSelectControlClass = singleSelectClass;
        this.multiSelectControlClassFactory = multiSelectControlClassFactory;
        this.properties = properties;
    }

    public Class getEntityClass() {
        return entityClass;
    }

    public Class getSingleSelectControlClass() {
        return singleSelectControlClass;
    }

    /**
     * Can return null, as for PERSON, so callers must check before using the factory.
     */
    public Class getMultiSelectControlClassFactory() {
        return multiSelectControlClassFactory;
    }

    public List<String> getProperties() {
        // Returns the list built by Arrays.asList directly: add or remove throws
        // UnsupportedOperationException, while set would change the list this constant holds for
        // every later caller.
        return properties;
    }
}
