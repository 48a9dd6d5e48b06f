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
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.data.imp.IDataImporter;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.domain.MctWorkflow;
import com.dradenor.suite.modules.meacontrolling.domain.notification.MctNotificationBundle;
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
 * The configuration transfer, run as its starters run it: an account group with a permission, and
 * a measures controlling action type with an action template, are exported to XML
 * (data.export.path), deleted, imported from those files (data.import.path) and found back; a
 * damaged file gets the code's error.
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

    @Test
    public void actionTypeAndTemplate() throws Exception {
        final String name = "Transfer type " + Long.toString(System.currentTimeMillis(), 36);
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
                Language english = (Language) services.getService(Language.class, Loader.class).load(2L);
                MctNotificationBundle bundle = new MctNotificationBundle();
                bundle.setCode(name + " notifications");
                template().save(bundle);
                MctType type = (MctType) services.getService(MctType.class, Instantiator.class).instantiate();
                type.getName().addTranslation(english, name);
                type.setWorkflow(MctWorkflow.MctMeasureProcess);
                type.setNotificationBundle(bundle);
                services.getService(MctType.class, Persister.class).persist(type);
                MctActionTemplate actionTemplate = (MctActionTemplate) services.getService(MctActionTemplate.class, Instantiator.class).instantiate();
                actionTemplate.getTitle().addTranslation(english, name + " template");
                actionTemplate.setType(type);
                actionTemplate.setActive(true);
                services.getService(MctActionTemplate.class, Persister.class).persist(actionTemplate);
            }
        });

        SuiteServer.bean("dataExportContextStarter", Initializable.class).init();
        File exported = new File("target/data-export");
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                MctActionTemplate actionTemplate = findNamed(MctActionTemplate.class, name + " template");
                template().delete(actionTemplate);
                template().delete(actionTemplate.getType());
            }
        });
        assertNull(findNamed(MctType.class, name));

        File imported = new File("target/data-import");
        FileUtils.deleteDirectory(imported);
        FileUtils.copyDirectory(exported, imported);
        SuiteServer.bean("dataImporter", IDataImporter.class).runImport();
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                MctType type = findNamed(MctType.class, name);
                assertNotNull("the type is back", type);
                assertEquals(MctWorkflow.MctMeasureProcess, type.getWorkflow());
                assertEquals(name + " notifications", type.getNotificationBundle().getCode());
                MctActionTemplate actionTemplate = findNamed(MctActionTemplate.class, name + " template");
                assertNotNull("the template is back", actionTemplate);
                assertEquals(type.getId(), actionTemplate.getType().getId());
                // the test's type leaves with its template and bundle: other tests see the types the program makes
                template().delete(actionTemplate);
                template().delete(type);
                template().delete(type.getNotificationBundle());
            }
        });
    }

    /** The object of the class whose name (or title) has the translation. */
    private static <T> T findNamed(final Class<T> type, final String translation) {
        final Object[] found = new Object[1];
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                for (Object object : template().loadAll(type)) {
                    com.dradenor.suite.common.translation.multilanguage.IMultilanguageString text = object instanceof MctType
                            ? ((MctType) object).getName() : ((MctActionTemplate) object).getTitle();
                    if (text.findTranslationByLanguageId(2L) != null
                            && translation.equals(text.findTranslationByLanguageId(2L).getTranslation())) {
                        found[0] = object;
                    }
                }
            }
        });
        return type.cast(found[0]);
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
