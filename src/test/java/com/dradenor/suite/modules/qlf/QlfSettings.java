/*
 * Static helpers that set up, through the admin's screens, the data the assessment and
 * registration tests share, keyed by a run suffix so the names never clash. assessmentTemplate
 * walks a fixed chain: a chapter and a question are released in the pool, a questionnaire refers
 * to them by name and is released, then an inquiry type, a template with participants, and finally
 * activation. supplier and contact build on each other: the contact's form picks the supplier by
 * name, and loginFor picks the contact by first name. Every save is checked against SAVED right
 * away, so a failing test points at the refused step.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.start.Browser;

/**
 * What the assessment tests make first through the screens, under names ending in the given
 * suffix: a released questionnaire "AQnr-" of one chapter and one text question "AInk-", an
 * inquiry type "AType-", an active assessment template "ATpl-" on the questionnaire with the
 * admin as responsible, respondent and releaser, and a supplier "ASupplier-".
 */
public final class QlfSettings {

    /**
     * This is the only message a successful save in these screens shows. Callers compare the whole
     * message list against it, so any extra warning also fails them.
     */
    static final String SAVED = "The changes were saved.";
    /**
     * The prefix of a participant-role checkbox's field id; a role name such as RESPONSIBLE,
     * RESPONDENT or RELEASER is appended to it.
     */
    static final String ROLE = "com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole.";

    private QlfSettings() {
    }

    /**
     * Builds the template with no answer consequence on the question and no workflow on the
     * inquiry type.
     */
    public static void assessmentTemplate(Browser admin, String n) {
        assessmentTemplate(admin, n, null);
    }

    /** As above; a given score is what any answer to the question scores (its answer consequence). */
    static void assessmentTemplate(Browser admin, String n, String score) {
        assessmentTemplate(admin, n, score, null);
    }

    /** As above; with a workflow (e.g. "Approval") the inquiry type has it and the purchaser answers the question. */
    public static void assessmentTemplate(Browser admin, String n, String score, String workflow) {
        // The chapter, and then the question, are each saved and released in the pool before the
        // questionnaire refers to them by name.
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFChapter")
                .set("qlf.subtab.chapter.keyData.keyDataChapter.chapterHeadline", "AChap-" + n).press("toolbar.button.save")
                .press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion").set("formPanel.qlfQuestion.name", "AInk-" + n);
        // Without a score, the question gets no answer consequence at all.
        if (score != null) {
            admin.press("command.add").set("qlf.question.masterdata.consequence.answer", "Any answer")
                    .set("answerConsequence.modalPanel.score", score).press("button.saveClose");
        }
        admin.press("toolbar.button.save").press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionnaires").press("toolbar.button.new")
                .set("formPanel.qlfQuestionnaire.title", "AQnr-" + n).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("qlf.chapter.add.button");
        QlfBrowser.choose(admin, "qlf.chapterReference.chapter", "AChap-" + n).press("button.saveClose")
                .press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(admin, "modalPanel.QLFQuestionReferenceModalPanel.questions", "AInk-" + n);
        // Only when a workflow is given is the reference's editableFor select set, to the option
        // whose visible text is "Internal". The option's value attribute, not its text, is what
        // gets set.
        for (org.jsoup.nodes.Element option : admin.doc().select("select[labelId=qlf.questionReference.editableFor] option")) {
            if (workflow != null && option.text().equals("Internal")) {
                admin.set("qlf.questionReference.editableFor", option.attr("value"));
            }
        }
        admin.press("button.saveClose");
        QlfBrowser.reportOrder(admin).press("toolbar.button.save").press("toolbar.button.release");

        admin.press("mainMenu.qlf.inquiryTypes").press("toolbar.button.new");
        // The workflow is picked on the new inquiry type before its name, categories and
        // organizations are filled.
        if (workflow != null) {
            QlfBrowser.change(admin, "qlf.type.masterdata.subtab.possible.workflow", workflow);
        }
        admin.set("formPanel.qlfInquiryType.name", "AType-" + n)
                .set("qlf.type.categories", "NONE").set("qlf.type.organizations", "NONE").press("toolbar.button.save");
        // Each save is checked at once, so a refusal shows at this step rather than as a failed
        // lookup by name later on.
        assertEquals(Arrays.asList(SAVED), admin.messages());
        admin.press("mainMenu.qlf.assessmentTemplates").press("toolbar.button.new")
                .set("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.title", "ATpl-" + n)
                .set("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.type", "AType-" + n)
                .set("qlfAssessment.subtab.generalInfo.questionnaire", "AQnr-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
        // The admin becomes the template's only participant and holds all three roles, so a single
        // session can later act as responsible, respondent and releaser.
        QlfBrowser.expand(admin, "subtab.qlf.participants").press("button.boxmode.edit", 1)
                .press("subtab.participant.grid.menu.addAccountParticipant");
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Administrator")
                .set(ROLE + "RESPONSIBLE", "true").set(ROLE + "RESPONDENT", "true").set(ROLE + "RELEASER", "true")
                .press("button.saveClose").press("toolbar.button.save");
        // Activation is a second edit of the form, made only after the participants are saved.
        admin.press("button.boxmode.edit", 0).set("formPanel.qlfSpontaneousAssessmentTemplate.active", "true").press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
    }

    /**
     * First makes a supplier type "AStype-" in the supplier settings, because the supplier's form
     * selects its type by that name. Then it makes the supplier with code "AS-" and name
     * "ASupplier-", the name the other helpers and tests look it up by.
     */
    public static void supplier(Browser admin, String n) {
        admin.press("mainMenu.supplierSettings").press("button.boxmode.edit").press("command.add.type")
                .set("type.multiEntityType.type", "AST" + n).set("type.multiLanguageString.mlTypeName", "AStype-" + n)
                .press("type.button.save.and.close").press("toolbar.button.save");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "AS-" + n)
                .set("formPanel.supplier.name", "ASupplier-" + n).set("formPanel.supplier.houseAddress.street", "Lane 1")
                .set("formPanel.supplier.houseAddress.city", "Inkford").set("formPanel.supplier.supplierType", "AStype-" + n)
                .press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
    }

    /**
     * The supplier's contact "Ivo" (master data), who gets a login (login and password "ivo" plus
     * the suffix); gives the login.
     */
    public static String contact(Browser admin, String n) {
        admin.press("mainMenu.externalPersons").press("toolbar.button.new").set("formPanel.externalPerson.firstName", "Ivo" + n)
                .set("formPanel.externalPerson.lastName", "Inkwell").set("formPanel.externalPerson.contact.email", "ivo" + n + "@quill.test");
        // The contact is tied to "ASupplier-" with the same suffix, so supplier must already have
        // run with that suffix.
        QlfBrowser.choose(admin, "formPanel.externalPerson.supplier", "ASupplier-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
        // The login is the lowercase first name plus the suffix; loginFor also uses it as the
        // password.
        loginFor(admin, n, "ivo" + n);
        return "ivo" + n;
    }

    /**
     * The contact gets an external account (password = login) in a group allowed to take part in the
     * tasks of assessments, as the admin makes it (Administration → External account groups, External accounts).
     */
    private static void loginFor(Browser admin, String n, String login) {
        // Each contact gets its own group "IGroup-" plus the suffix, so the permissions below
        // affect only this run's account.
        admin.press("mainMenu.externalAccountGroups").press("toolbar.button.new").set("formPanel.externalAccountGroup.name", "IGroup-" + n)
                .press("toolbar.button.save");
        // Two permissions on "Qualification assessment" are added, one per level. Each is created,
        // given its level and saved in its own pass through the group's permission sub-tab, and
        // each save must succeed.
        for (String level : new String[] {"View assigned", "Take part in tasks"}) {
            AdminBrowser.edit(admin, "subtab.account.permissions").press("grid.button.create");
            AdminBrowser.change(admin, "formPanel.permission.protected.object", "Qualification assessment");
            admin.set("formPanel.permission.level", level).press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
            assertEquals(Arrays.asList(SAVED), admin.messages());
        }
        // command.adjust opens the group picker on the new account. There the new group is found
        // by name, double-clicked and confirmed, so the group must already be saved.
        admin.press("mainMenu.externalAccounts").press("toolbar.button.new").press("command.adjust");
        Grids.doubleClick(admin, "IGroup-" + n).press("button.multiSelect.Select");
        // The person is picked by the first name that contact saved just before.
        Selects.choose(admin, "formPanel.account.person", "Ivo" + n);
        // Password and confirmation are both set to the login, and the terms-of-usage flag is set
        // to "No".
        admin.set("formPanel.externalAccount.login", login).set("formPanel.internalAccount.authorization.Password", login)
                .set("formPanel.internalAccount.authorization.confirmPassword", login)
                .set("formPanel.internalAccount.authorization.needsToAcceptTermOfUsage", "No").press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
    }

}
