package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import com.dradenor.suite.start.Browser;

/**
 * What the assessment tests make first through the screens, under names ending in the given
 * suffix: a released questionnaire "AQnr-" of one chapter and one text question "AInk-", an
 * inquiry type "AType-", an active assessment template "ATpl-" on the questionnaire with the
 * admin as responsible, respondent and releaser, and a supplier "ASupplier-".
 */
final class QlfSettings {

    static final String SAVED = "The changes were saved.";
    static final String ROLE = "com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole.";

    private QlfSettings() {
    }

    static void assessmentTemplate(Browser admin, String n) {
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFChapter")
                .set("qlf.subtab.chapter.keyData.keyDataChapter.chapterHeadline", "AChap-" + n).press("toolbar.button.save")
                .press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion")
                .set("formPanel.qlfQuestion.name", "AInk-" + n).press("toolbar.button.save").press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionnaires").press("toolbar.button.new")
                .set("formPanel.qlfQuestionnaire.title", "AQnr-" + n).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("qlf.chapter.add.button");
        QlfBrowser.choose(admin, "qlf.chapterReference.chapter", "AChap-" + n).press("button.saveClose")
                .press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(admin, "modalPanel.QLFQuestionReferenceModalPanel.questions", "AInk-" + n).press("button.saveClose");
        QlfBrowser.reportOrder(admin).press("toolbar.button.save").press("toolbar.button.release");

        admin.press("mainMenu.qlf.inquiryTypes").press("toolbar.button.new").set("formPanel.qlfInquiryType.name", "AType-" + n)
                .set("qlf.type.categories", "NONE").set("qlf.type.organizations", "NONE").press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
        admin.press("mainMenu.qlf.assessmentTemplates").press("toolbar.button.new")
                .set("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.title", "ATpl-" + n)
                .set("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.type", "AType-" + n)
                .set("qlfAssessment.subtab.generalInfo.questionnaire", "AQnr-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
        QlfBrowser.expand(admin, "subtab.qlf.participants").press("button.boxmode.edit", 1)
                .press("subtab.participant.grid.menu.addAccountParticipant");
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Administrator")
                .set(ROLE + "RESPONSIBLE", "true").set(ROLE + "RESPONDENT", "true").set(ROLE + "RELEASER", "true")
                .press("button.saveClose").press("toolbar.button.save");
        admin.press("button.boxmode.edit", 0).set("formPanel.qlfSpontaneousAssessmentTemplate.active", "true").press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
    }

    static void supplier(Browser admin, String n) {
        admin.press("mainMenu.supplierSettings").press("button.boxmode.edit").press("command.add.type")
                .set("type.multiEntityType.type", "AST" + n).set("type.multiLanguageString.mlTypeName", "AStype-" + n)
                .press("type.button.save.and.close").press("toolbar.button.save");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "AS-" + n)
                .set("formPanel.supplier.name", "ASupplier-" + n).set("formPanel.supplier.houseAddress.street", "Lane 1")
                .set("formPanel.supplier.houseAddress.city", "Inkford").set("formPanel.supplier.supplierType", "AStype-" + n)
                .press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
    }
}
