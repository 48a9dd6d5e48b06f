/*
 * Drives the adapters end to end through the Adapters helpers. `push` sends DTO XML that seeds
 * rows, and `awaitRow` polls the database until the handlers have stored a matching row.
 * `runAsSystem` runs suite services or the event propagator as the system user. The first test
 * seeds four objects, sends a request event for each and then waits for values that only the
 * pulled data can bring. The second test persists and then updates a supplier through the service
 * register, and polls the supplier listing over HTTP after each step. The last two tests push a
 * child that names its parent only by `parentId`, then check the link and the parent's VSM id.
 */
package com.dradenor.suite.start.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.concurrent.Callable;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The suite asks VSM for a supplier, a region, a category and an account (VSM_REQUEST_* events on the broker):
 * the adapter pulls them with its pull clients (the mock ones and their storage files) and the
 * suite's handlers take over what came back. A supplier created and then changed in the suite
 * publishes MD_SUPPLIER_CREATED and MD_SUPPLIER_UPDATED, whose handlers send it to VSM's supplier
 * web service (the stand-in).
 */
public class VsmPullAndEventsTest {

    /**
     * The seeded names and codes differ from those the pull brings back. So each later `awaitRow`
     * on the new values can only succeed once a pull has been handled, not merely because the push
     * arrived.
     */
    @Test
    public void requestedObjectsArePulledFromVsm() throws Exception {
        // the suite holds them under the VSM callback ids the pull clients know
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>9001</id><vsmId>VSM-SUP-9001</vsmId>"
                + "<dataSource>SLM</dataSource><companyName>Pull seed 9001</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
        assertEquals(200, Adapters.push("region", "<com.melnenix.vsm.sync.dto.RegionDTO><id>9401</id><vsmId>9401</vsmId>"
                + "<code>PULLSEED9401</code><name>Pull seed 9401</name></com.melnenix.vsm.sync.dto.RegionDTO>"));
        assertEquals(200, Adapters.push("category", "<com.melnenix.vsm.sync.dto.CategoryDTO><id>9301</id><vsmId>9301</vsmId>"
                + "<dataSource>SLM</dataSource><code>PULLSEED9301</code><name>Pull seed 9301</name></com.melnenix.vsm.sync.dto.CategoryDTO>"));
        assertEquals(200, Adapters.push("account", "<com.melnenix.vsm.sync.dto.UserDTO><uuId>VSM-USR-9201</uuId><type>User</type>"
                + "<userName>pulled.buyer</userName><firstName>Seed</firstName><lastName>Buyer</lastName><emailAddress>pulled.buyer@localhost</emailAddress>"
                + "<external>false</external><userActive>true</userActive><deleted>false</deleted><products><com.melnenix.vsm.sync.dto.Product>"
                + "<suiteApp>SLM</suiteApp><enabled>true</enabled><organizationUuid>00000000-0000-0000-0000-000000000016</organizationUuid>"
                + "</com.melnenix.vsm.sync.dto.Product></products></com.melnenix.vsm.sync.dto.UserDTO>"));
        // Each wait matches two columns at once, so the ids kept here belong to the rows just
        // pushed. The person keeps no id; it is found again by uuid further down.
        final long supplierId = id(Adapters.awaitRow("select ID from SUPPLIER where CODE = ? and S_NAME = ?", "VSM-SUP-9001", "Pull seed 9001"));
        final long categoryId = id(Adapters.awaitRow("select ID from MATERIALGROUP where MG_VSMID = ? and CODE = ?", "9301", "PULLSEED9301"));
        final long regionId = id(Adapters.awaitRow("select ID from REGION where R_VSMID = ? and CODE = ?", "9401", "PULLSEED9401"));
        Adapters.awaitRow("select ID from PERSON where P_UUID = ? and FIRSTNAME = ?", "VSM-USR-9201", "Seed");

        final IEventPropagator propagator = Adapters.bean("jmsEventPropagator", IEventPropagator.class);
        final HibernateTemplate hibernate = Adapters.bean("hibernateTemplate", HibernateTemplate.class);
        // `findByCriteria(...).get(0)` relies on the person row that the earlier wait has already
        // seen. Without that wait the list could be empty and `get(0)` would throw.
        Adapters.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                propagator.send(hibernate.get(Supplier.class, supplierId), "VSM_REQUEST_SUPPLIER");
                propagator.send(hibernate.get(Region.class, regionId), "VSM_REQUEST_REGION");
                propagator.send(hibernate.get(MaterialGroup.class, categoryId), "VSM_REQUEST_MATERIAL_GROUP");
                propagator.send(hibernate.findByCriteria(DetachedCriteria.forClass(Person.class)
                        .add(Restrictions.eq("uuid", "VSM-USR-9201"))).get(0), "VSM_REQUEST_ACCOUNT");
            }
        });

        // what the storage files of the pull clients hold
        Adapters.awaitRow("select ID from SUPPLIER where ID = ? and S_NAME = ?", supplierId, "Northwind Pulled Supplies");
        // Region and category are matched by the ids kept from the seeds. A pulled value therefore
        // passes only if it updates the seeded row, not if it lands in a new row.
        Adapters.awaitRow("select ID from REGION where ID = ? and CODE = ?", regionId, "PULLREG1");
        Adapters.awaitRow("select ID from MATERIALGROUP where ID = ? and CODE = ?", categoryId, "PULLCAT1");
        // The person is matched by uuid plus the new first name, because the seed stored "Seed"
        // under the same uuid.
        Adapters.awaitRow("select ID from PERSON where P_UUID = ? and FIRSTNAME = ?", "VSM-USR-9201", "Pulled");
    }

    @Test
    public void suppliersCreatedAndChangedInTheSuiteGoToVsm() throws Exception {
        final NServiceRegister services = Adapters.bean("nServiceRegister", NServiceRegister.class);
        // A one-element array lets the anonymous `ICommand` blocks use the supplier, since they
        // may only capture final locals. It also lets the test put the reloaded entity in its
        // place.
        final Supplier[] supplier = { new Supplier() };
        supplier[0].setName("Made in the suite 7201");
        supplier[0].setCode("SUITE7201");
        Adapters.runAsSystem(new ICommand() {
            @Override
            @SuppressWarnings("unchecked")
            public void execute() {
                services.getService(Supplier.class, Persister.class).persist(supplier[0]);
            }
        });
        // The id is read after `persist` returns, so this depends on `persist` setting the
        // generated id on the object it was given.
        final String suiteId = String.valueOf(supplier[0].getId());
        // The listing has one line per supplier: suite id, a tab, then the name. For example, id
        // 42 is expected as "42\tMade in the suite 7201".
        awaitInVsm(suiteId + "\tMade in the suite 7201");

        // The supplier is reloaded by id before the change, so `update` gets the entity as
        // Hibernate loads it, not the object built for `persist`.
        supplier[0] = Adapters.bean("hibernateTemplate", HibernateTemplate.class).get(Supplier.class, supplier[0].getId());
        supplier[0].setName("Changed in the suite 7201");
        Adapters.runAsSystem(new ICommand() {
            @Override
            @SuppressWarnings("unchecked")
            public void execute() {
                services.getService(Supplier.class, Updator.class).update(supplier[0]);
            }
        });
        awaitInVsm(suiteId + "\tChanged in the suite 7201");
        // Once the changed line shows up, the old line must be gone. This proves VSM replaced the
        // entry under the same id instead of adding a second one.
        assertTrue(vsmSuppliers().indexOf(suiteId + "\tMade in the suite 7201") < 0);
    }

    @Test
    public void aParentNamedOnlyByItsCallbackIdKeepsItsVsmId() throws Exception {
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>9011</id><vsmId>VSM-SUP-9011</vsmId>"
                + "<dataSource>SLM</dataSource><companyName>Parent 9011</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
        // The parent's database ID is what the child's `S_UID` column must point at once the
        // callback id 9011 is resolved.
        final long parentId = id(Adapters.awaitRow("select ID from SUPPLIER where S_VSMID = ? and S_NAME = ?", "VSM-SUP-9011", "Parent 9011"));
        // the child names its parent by the parent's VSM callback id alone, without its VSM id
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>9012</id><vsmId>VSM-SUP-9012</vsmId>"
                + "<parentId>9011</parentId><dataSource>SLM</dataSource><companyName>Child 9012</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
        // The child's `S_UID` must equal the parent's ID, which shows the `parentId` 9011 was
        // mapped to the parent's row.
        Adapters.awaitRow("select ID from SUPPLIER where S_VSMID = ? and S_NAME = ? and S_UID = ?", "VSM-SUP-9012", "Child 9012", parentId);
        // The parent is read after the child is stored. Resolving it by callback id must leave its
        // `S_VSMID` as "VSM-SUP-9011".
        assertEquals("VSM-SUP-9011", Adapters.rows("select S_VSMID from SUPPLIER where ID = ?", parentId).get(0).get("S_VSMID"));
    }

    @Test
    public void aParentRegionNamedOnlyByItsCallbackIdKeepsItsVsmId() throws Exception {
        assertEquals(200, Adapters.push("region", "<com.melnenix.vsm.sync.dto.RegionDTO><id>9411</id><vsmId>VSM-REG-9411</vsmId>"
                + "<code>PARENTREG9411</code><name>Parent 9411</name></com.melnenix.vsm.sync.dto.RegionDTO>"));
        final long parentId = id(Adapters.awaitRow("select ID from REGION where R_VSMID = ? and CODE = ?", "VSM-REG-9411", "PARENTREG9411"));
        // the child names its parent by the parent's VSM callback id alone, without its VSM id
        assertEquals(200, Adapters.push("region", "<com.melnenix.vsm.sync.dto.RegionDTO><id>9412</id><vsmId>VSM-REG-9412</vsmId>"
                + "<parentId>9411</parentId><code>CHILDREG9412</code><name>Child 9412</name></com.melnenix.vsm.sync.dto.RegionDTO>"));
        // Same check for regions: `PARENTID` must hold the ID of the region pushed with callback
        // id 9411.
        Adapters.awaitRow("select ID from REGION where R_VSMID = ? and CODE = ? and PARENTID = ?", "VSM-REG-9412", "CHILDREG9412", parentId);
        // The parent region's `R_VSMID` must still be "VSM-REG-9411" after the child has linked to
        // it.
        assertEquals("VSM-REG-9411", Adapters.rows("select R_VSMID from REGION where ID = ?", parentId).get(0).get("R_VSMID"));
    }

    private static void awaitInVsm(final String line) throws Exception {
        Adapters.await("VSM holds " + line, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The appended newline makes the match end at the name. So "...7201" cannot match
                // a longer name that only starts with it.
                return vsmSuppliers().contains(line + "\n");
            }
        });
    }

    /** The suppliers VSM's supplier service (the stand-in) holds: internal id, data source application id, name. */
    private static String vsmSuppliers() throws Exception {
        // Element 1 of the result is taken as the listing text. The method body and headers are
        // passed as null for this GET.
        return Adapters.http("GET", Adapters.STAND_INS + "/vsm/services/Supplier", null, null)[1];
    }

    private static long id(java.util.Map<String, Object> row) {
        // The ID column is read through `Number`, since the JDBC driver chooses the numeric class
        // of the value.
        return ((Number) row.get("ID")).longValue();
    }
}
