/*
 * Posts seven VSM objects as XStream XML through Adapters.push, each expecting 200, then awaits
 * one row per object instead of reading at once. A second round pushes a state of the pushed
 * country and the same supplier under a new name. It checks the state's parent and that the
 * supplier was changed in place. The second test expects 500 for bodies that are no VSM object.
 */
package com.dradenor.suite.start.adapters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * VSM pushes its objects to the suite's sync servlets (web.xml, /vsmsync/...): each push becomes a
 * VSM event on the broker, whose handler creates the object in the suite; a push that is no VSM
 * object is refused.
 */
public class VsmPushTest {

    @Test
    public void pushedObjectsAreCreatedInTheSuite() throws Exception {
        assertEquals(200, Adapters.push("organization", "<com.melnenix.vsm.sync.dto.OrganizationDTO><uuId>PUSH-ORG-7101</uuId>"
                + "<code>PUSHORG7101</code><name>Pushed Org 7101</name></com.melnenix.vsm.sync.dto.OrganizationDTO>"));
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>7102</id><vsmId>PUSH-SUP-7102</vsmId>"
                + "<dataSource>SLM</dataSource><companyName>Pushed Supplier 7102</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
        assertEquals(200, Adapters.push("category", "<com.melnenix.vsm.sync.dto.CategoryDTO><id>7103</id><vsmId>PUSH-CAT-7103</vsmId>"
                + "<dataSource>SLM</dataSource><code>PUSHCAT7103</code><name>Pushed Category 7103</name></com.melnenix.vsm.sync.dto.CategoryDTO>"));
        assertEquals(200, Adapters.push("country", "<com.melnenix.vsm.sync.dto.CountryDTO><id>7104</id><vsmId>PUSH-CTY-7104</vsmId>"
                + "<code>Q7</code><name>Pushland 7104</name></com.melnenix.vsm.sync.dto.CountryDTO>"));
        assertEquals(200, Adapters.push("region", "<com.melnenix.vsm.sync.dto.RegionDTO><id>7105</id><vsmId>PUSH-REG-7105</vsmId>"
                + "<code>PUSHREG7105</code><name>Pushed Region 7105</name></com.melnenix.vsm.sync.dto.RegionDTO>"));
        assertEquals(200, Adapters.push("accountGroup", "<com.melnenix.vsm.sync.dto.UserGroupDTO><uuId>PUSH-GRP-7107</uuId>"
                + "<groupName>Pushed Group 7107</groupName><suiteApp>SLM</suiteApp><external>false</external><deleted>false</deleted>"
                + "</com.melnenix.vsm.sync.dto.UserGroupDTO>"));
        assertEquals(200, Adapters.push("account", "<com.melnenix.vsm.sync.dto.UserDTO><uuId>PUSH-USR-7108</uuId><type>User</type>"
                + "<userName>pushed.user7108</userName><firstName>Pushed</firstName><lastName>User 7108</lastName><emailAddress>pushed.user7108@localhost</emailAddress>"
                + "<external>false</external><userActive>true</userActive><deleted>false</deleted><products><com.melnenix.vsm.sync.dto.Product>"
                + "<suiteApp>SLM</suiteApp><enabled>true</enabled><organizationUuid>00000000-0000-0000-0000-000000000016</organizationUuid>"
                + "</com.melnenix.vsm.sync.dto.Product></products></com.melnenix.vsm.sync.dto.UserDTO>"));

        // Each object is looked up by what it was pushed with: the organization by uuId as O_UUID
        // and its code, the category by vsmId as MG_VSMID, the account by uuId and userName as
        // LOGIN.
        Adapters.awaitRow("select ID from ORG where O_UUID = ? and CODE = ?", "PUSH-ORG-7101", "PUSHORG7101");
        Adapters.awaitRow("select ID from SUPPLIER where S_NAME = ? and CODE = ?", "Pushed Supplier 7102", "PUSH-SUP-7102");
        Adapters.awaitRow("select ID from MATERIALGROUP where MG_VSMID = ? and CODE = ?", "PUSH-CAT-7103", "PUSHCAT7103");
        // The country is found by its DTO id 7104 in R_VSMCALLBACKID, its code Q7 and REGION_TYPE
        // COUNTRY. Its ID is kept so the state's parent can be checked, and it is awaited before
        // the state is pushed.
        long country = ((Number) Adapters.awaitRow("select ID from REGION where R_VSMCALLBACKID = ? and CODE = ? and REGION_TYPE = ?", 7104, "Q7", "COUNTRY").get("ID")).longValue();
        Adapters.awaitRow("select ID from REGION where R_VSMID = ? and CODE = ?", "PUSH-REG-7105", "PUSHREG7105");
        Adapters.awaitRow("select ID from ACCOUNTGROUP where AG_UUID = ?", "PUSH-GRP-7107");
        Adapters.awaitRow("select ID from ACCOUNT where A_UUID = ? and LOGIN = ?", "PUSH-USR-7108", "pushed.user7108");

        // a state of the pushed country, and a change of the pushed supplier
        assertEquals(200, Adapters.push("state", "<com.melnenix.vsm.sync.dto.StateDTO><id>7106</id><vsmId>PUSH-STA-7106</vsmId>"
                + "<countryCode>Q7</countryCode><shortName>Q7S</shortName><name>Push State 7106</name></com.melnenix.vsm.sync.dto.StateDTO>"));
        // Same id and vsmId as the first supplier push; only the company name differs.
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>7102</id><vsmId>PUSH-SUP-7102</vsmId>"
                + "<dataSource>SLM</dataSource><companyName>Pushed Supplier 7102 renamed</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
        // The state names its country only by countryCode Q7, and this row shows it was linked to
        // that country's row as PARENTID.
        Adapters.awaitRow("select ID from REGION where R_VSMCALLBACKID = ? and PARENTID = ?", 7106, country);
        Adapters.awaitRow("select ID from SUPPLIER where S_NAME = ? and CODE = ?", "Pushed Supplier 7102 renamed", "PUSH-SUP-7102");
        // Exactly one row for the code, so the second push changed the supplier rather than adding
        // another.
        assertEquals(1, Adapters.rows("select ID from SUPPLIER where CODE = ?", "PUSH-SUP-7102").size());
    }

    @Test
    public void aPushThatIsNoVsmObjectIsRefused() throws Exception {
        // XML whose root is not a VSM DTO is answered with 500.
        assertEquals(500, Adapters.push("supplier", "<supplier>not a VSM object</supplier>"));
        // An empty body is refused the same way, here on the organization servlet.
        assertEquals(500, Adapters.push("organization", ""));
    }
}
