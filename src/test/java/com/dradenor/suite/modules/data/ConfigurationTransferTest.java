/*
 * Exercises the configuration export and import through the running server's Spring beans, and
 * uses Browser sessions where objects are made in the screens. Each test takes mark() before
 * making its objects, passes it to OwnConfigurationExport.run, and deletes or changes what it
 * made. importModule then copies that module's files from target/data-export to target/data-import
 * and runs the importer. Reads and writes go through inTransaction, which runs a callback as the
 * system user in its own transaction, and through HibernateTemplate. Results are copied out
 * through one-element arrays or lists, and names are matched by their translation for language id
 * 2 through english.
 */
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
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.data.exp.OwnConfigurationExport;
import com.dradenor.suite.modules.data.imp.IDataImporter;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.rest.v1.RestV1Test;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.domain.MctWorkflow;
import com.dradenor.suite.modules.meacontrolling.domain.notification.MctNotificationBundle;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationBundle;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationTemplate;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The configuration transfer, run as its export and import run it: an account group with a permission, and
 * a measures controlling action type with an action template, are exported to XML
 * (data.export.path; the tests share one database, so each writes only the objects it made), deleted, imported from those files (data.import.path) and found back; a
 * damaged file gets the code's error. A questionnaire template made in the screens comes back from
 * its XML (under a new code, beside the one made), and so does a country question with its exact answer's
 * country. The helpers serve the other modules' transfer tests.
 */
public class ConfigurationTransferTest {

    /**
     * The group is persisted in one transaction, exported, deleted in another, imported, and read
     * back. A truncated file is then imported to check the error.
     */
    @Test
    public void accountGroupWithPermissions() throws Exception {
        // The clock in base 36 makes the name unique; for example, Long.toString(1295, 36) is
        // "zz".
        final String name = "Transfer group " + Long.toString(System.currentTimeMillis(), 36);
        // Taken before the group exists, so the group's id follows the mark and the export
        // includes it.
        long mark = mark();
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
                // Made through the registered Instantiator and saved through AccountGroup's
                // Persister, with one active permission whose internal values "import" and
                // "viewall" are checked after the import.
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

        OwnConfigurationExport.run("backendModuleConfiguration", mark);
        File exported = new File("target/data-export");
        // The export writes one XML file per entity into target/data-export; the group's file must
        // hold its name.
        assertTrue("the account groups' file", FileUtils.readFileToString(new File(exported, "accountGroup.xml"), "UTF-8").contains(name));

        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // Deleted so that only the import can bring the group back; the null check that
                // follows confirms it is gone.
                template().delete(find(name));
            }
        });
        assertNull(find(name));

        importModule("backendModuleConfiguration");
        File imported = new File("target/data-import");
        // Fetched here for the damaged-file run at the end.
        final IDataImporter importer = SuiteServer.bean("dataImporter", IDataImporter.class);
        AccountGroup back = find(name);
        assertNotNull("the group is back", back);
        assertEquals("made to be transferred", back.getDescription());
        // Exactly one permission comes back, with the exported object type and level.
        assertEquals(1, back.getPermissions().size());
        Permission permission = (Permission) back.getPermissions().iterator().next();
        assertEquals("import", permission.getProtectedObjectType());
        assertEquals("viewall", permission.getLevel());

        // importModule has left the module's files in target/data-import; this overwrites the
        // groups' file with truncated XML.
        FileUtils.writeStringToFile(new File(imported, "accountGroup.xml"), "<dataDto><entities>", "UTF-8");
        try {
            importer.runImport();
            fail("a damaged file is refused");
        } catch (InfrastructureException e) {
            // The importer reports the damaged file with this exact message.
            assertEquals("Error while deserializing from xml", e.getMessage());
        }
    }

    @Test
    public void actionTypeAndTemplate() throws Exception {
        final String name = "Transfer type " + Long.toString(System.currentTimeMillis(), 36);
        long mark = mark();
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
                // The Language with id 2, used for every translation in this test.
                Language english = (Language) services.getService(Language.class, Loader.class).load(2L);
                MctNotificationBundle bundle = new MctNotificationBundle();
                bundle.setCode(name + " notifications");
                // The bundle is saved before the type refers to it, and it is not deleted before
                // the import, so the restored type must point to a bundle of the same code.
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

        OwnConfigurationExport.run("meaModuleConfiguration", mark);
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // The template is deleted before its type because the template refers to the type.
                MctActionTemplate actionTemplate = findNamed(MctActionTemplate.class, name + " template");
                template().delete(actionTemplate);
                template().delete(actionTemplate.getType());
            }
        });
        // findNamed returns null when no type carries the name.
        assertNull(findNamed(MctType.class, name));

        importModule("meaModuleConfiguration");
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                MctType type = findNamed(MctType.class, name);
                assertNotNull("the type is back", type);
                assertEquals(MctWorkflow.MctMeasureProcess, type.getWorkflow());
                assertEquals(name + " notifications", type.getNotificationBundle().getCode());
                MctActionTemplate actionTemplate = findNamed(MctActionTemplate.class, name + " template");
                assertNotNull("the template is back", actionTemplate);
                // The restored template must refer to the restored type, compared by id.
                assertEquals(type.getId(), actionTemplate.getType().getId());
                // the test's type leaves with its template and bundle: other tests see the types the program makes
                template().delete(actionTemplate);
                template().delete(type);
                template().delete(type.getNotificationBundle());
            }
        });
    }

    @Test
    public void questionnaireTemplate() throws Exception {
        String n = Long.toString(System.currentTimeMillis(), 36);
        long mark = mark();
        // The chapter, the question and the questionnaire are made and released in the screens;
        // the questionnaire takes the chapter and, in it, the question.
        Browser b = new Browser().login("admin", "admin");
        b.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFChapter")
                .set("qlf.subtab.chapter.keyData.keyDataChapter.chapterHeadline", "TChap-" + n).press("toolbar.button.save").press("toolbar.button.release");
        b.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion")
                .set("formPanel.qlfQuestion.name", "TQ-" + n).press("toolbar.button.save").press("toolbar.button.release");
        b.press("mainMenu.qlf.questionnaires").press("toolbar.button.new")
                .set("formPanel.qlfQuestionnaire.title", "TQnr-" + n).press("toolbar.button.save");
        b.press("button.boxmode.edit", 1).press("qlf.chapter.add.button");
        QlfBrowser.choose(b, "qlf.chapterReference.chapter", "TChap-" + n).press("button.saveClose").press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(b, "modalPanel.QLFQuestionReferenceModalPanel.questions", "TQ-" + n).press("button.saveClose");
        QlfBrowser.reportOrder(b).press("toolbar.button.save").press("toolbar.button.release");
        // Exactly one released questionnaire has the title before the transfer.
        assertEquals(b.html(), 1, questionnaires("TQnr-" + n).size());

        // A fresh QLF bundle and template are passed, so transfer can check that the import
        // rewrites a template and then remove both.
        transfer("qlfModuleConfiguration", mark, new QLFNotificationBundle(), new QLFNotificationTemplate());
        // the import makes the template again under a new code, released, with its chapter and question made again
        List<String> back = questionnaires("TQnr-" + n);
        assertEquals(back.toString(), 2, back.size());
        // The content reads "chapter headline/question name", e.g. "TChap-zz/TQ-zz".
        assertTrue(back.toString(), back.contains("TChap-" + n + "/TQ-" + n));
    }

    @Test
    public void countryQuestionWithAnExactAnswer() throws Exception {
        final String n = Long.toString(System.currentTimeMillis(), 36);
        long mark = mark();
        // The same Region instance is persisted, as admin, through runAs; its id is compared at
        // the end.
        final Region country = new Region();
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                SuiteServer.bean("nServiceRegister", NServiceRegister.class).getService(Region.class, Persister.class)
                        .persist(RestV1Test.region(country, "TC" + n, "Land-" + n, RegionType.COUNTRY, null));
            }
        }, "admin");
        Browser b = new Browser().login("admin", "admin");
        b.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion");
        QlfBrowser.change(b, "formPanel.qlfQuestion.questionAnswerConstraint", "Object");
        QlfBrowser.change(b, "qlfQuestion.subtab.answerDefinition.objectType", "1").set("formPanel.qlfQuestion.name", "TRQ-" + n).press("command.add");
        QlfBrowser.change(b, "qlf.question.masterdata.consequence.answer", "Exact answer");
        // The exact answer is tied to the new country, chosen by its name, before the question is
        // saved and released.
        QlfBrowser.choose(b, "qlf.question.masterdata.consequence.region", "Land-" + n).press("button.saveClose").press("toolbar.button.save").press("toolbar.button.release");

        transfer("qlfModuleConfiguration", mark, new QLFNotificationBundle(), new QLFNotificationTemplate());
        // the import makes the question again, with the country of its exact answer
        final List<Long> countries = new ArrayList<Long>();
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                for (QLFQuestion question : template().loadAll(QLFQuestion.class)) {
                    // Only the last released slice of a question with that name counts.
                    if (("TRQ-" + n).equals(english(question.getName())) && question.getHistoryDescription().getStatus() == HistorizableObjectStatus.LAST_RELEASED_SLICE) {
                        for (IPossibleObjectSelection selection : ((IObjectSelection) question.getExpectedFormatForAnswer()).getPossibleObjectSelections()) {
                            // Gathers the object id of every possible selection across all
                            // matching questions.
                            countries.add(selection.getObjectId());
                        }
                    }
                }
            }
        });
        // Exactly two ids are expected, both the country's.
        assertEquals(Arrays.asList(country.getId(), country.getId()), countries);
    }

    /** The chapter headline/question name of the released questionnaires of the title, one per questionnaire. */
    private static List<String> questionnaires(final String title) {
        // Collected through a list because the anonymous callback cannot assign a local.
        final List<String> found = new ArrayList<String>();
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                for (QLFQuestionnaire questionnaire : template().loadAll(QLFQuestionnaire.class)) {
                    // Only questionnaires with the title, and only their last released slice, are
                    // counted.
                    if (title.equals(english(questionnaire.getTitle())) && questionnaire.getHistoryDescription().getStatus() == HistorizableObjectStatus.LAST_RELEASED_SLICE) {
                        String content = "";
                        for (IChapterReference chapter : questionnaire.getChapterReferences()) {
                            // Concatenates each chapter's headline, followed by "/" and each
                            // question name; chapter "A" with questions "Q1" and "Q2" gives
                            // "A/Q1/Q2", and several chapters run on with no separator.
                            content += english(chapter.getChapter().getHeadline());
                            for (IQuestionReference question : chapter.getQuestionAllReferences()) {
                                content += "/" + english(question.getQuestion().getName());
                            }
                        }
                        found.add(content);
                    }
                }
            }
        });
        return found;
    }

    public static String english(IMultilanguageString text) {
        // Null when the text has no translation for language id 2; text itself must not be null.
        return text.findTranslationByLanguageId(2L) == null ? null : text.findTranslationByLanguageId(2L).getTranslation();
    }

    /**
     * The export of the module's configuration objects made after the mark, then the import of those files. A
     * notification template of the module's bundle "Standard notifications" (event and receivers the given event) is
     * written with its delay, gets another delay before the import and has the written one back after it; it leaves
     * with its bundle.
     */
    public static void transfer(String moduleConfiguration, long mark, final NotificationBundle bundle, final NotificationTemplate notification) throws Exception {
        // A name unique to this run, from nanoTime in base 36, serves as both the event and the
        // receivers.
        final String event = "transfer " + Long.toString(System.nanoTime(), 36);
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                bundle.setCode("Standard notifications");
                // The bundle is saved first so the template can refer to a stored bundle.
                template().save(bundle);
                notification.setBundle(bundle);
                notification.setEventName(event);
                notification.setReceiversString(event);
                notification.setDelay(2f);
                notification.setActive(true);
                template().save(notification);
            }
        });
        try {
            OwnConfigurationExport.run(moduleConfiguration, mark);
            // After the export the delay is changed from 2 to 7, so a delay of 2 after the import
            // can only come from the file.
            delay(notification, 7f);
            importModule(moduleConfiguration);
            // The tolerance of 0 demands exactly 2.
            assertEquals("the notification template's delay is back", 2f, delay(notification, null), 0f);
        } finally {
            // Runs even when the export, the import or the assertion fails. The template and the
            // bundle are reloaded by class and id because they were saved in another transaction,
            // and the template is deleted before the bundle it refers to.
            inTransaction(new TransactionCallbackWithoutResult() {
                @Override
                protected void doInTransactionWithoutResult(TransactionStatus status) {
                    template().delete(template().get(notification.getClass(), notification.getId()));
                    template().delete(template().get(bundle.getClass(), bundle.getId()));
                }
            });
        }
    }

    /** A mark before the objects a test makes: the ids of the sequence SQC_DO that follow it are of objects made later. */
    public static long mark() {
        // Reading the next value advances SQC_DO, so later objects drawn from it get larger ids.
        return SuiteServer.bean("jdbcTemplate", JdbcTemplate.class).queryForObject("select next value for SQC_DO from DUAL", Long.class);
    }

    /**
     * Imports the files of the module configuration out of the last export (data.import.path then holds them, as at a
     * first start).
     */
    private static void importModule(String moduleConfiguration) throws Exception {
        File exported = new File("target/data-export");
        File imported = new File("target/data-import");
        // Emptied first, so only files copied below from the last export are imported.
        FileUtils.deleteDirectory(imported);
        EntityConfigurationAnalyzer analyzer = SuiteServer.bean("entityConfigurationAnalyzer", EntityConfigurationAnalyzer.class);
        // Entities are taken in the ascending order of the module configuration, and each file is
        // named by the analyzer's entity name; a missing file makes copyFileToDirectory throw an
        // IOException.
        for (EntityConfiguration entity : SuiteServer.bean(moduleConfiguration, ModuleConfiguration.class).getEntityConfigurationsAsc()) {
            String name = analyzer.getEntityName(entity);
            FileUtils.copyFileToDirectory(new File(exported, name + ".xml"), imported);
            // Translation files count for an entity when their names begin with its name and "_",
            // e.g. "accountGroup_" for accountGroup. listFiles gives null when the folder is
            // absent, which skips the loop.
            File[] translations = new File(exported, "translations").listFiles();
            for (int i = 0; translations != null && i < translations.length; i++) {
                if (translations[i].getName().startsWith(name + "_")) {
                    FileUtils.copyFileToDirectory(translations[i], new File(imported, "translations"));
                }
            }
        }
        SuiteServer.bean("dataImporter", IDataImporter.class).runImport();
    }

    /** The delay of the notification template, changed when a new one is given. */
    private static float delay(final NotificationTemplate notification, final Float delay) {
        // A one-element array carries the value out of the anonymous callback.
        final float[] found = new float[1];
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                NotificationTemplate stored = (NotificationTemplate) template().get(notification.getClass(), notification.getId());
                // A null delay only reads the current value.
                if (delay != null) {
                    stored.setDelay(delay);
                }
                found[0] = stored.getDelay();
            }
        });
        return found[0];
    }

    /** The object of the class whose name (or title) has the translation. */
    private static <T> T findNamed(final Class<T> type, final String translation) {
        final Object[] found = new Object[1];
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                for (Object object : template().loadAll(type)) {
                    // Any object that is not an MctType is cast to MctActionTemplate, so only
                    // those two classes may be passed, or a ClassCastException is thrown.
                    com.dradenor.suite.common.translation.multilanguage.IMultilanguageString text = object instanceof MctType
                            ? ((MctType) object).getName() : ((MctActionTemplate) object).getTitle();
                    if (text.findTranslationByLanguageId(2L) != null
                            && translation.equals(text.findTranslationByLanguageId(2L).getTranslation())) {
                        // With several matches the last one loaded wins.
                        found[0] = object;
                    }
                }
            }
        });
        // cast passes null through, so a miss returns null.
        return type.cast(found[0]);
    }

    private static AccountGroup find(final String name) {
        final AccountGroup[] found = new AccountGroup[1];
        inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // The first group with exactly that name, if any.
                List<?> groups = template().findByCriteria(DetachedCriteria.forClass(AccountGroup.class).add(Restrictions.eq("name", name)));
                if (!groups.isEmpty()) {
                    found[0] = (AccountGroup) groups.get(0);
                    // Touches the permissions while the session is open, so the collection is
                    // loaded before the caller reads it outside the transaction.
                    found[0].getPermissions().size();
                }
            }
        });
        return found[0];
    }

    public static HibernateTemplate template() {
        return SuiteServer.bean("hibernateTemplate", HibernateTemplate.class);
    }

    public static void inTransaction(final TransactionCallbackWithoutResult callback) {
        // Each callback runs as the system user in a new TransactionTemplate over the
        // transactionManager bean. It commits on a normal return and rolls back when the callback
        // throws a runtime exception or an error, such as a failed assertion.
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAsSystem(new ICommand() {
            @Override
            public void execute() {
                new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class)).execute(callback);
            }
        });
    }
}
