/*
 * Checks the /interface REST master-data endpoints, which answer XML, through RestSession. Before
 * all tests, a country, a supplier whose house address lies in that country, and an internal user
 * group are persisted as admin. The country and supplier are kept in static fields, so the tests
 * can address the supplier by id. The searches are checked for these records by substring, with
 * the supplier search paged until the supplier's name shows up. Further tests expect 404 for an
 * unknown id, 403 for an unsigned caller and 400 for a negative count.
 */
package com.dradenor.suite.modules.restws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryAddress;
import com.dradenor.suite.modules.restws.RestSession.Answer;
import com.dradenor.suite.start.SuiteServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST v3 master data (/interface): a country, a supplier and a user group made by the program's persisters are found by the
 * searches and read by id; an unknown id is 404; a caller without a signed-in session is refused.
 */
public class RestMasterDataTest {

    /**
     * Set once by masterData before any test runs; the tests read the supplier's id after it has
     * been persisted.
     */
    private static Region country;
    private static Supplier supplier;

    @BeforeClass
    public static void masterData() {
        SuiteServer.base();
        final NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                country = new Region();
                country.setCode("RT29C");
                UIMultilanguageString name = new UIMultilanguageString();
                name.addTranslation(LanguageUtil.getInstance().getMandatoryLanguage(), "Restland");
                country.setName(name);
                country.setRegionType(RegionType.COUNTRY);
                // The country is persisted before the supplier whose address refers to it.
                services.getService(Region.class, Persister.class).persist(country);

                supplier = new Supplier();
                supplier.setCode("RT29S");
                supplier.setName("Rest Supplies 29");
                SupplierPrimaryAddress address = new SupplierPrimaryAddress();
                address.setCity("Resttown");
                address.setZipCode("29029");
                address.setCountry(country);
                supplier.setHouseAddress(address);
                services.getService(Supplier.class, Persister.class).persist(supplier);

                InternalAccountGroup group = new InternalAccountGroup();
                group.setName("Rest buyers 29");
                // The group is saved through the AccountGroup persister, although it is made as an
                // InternalAccountGroup.
                services.getService(AccountGroup.class, Persister.class).persist(group);
            }
        }, "admin");
    }

    @Test
    public void suppliersAndCountriesAreSearchedAndReadById() {
        RestSession admin = RestSession.signedIn("admin", "admin");

        // the other tests' suppliers may fill the first pages
        Answer suppliers = admin.get("/interface/suppliers/search", "application/xml");
        // After the unpaged first call, pages 2 to 49 are tried. The loop stops at the first page
        // showing the supplier, at a non-200 answer or a page without suppliers, or after page 49;
        // the asserts then check whichever page was reached.
        for (int page = 2; page < 50 && suppliers.status == 200 && suppliers.body.contains("<supplier>")
                && !suppliers.body.contains("<name>Rest Supplies 29</name>"); page++) {
            suppliers = admin.get("/interface/suppliers/search?page=" + page, "application/xml");
        }
        assertEquals(suppliers.toString(), 200, suppliers.status);
        // The supplier's code appears in the XML as slmCode.
        assertTrue(suppliers.body, suppliers.body.contains("<name>Rest Supplies 29</name>") && suppliers.body.contains("<slmCode>RT29S</slmCode>"));

        Answer item = admin.get("/interface/suppliers/supplier/" + supplier.getId(), "application/xml");
        assertEquals(item.toString(), 200, item.status);
        // Reading by id must give the address city and the country's name.
        assertTrue(item.body, item.body.contains("<city>Resttown</city>") && item.body.contains("Restland"));

        Answer countries = admin.get("/interface/countries/search", "application/xml");
        assertTrue(countries.body, countries.status == 200 && countries.body.contains("<slmCode>RT29C</slmCode>"));
        Answer regions = admin.get("/interface/regions/search", "application/xml");
        // The country must be listed by the countries search but not by the regions search.
        assertTrue("a country is no region: " + regions.body, regions.status == 200 && !regions.body.contains("RT29C"));

        Answer persons = admin.get("/interface/persons/search", "application/xml");
        // The admin login and a Headquarters organization must exist already; masterData only adds
        // the group.
        assertTrue(persons.body, persons.status == 200 && persons.body.contains("<login>admin</login>"));
        Answer organizations = admin.get("/interface/organizations/search", "application/xml");
        assertTrue(organizations.body, organizations.status == 200 && organizations.body.contains("<name>Headquarters</name>"));
        Answer groups = admin.get("/interface/usergroups/search", "application/xml");
        assertTrue(groups.body, groups.status == 200 && groups.body.contains("<title>Rest buyers 29</title>"));
    }

    @Test
    public void anUnknownIdIsNotFoundAndAnUnsignedCallerIsRefused() {
        // An id this large is taken to belong to no record.
        assertEquals(404, RestSession.signedIn("admin", "admin").get("/interface/suppliers/supplier/99999999", "application/xml").status);
        assertEquals(403, new RestSession().get("/interface/suppliers/search", "application/xml").status);
    }

    @Test
    public void aNegativeCountIsRefused() {
        // A count of -1 is refused with 400.
        assertEquals(400, RestSession.signedIn("admin", "admin").get("/interface/suppliers/search?count=-1", "application/xml").status);
    }
}
