package com.dradenor.suite.modules.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.data.imp.IDataImporter;
import com.dradenor.suite.start.SuiteServer;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The configuration transfer, run as its starters run it: an account group with a permission is
 * exported to XML (data.export.path), deleted, imported from those files (data.import.path) and
 * found back with its permission; a damaged file gets the code's error.
 */
public class ConfigurationTransferTest {

    @Test
    public void accountGroupWithPermissions() throws Exception {
        final String name = "Transfer group " + Long.toString(System.currentTimeMillis(), 36);
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
                InternalAccountGroup group = (InternalAccountGroup) services.getService(InternalAccountGroup.class, Instantiator.class).instantiate();
                group.setName(name);
                group.setDescription("made to be transferred");
                Permission permission = new Permission();
                permission.setProtectedObjectType("import");
                permission.setLevel("viewall");
                permission.setActive(true);
                group.getPermissions().add(permission);
                services.getService(AccountGroup.class, Persister.class).persist(group);
            }
        });

        SuiteServer.bean("dataExportContextStarter", Initializable.class).init();
        File exported = new File("target/data-export");
        assertTrue("the account groups' file", FileUtils.readFileToString(new File(exported, "accountGroup.xml"), "UTF-8").contains(name));

        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                template().delete(find(name));
            }
        });
        assertNull(find(name));

        File imported = new File("target/data-import");
        FileUtils.deleteDirectory(imported);
        FileUtils.copyDirectory(exported, imported);
        final IDataImporter importer = SuiteServer.bean("dataImporter", IDataImporter.class);
        importer.runImport();
        AccountGroup back = find(name);
        assertNotNull("the group is back", back);
        assertEquals("made to be transferred", back.getDescription());
        assertEquals(1, back.getPermissions().size());
        Permission permission = (Permission) back.getPermissions().iterator().next();
        assertEquals("import", permission.getProtectedObjectType());
        assertEquals("viewall", permission.getLevel());

        FileUtils.writeStringToFile(new File(imported, "accountGroup.xml"), "<dataDto><entities>", "UTF-8");
        try {
            importer.runImport();
            fail("a damaged file is refused");
        } catch (InfrastructureException e) {
            assertEquals("Error while deserializing from xml", e.getMessage());
        }
    }

    private static AccountGroup find(final String name) {
        final AccountGroup[] found = new AccountGroup[1];
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                List<?> groups = template().findByCriteria(DetachedCriteria.forClass(AccountGroup.class).add(Restrictions.eq("name", name)));
                if (!groups.isEmpty()) {
                    found[0] = (AccountGroup) groups.get(0);
                    found[0].getPermissions().size();
                }
            }
        });
        return found[0];
    }

    private static HibernateTemplate template() {
        return SuiteServer.bean("hibernateTemplate", HibernateTemplate.class);
    }

    private static void inTransaction(final TransactionCallbackWithoutResult callback) {
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAsSystem(new ICommand() {
            @Override
            public void execute() {
                new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class)).execute(callback);
            }
        });
    }
}
