/*
 * Checks that the screens show translated texts rather than keys or constants. A system text is
 * edited and read back, a custom text is created, edited and refused as a duplicate, and a new
 * language is made an active content language. Across several pages, no bracketed key may appear,
 * drop-downs must list texts, and input errors must use texts. Tests that change shared texts or
 * languages put them back in finally blocks, each from a fresh admin session. The private helpers
 * locate fields by their label ids or labels and pass the field names to Browser.set.
 */
package com.dradenor.suite.modules.account;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Files;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.modules.rating.EvaEvaluationTest;
import com.dradenor.suite.start.Browser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * Texts and languages: a system text edited in its form is the text the screens show; a custom
 * text is created and edited in its form (a second one with its key is refused); a new language is
 * made an active content language; the screens show texts where they asked for keys no file defined
 * and where drop-downs showed constants.
 */
public class TranslationsTest {

    /** A key the translations lack, as the screens show it: in brackets. */
    private static final Pattern RAW_KEY = Pattern.compile("\\[[a-zA-Z][\\w$]*(\\.[\\w$-]*)+\\]");

    /**
     * The message list a successful save leaves.
     */
    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void anEditedSystemTextIsShown() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        try {
            // The edited key is the Languages grid's title, so opening that grid shows whether the
            // edit took effect.
            assertEquals(SAVED, systemText(admin, "gridPanel.language.title", "Languages " + x));
            admin.press("mainMenu.languages");
            // On failure the page's Title text is shown, to see what title appeared instead.
            assertTrue(admin.doc().select("[data-dojo-type=dradenor/Title]").text(), admin.html().contains("Languages " + x));
        } finally {
            // Restores the title text "Languages" whatever happened above.
            systemText(new Browser().login("admin", "admin"), "gridPanel.language.title", "Languages");
        }
    }

    @Test
    public void aCustomTextIsCreatedAndEdited() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.customTranslationKeys").press("toolbar.button.new").set("formPanel.translationKey.label", "custom.w20." + x);
        admin.set(english(admin), "First text " + x).press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // After the first save, the form is edited again with box-mode edit button index 0, so the
        // second save changes an existing text.
        admin.press("button.boxmode.edit", 0);
        admin.set(english(admin), "Second text " + x).press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        admin.press("mainMenu.customTranslationKeys").press("toolbar.button.new").set("formPanel.translationKey.label", "custom.w20." + x);
        admin.set(english(admin), "Third text " + x).press("toolbar.button.save");
        // A second custom text with the same key is refused with this message.
        assertEquals(Arrays.asList("This text key exists already."), admin.messages());

        Browser again = new Browser().login("admin", "admin").press("mainMenu.customTranslationKeys");
        Grids.doubleClick(again, "custom.w20." + x);
        // A fresh session rereads the stored key: it must hold the edited second text, which shows
        // the refused third text was not saved.
        assertEquals("Second text " + x, again.doc().selectFirst("input[label=English]").attr("value"));
    }

    @Test
    public void anAddedContentLanguageIsOffered() {
        String x = AdminBrowser.unique();
        // Only the last four characters are kept, or fewer if x is shorter; for "123456789" this
        // gives "6789", so the code becomes "w6789".
        x = x.substring(Math.max(0, x.length() - 4));
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.languages").press("toolbar.button.new").set("formPanel.language.code", "w" + x)
                .set("formPanel.language.title", "Lang " + x).press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        try {
            assertEquals(SAVED, contentLanguage(admin, "Lang " + x, true));
            // The check box is read from a new session, so it reflects the saved state rather than
            // the form just edited.
            Element active = activeField(new Browser().login("admin", "admin").press("mainMenu.uiContentLanguages"), "Lang " + x);
            assertTrue("active: " + active, active.hasAttr("checked"));
        } finally {
            // Sets the language inactive again; the language record itself stays.
            contentLanguage(new Browser().login("admin", "admin"), "Lang " + x, false);
        }
    }

    /**
     * The dashboard's task widget names an evaluator's task, the type of its object and (his group
     * views the evaluations assigned to him) its title, the tasks grids, the parallel evaluation's message and the
     * grids of the administration and the imports show texts, no keys in brackets; the login
     * settings' time units are texts.
     */
    @Test
    public void theScreensShowTextsNotKeys() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        // For a clock ending in ...1234567 ms, mark is "Tt34567" and the evaluator's login is
        // "evtt34567".
        String mark = "Tt" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(admin, mark, true, evaluator);
        // The group named mark + " evaluators" gets "View assigned" on Eva evaluation, so the
        // evaluator can view the evaluation's title in his task widget.
        Grids.doubleClick(admin.press("mainMenu.internalAccountGroups"), mark + " evaluators");
        AdminBrowser.edit(admin, "subtab.account.permissions").press("grid.button.create");
        AdminBrowser.change(admin, "formPanel.permission.protected.object", "Eva evaluation").set("formPanel.permission.level", "View assigned")
                .press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        EvaEvaluationTest.define(admin, mark, "-E", 0, evaluator);
        admin.press("toolbar.button.start");

        Browser rater = new Browser().login(evaluator, "Secret12");
        // The dashboard that opens at login is the first page checked for bracketed keys.
        assertThat(rawKeys(rater)).isEmpty();
        String title = mark + "-E, " + mark + " evaluation";
        List<String> tasks = Grids.rows(rater);
        // A task widget row starts with the task, the object's type and the title, such as
        // "Evaluate | Evaluation | Tt34567-E, Tt34567 evaluation | ...".
        assertTrue("the task widget: " + tasks, tasks.stream().anyMatch(row -> row.startsWith("Evaluate | Evaluation | " + title + " | ")));
        assertThat(rawKeys(rater.press("mainMenu.eva.tasks"))).isEmpty();
        List<String> rows = Grids.rows(rater);
        assertTrue("the evaluation tasks: " + rows, rows.stream().anyMatch(row -> row.startsWith("Evaluate | " + title + " | ")));
        // Two next-step presses in the parallel evaluation lead to the rating step, whose message
        // must name the criterion and the evaluation.
        QlfBrowser.pressShown(rater, "Parallel evaluation").press("toolbar.button.nextStep").press("toolbar.button.nextStep");
        List<String> messages = rater.messages();
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.matches("Rate the criterion .+ of the evaluation " + mark + " evaluation\\.")));

        // These admin pages only need to show no bracketed key; the admin stays signed in
        // throughout.
        for (String menu : new String[] {"mainMenu.eva.tasks", "mainMenu.qlf.tasks", "mainMenu.qlf.manageAssessments",
                "mainMenu.impexp.imports", "mainMenu.scheduledTasks", "mainMenu.internalAccounts", "mainMenu.systemTranslationKeys"}) {
            assertThat(rawKeys(admin.press(menu))).as(menu).isEmpty();
        }
        assertThat(rawKeys(admin.press("mainMenu.loginSettings"))).isEmpty();
        // The session timeout's unit drop-down must offer the texts minutes and hours.
        assertThat(options(admin, "formPanel.loginSettings.sesaddsionTimeOut")).contains("minutes", "hours");
    }

    /**
     * The forms show texts where they asked for keys no file defined: the substitute dialog's messages (a date that is
     * none, no person chosen), a notification's form, the bundles' reminder templates (delay, repetitions) and the
     * messages of their numbers that are none.
     */
    @Test
    public void theFormsAndTheirInputMessagesShowTexts() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        AdminBrowser.person(admin, "Texts" + x, "texts" + x + "@w20.test");
        AdminBrowser.account(admin, "w20texts" + x, "Secret12", "Administrators", "Texts" + x);
        AdminBrowser.edit(admin, "subtab.substitute.mainSubTab").press("command.add.type");
        // 31-02 is not a real date, so the form reports its field's text, "From", with the value.
        admin.set("modalPanel.substitute.startDate", "31-02-2027").press("type.button.save.and.close");
        assertEquals(Arrays.asList("From: '31-02-2027' is not a valid date."), admin.messages());
        // A valid date moves the check on to the empty substitute field.
        admin.set("modalPanel.substitute.startDate", "2027-02-20").press("type.button.save.and.close");
        assertEquals(Arrays.asList("Substitute is required."), admin.messages());

        admin = new Browser().login("admin", "admin");
        assertThat(rawKeys(Grids.doubleClick(admin.press("mainMenu.notifications"), "texts" + x + "@w20.test"))).isEmpty();
        // Each pair holds a bundle row and one of its reminder templates. RIS must stay last:
        // after the loop its template is still open, and the steps below edit its fields.
        String[][] reminders = {{"SYSTEM", "Substitution starts"}, {"QLF", "Assessment: start date overdue"},
                {"EVA", "Evaluation: approval due date coming up"}, {"MCT", "Measure: planned start coming up"},
                {"RIS", "Risk assessment: release due date coming up"}};
        for (String[] reminder : reminders) {
            Grids.doubleClick(admin.press("mainMenu.systemNotificationBundles"), reminder[0]);
            assertThat(rawKeys(Grids.doubleClick(admin, reminder[1]))).as(reminder[1]).isEmpty();
        }
        admin.press("button.boxmode.edit", 0).set("formPanel.risNotificationTemplate.repeatCount", "x")
                .set("formPanel.risNotificationTemplate.delay", "abc").press("toolbar.button.save");
        // Both invalid numbers are reported in one message, each under its field's text.
        assertEquals(Arrays.asList("Repetitions: 'x' is not a whole number. Delay: 'abc' is not a number."), admin.messages());
    }

    /**
     * The drop-downs whose values are constants show their texts: an account's sign-in, an EVA
     * criterion's type, a QLF template's ad hoc renewal and automatic start and release, the import
     * and export statuses.
     */
    @Test
    public void theDropDownsShowTextsNotConstants() {
        Browser admin = new Browser().login("admin", "admin");
        assertThat(options(admin.press("mainMenu.internalAccounts").press("toolbar.button.new"), "formPanel.internalAccount.authorization.authorizedBy"))
                .containsExactly("LDAP", "Password", "Single sign-on");
        assertThat(options(admin.press("mainMenu.eva.criterionPool").press("toolbar.button.new"), "subtab.evaCriterion.masterData.answerDefinition.criterionType"))
                .containsExactly("Set of possible answers", "Number", "Text");
        admin.press("mainMenu.qlf.assessmentTemplates").press("toolbar.button.new");
        assertThat(options(admin, "modalPanel.template.adhocRenewal")).containsExactly("None", "Internal only", "External only", "Internal and external");
        for (String strategy : new String[] {"autoStartStrategy", "autoReleaseStrategy"}) {
            assertThat(options(admin, "formPanel.qlfSpontaneousAssessmentTemplate." + strategy)).containsExactly("Never", "After an internal-only renewal", "Always");
        }
        // The status lists are only required to contain these texts, not to consist of them.
        assertThat(options(admin.press("mainMenu.impexp.imports").press("toolbar.button.new"), "formPanel.import.status")).contains("Checked with errors", "Stored");
        assertThat(options(admin.press("mainMenu.impexp.exports").press("toolbar.button.new"), "formPanel.export.status")).contains("Exported with errors", "Exported");
    }

    /**
     * The system account's form labels its user name and groups as the other accounts' forms do; an export opened
     * from My inbox has the text of its operation as its tab and title, as its row has.
     */
    @Test
    public void theSystemAccountAndAnOpenedExportShowTexts() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        Grids.doubleClick(admin.press("mainMenu.internalAccounts"), SystemAccount.SYSTEM_ACCOUNT_LOGIN);
        assertEquals("User name", admin.doc().selectFirst("[labelid=formPanel.systemAccount.login]").attr("label"));
        assertEquals("Groups", admin.doc().selectFirst("[labelid=formPanel.systemAccount.groups]").attr("label"));
        // The inbox's newest entry is read before the export and passed to
        // Files.exportedSpreadsheet together with the browser.
        String newest = Files.newestInInbox(admin);
        Files.exportedSpreadsheet(admin.press("mainMenu.jmsAudit").press("toolbar.button.export"), newest);
        // The selected tab's label and the page title must both be the operation's text, Export.
        assertEquals("Export", admin.doc().selectFirst("[data-dojo-type=dradenor/TabBarItem][selected=true]").attr("label"));
        assertEquals("Export", admin.doc().selectFirst("[data-dojo-type=dradenor/Title]").text());
    }

    private static List<String> options(Browser b, String labelId) {
        // Returns the option texts in page order, or an empty list when no select has that label
        // id.
        return b.doc().select("select[labelId=" + labelId + "] option").eachText();
    }

    /** The keys in brackets on the page. */
    private static List<String> rawKeys(Browser b) {
        List<String> result = new ArrayList<String>();
        // A match needs a letter after the bracket and at least one dotted segment:
        // "[gridPanel.language.title]" matches, "[abc]" does not.
        for (Matcher m = RAW_KEY.matcher(b.html()); m.find();) {
            result.add(m.group());
        }
        return result;
    }

    private static List<String> systemText(Browser admin, String key, String text) {
        // The grid is filtered on the key first, so the double click finds its row even when it
        // would be past the first rows.
        admin.press("mainMenu.systemTranslationKeys").set("tableColumn.systemTranslationKey.label", key).press("button.search");
        Grids.doubleClick(admin, key).press("button.boxmode.edit", 0);
        return admin.set(english(admin), text).press("toolbar.button.save").messages();
    }

    private static List<String> contentLanguage(Browser admin, String language, boolean active) {
        admin.press("mainMenu.uiContentLanguages").press("button.boxmode.edit", 0);
        // Boolean.toString gives "true" or "false" as the value of the check box field.
        admin.set(activeField(admin, language).attr("name"), Boolean.toString(active));
        return admin.press("toolbar.button.save").messages();
    }

    /** The Active check box of the language in the content languages form. */
    private static Element activeField(Browser admin, String language) {
        // The language must be listed on the page: otherwise selectFirst returns null and the
        // parent call throws. The check box is looked up three levels up from the name label,
        // within the same row.
        Element name = admin.doc().selectFirst("[labelid=formPanel.content.type.lang.name][text=" + language + "]");
        return name.parent().parent().parent().selectFirst("input[labelid=formPanel.content.type.lang.active]");
    }

    private static String english(Browser admin) {
        // Browser.set takes a field name, so the English input's name attribute is read from the
        // open form.
        return admin.doc().selectFirst("input[label=English]").attr("name");
    }
}
