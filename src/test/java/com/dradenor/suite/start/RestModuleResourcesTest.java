/*
 * Builds module objects in three ways: through the web screens with a Browser, in process with
 * server beans, or by REST task POSTs. It then reads them back over the REST interface with a
 * signed-in RestSession and checks fragments of the XML answers. The helpers chain: read by title
 * calls entry, which pages through a search with found, picks the element's id with field and
 * reads the item with read by path. posted sends the three task POSTs and opens the initiate link
 * in a fresh Browser, and started then reads the object the wizard made. Each run's objects are
 * told apart by the suffix N folded into their codes and titles.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.domain.notification.ClaNotificationBundle;
import com.dradenor.suite.modules.meacontrolling.MctProjectTest;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.qlf.ApprovalTest;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.modules.qlf.QlfSettings;
import com.dradenor.suite.modules.rating.EvaBrowser;
import com.dradenor.suite.modules.rating.EvaConfigurationTest;
import com.dradenor.suite.modules.rating.EvaEvaluationTest;
import com.dradenor.suite.modules.restws.RestSession;
import com.dradenor.suite.modules.restws.RestSession.Answer;
import com.dradenor.suite.modules.ris.RisTemplates;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.junit.Test;

/**
 * The modules' REST v3 resources (/interface) read by id the objects made through the screens and workflows, with
 * their data: a released QLF assessment answered by the admin (its answer sheet with the answer and status;
 * the supplier's approval with its status, requirement and supplier, found by the approvals search; the requirement
 * with its status definition), a released EVA evaluation (result, presentation score, class, template, type, validity;
 * its class and template by id), a CLA classification (class, type, template, score), an STI evaluation (result,
 * class, template, type; its class by id) and a measure of a project (status, project). The task POSTs of QLF, EVA, CLA,
 * STI, MCT and RIS take a task of an active template (title, supplier) and refuse one their schema does not take;
 * initiate_tasks answers 303 to the initiate wizard, which opens with the task in a browser signed in to /web and, but
 * for QLF's, starts the object when finished. The modules' searches answer and unknown ids 404; CLA classes and MCT
 * projects with work packages made in-process are read by id and found by their searches.
 */
public class RestModuleResourcesTest {

    /**
     * Computed once when the class loads, so every test of a run shares it; each test adds its own
     * letter prefix ("R", "P", "Te", "Rc"...) so the tests' names stay apart.
     */
    private static final String N = Long.toString(System.nanoTime() % 10000);
    /**
     * Given with every GET and sent as the Content-Type of the task POSTs.
     */
    private static final String XML = "application/xml";

    @Test
    public void theModulesTypesAnswer() {
        RestSession admin = RestSession.signedIn("admin", "admin");
        // Each search is asked without paging parameters; current-page="1" shows the answer is the
        // first page of results, which may hold no entries.
        for (String search : new String[] {"sti_scorecards", "evaluation_types", "classification_types", "answertypes", "dev_types", "risks", "sti_types", "stis",
                "evaluations", "evaluation_scorecards", "classifications", "sti_templates", "approvals", "answersheets", "answersheets/monitor", "actions", "tasks"}) {
            Answer answer = admin.get("/interface/" + search + "/search", XML);
            assertTrue(search + ": " + answer, answer.status == 200 && answer.body.contains("current-page=\"1\""));
        }
        // The id 99999999 is taken to belong to no object, so each item path must answer 404, not
        // 200 and not a server error.
        for (String item : new String[] {"evaluation_types/type", "classification_types/type", "dev_types/type", "risks/risk", "sti_types/type", "stis/sti",
                "evaluation_classes/class", "evaluations/evaluation", "evaluation_templates/template", "evaluation_criteria/evaluation_criterion",
                "classification_classes/class", "classifications/classification", "sti_classes/class", "sti_templates/template",
                "approvals/approval", "answers/answer", "projects/project", "actions/action", "workpackages/workpackage", "tasks/task"}) {
            assertEquals(item, 404, admin.get("/interface/" + item + "/99999999", XML).status);
        }
    }

    @Test
    public void aReleasedAssessmentsAnswerSheetRequirementAndApprovalShowTheirData() {
        String n = "R" + N;
        Browser admin = new Browser().login("admin", "admin");
        // The helpers make the template "ATpl-n", the requirement and the supplier "ASupplier-n"
        // that the assessment wizard picks below.
        QlfSettings.assessmentTemplate(admin, n, "10", "Standard");
        ApprovalTest.requirement(admin, n);
        QlfSettings.supplier(admin, n);
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new").set("qlfAssessment.subtab.generalInfo.title", "RAssess-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        // The three saveAndNextStep presses walk the wizard's pages before the finish button
        // starts the assessment; the empty message list checked next is the only sign that it
        // succeeded.
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep")
                .press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("subtab.qlf.start.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
        // Answering and releasing each open the assessment in a newly signed-in Browser, starting
        // from the main page rather than the page the previous wizard left.
        admin = new Browser().login("admin", "admin");
        QlfBrowser.openRow(admin, "RAssess-" + n);
        QlfBrowser.answer(admin, "AInk-" + n, "Rest ink " + n).press("toolbar.button.saveAndNextStep").press("wizard.qlf.answer.finishButton.title");
        assertEquals(Collections.emptyList(), admin.messages());
        admin = new Browser().login("admin", "admin");
        QlfBrowser.openRow(admin, "RAssess-" + n).press("subtab.qlf.release.assessment.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());

        // The answer sheet is found by the assessment's title in the answersheets search and read
        // by id. It must carry the question "AInk-n", the answer text and the status RELEASED.
        String sheet = read("answersheets", "answersheet", "RAssess-" + n);
        assertTrue(sheet, sheet.contains("<title>AInk-" + n + "</title>") && sheet.contains("<title>Rest ink " + n + "</title>")
                && sheet.contains("<label>RELEASED</label>"));
        // The approval entry is found in the approvals search by the title the release gave it;
        // the entry alone must show the status GREEN and the supplier's name.
        String approval = entry("approvals", "Approval for RAssess-" + n);
        assertTrue(approval, approval.contains("<status>GREEN</status>") && approval.contains("<name>ASupplier-" + n + "</name>"));
        // The approval's id for the read is composite: the approval's id and the requirement's id
        // joined by "|", written URL-encoded as %7C.
        String requirementId = field(approval, "requirement");
        String byId = read("approvals/approval/" + field(approval, "approval") + "%7C" + requirementId);
        assertTrue(byId, byId.contains("<status>GREEN</status>") && byId.contains("<title>Supplier approval</title>")
                && byId.contains("<title>RAssess-" + n + "</title>"));
        // The requirement, read by the id taken from the approval, carries its status definition:
        // scores 0 to 100 give GREEN.
        String requirement = read("requirements/requirement/" + requirementId);
        assertTrue(requirement, requirement.contains("<statusDefinition><maxScore>100</maxScore><minScore>0</minScore><status>GREEN</status></statusDefinition>"));
    }

    @Test
    public void theQlfTaskPostsLeadToTheInitiateWizard() {
        String n = "P" + N;
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        // The code is read from the template form that assessmentTemplate leaves open; the posted
        // task names the template by this code.
        String code = admin.value("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.code");
        QlfSettings.supplier(admin, n);
        // QLF's task element has nothing after its title, so after is empty; the returned wizard
        // is not finished, as QLF's initiate wizard does not start the object.
        posted("answersheets", "assessment-data", scope("AS-" + n) + "<templateCode>" + code + "</templateCode>", "", n, "ATpl-" + n, "ASupplier-" + n);
    }

    @Test
    public void theEvaTaskPostsLeadToTheInitiateWizardThatStartsTheEvaluation() throws Exception {
        String n = "Te" + N;
        String evaluator = "ev" + n.toLowerCase();
        Browser admin = new Browser().login("admin", "admin");
        EvaConfigurationTest.configure(admin, n);
        String code = admin.value("formPanel.evaTemplate.code");
        EvaEvaluationTest.prepare(admin, n, false, evaluator);
        // The EVA task's dates go as day-month-year, for example "05-03-2031"; the evaluation is
        // valid from tomorrow to a year from today.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        Browser wizard = posted("evaluations", "eva-data", scope(n + "-A") + "<templateCode>" + code + "</templateCode>", "<validFrom>"
                + LocalDate.now().plusDays(1).format(format) + "</validFrom><validTo>" + LocalDate.now().plusYears(1).format(format) + "</validTo>", n,
                n + " template", n + " Alpha Pumps");
        // The evaluator is assigned on the wizard's second page, in its first row, before Start.
        EvaEvaluationTest.assign(wizard.press("toolbar.button.saveAndNextStep"), 0, evaluator);
        // The evaluation "Initiated Te…" must be read in the workflow status STARTED.
        started(wizard.press("toolbar.button.start"), "evaluations", "evaluation", n, "STARTED");
    }

    @Test
    public void theClaTaskPostsLeadToTheInitiateWizardThatStartsTheClassification() throws Exception {
        String n = "Tc" + N;
        // claTemplate gives the template the code n itself, which is why the task's templateCode
        // is n.
        claTemplate(new Browser().login("admin", "admin"), n);
        Browser wizard = posted("classifications", "classification-data", scope("AS-" + n) + "<templateCode>" + n + "</templateCode>", "", n,
                "Templ " + n, "ASupplier-" + n);
        // Two saveAndNextStep presses reach the page with the finish button.
        wizard.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep");
        // A started classification is read in the status ACTIVE, not STARTED.
        started(wizard.press("subtab.claClassification.start.initiate.finishButton.title"), "classifications", "classification", n, "ACTIVE");
    }

    @Test
    public void theStiTaskPostsLeadToTheInitiateWizardThatStartsTheEvaluation() throws Exception {
        String n = "Ts" + N;
        stiTemplate(new Browser().login("admin", "admin"), n);
        Browser wizard = posted("stis", "sti-data", scope("AS-" + n) + "<templateCode>" + n + "</templateCode>", "", n, "Templ " + n, "ASupplier-" + n);
        wizard.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep");
        started(wizard.press("wizard.sti.initiate.subtab.finish.button.title"), "stis", "sti", n, "ACTIVE");
    }

    @Test
    public void theMctTaskPostsLeadToTheInitiateWizardThatStartsTheMeasure() {
        String n = "Tm" + N;
        MctProjectTest.settings(new Browser().login("admin", "admin"), n);
        // The MCT task also names its project; the codes PJn, PSn, PPn and the titles shown are
        // the ones MctProjectTest.settings made for n.
        Browser wizard = posted("actions", "action-data", "<projectCode>PJ" + n + "</projectCode>" + scope("PS" + n) + "<templateCode>PP" + n
                + "</templateCode>", "", n, "Project template " + n, "Project supplier " + n);
        wizard.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep");
        started(wizard.press("wizard.mctMeasure.initiate.start.finishButton.title"), "actions", "action", n, "STARTED");
    }

    @Test
    public void theRisTaskPostsLeadToTheInitiateWizardThatStartsTheAssessment() {
        String n = "Tr" + N;
        // The RIS template is told apart by its own number t, giving the code "TP"+t and the title
        // "Template "+t.
        long t = System.nanoTime() % 10000000;
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.supplier(admin, n);
        RisTemplates.template(admin, t);
        Browser wizard = posted("risks", "ris-assessment", scope("AS-" + n) + "<templateCode>TP" + t + "</templateCode>", "", n, "Template " + t,
                "ASupplier-" + n);
        // The RIS object is not read over REST; it is checked through the analyze grid instead of
        // started.
        wizard.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("wizard.ris.start.finishButton.title");
        assertEquals(Collections.emptyList(), wizard.messages());
        // the assessments analysed are the active ones
        GridPanels.search(wizard.press("mainMenu.ris.analyze"), "tableColumn.risAssessment.title", "Initiated " + n);
        assertTrue(Grids.rows(wizard).toString(), Grids.rows(wizard).toString().contains("Initiated " + n + " | Active"));
        // filters are kept per user: the other tests read this grid unfiltered
        GridPanels.search(wizard, "tableColumn.risAssessment.title", "");
    }

    @Test
    public void aReleasedEvaluationShowsItsResultClassTemplateTypeAndDates() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Rw" + N;
        String evaluator = "ev" + mark.toLowerCase();
        // Configured with "Default process" and "200"; 200 is the top of the criterion's range
        // that the result comment below relies on.
        EvaConfigurationTest.configure(b, mark, "Default process", "200");
        EvaEvaluationTest.prepare(b, mark, false, evaluator);
        b.press("mainMenu.eva.ratingTypes");
        // The rating class covers 0 to 100 percent, so any result of the evaluation gets this
        // class, the one checked below.
        EvaBrowser.openRow(b, mark + " type").press("button.boxmode.edit", 0).press("grid.answers.add")
                .set("modalPanel.ratingClass.mainChapter.textField", "Rest class " + mark).set("modalPanel.ratingClass.mainChapter.minPercentage", "0")
                .set("modalPanel.ratingClass.mainChapter.maxPercentage", "100").press("button.saveAndClose").press("toolbar.button.save");
        EvaEvaluationTest.initiate(b, mark, 0, evaluator);
        EvaEvaluationTest.evaluate(evaluator, 80);
        b = new Browser().login("admin", "admin");
        // The release is done by a newly signed-in admin after the evaluator has answered.
        EvaBrowser.openRow(b, mark + "-E").press("wizard.subtab.releaseSubTab.button.release");
        assertEquals(Collections.emptyList(), b.messages());

        String evaluation = read("evaluations", "evaluation", mark + " evaluation");
        // the criterion's answer 80 of 0 to 200: the result 40 %
        assertTrue(evaluation, evaluation.contains("<evaluationResult>40.") && evaluation.contains("<presentationScore>40,00</presentationScore>")
                && evaluation.contains("<title>Rest class " + mark + "</title>") && evaluation.contains("<title>" + mark + " template</title>")
                && evaluation.contains("<title>" + mark + " type</title>")
                && evaluation.contains("<validFrom>" + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + "</validFrom>"));
        // field takes the first resourceId inside evaluationClass; the class is then read by that
        // id.
        String ratingClass = read("evaluation_classes/class/" + field(evaluation, "evaluationClass"));
        assertTrue(ratingClass, ratingClass.contains("<title>Rest class " + mark + "</title>"));
        // The template is found in the evaluation_templates search by title and read by id.
        String template = read("evaluation_templates", "template", mark + " template");
        assertTrue(template, template.contains("<title>" + mark + " template</title>"));
    }

    @Test
    public void aClassificationShowsItsClassTypeAndTemplate() throws Exception {
        String n = "Rc" + N;
        Browser admin = new Browser().login("admin", "admin");
        claTemplate(admin, n);
        admin.press("mainMenu.cla.manage").press("toolbar.button.new");
        // The supplier is picked in its entity select before the template and name are set.
        ClaStiPages.choose(admin, "subtab.claClassification.masterData.supplier", "ASupplier-" + n);
        admin.set("formPanel.claClassification.template", "Templ " + n).set("subtab.claClassification.masterData.name", "Cla " + n)
                .press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep")
                .press("subtab.claClassification.start.initiate.finishButton.title");
        assertEquals(Collections.emptyList(), admin.messages());

        String classification = read("classifications", "classification", "Cla " + n);
        // The criterion's default 75 from claTemplate flows through the formula [code] to the
        // score 75, which falls in the class B (50 to 100) of createType rather than A (0 to 50).
        assertTrue(classification, classification.contains("<title>B</title>") && classification.contains("<title>Type " + n + "</title>")
                && classification.contains("<title>Templ " + n + "</title>") && classification.contains("<score>75</score>"));
    }

    @Test
    public void anStiEvaluationShowsItsResultAndClass() throws Exception {
        String n = "Rs" + N;
        Browser admin = new Browser().login("admin", "admin");
        stiTemplate(admin, n);
        admin.press("mainMenu.sti.manage").press("toolbar.button.new");
        ClaStiPages.choose(admin, "formPanel.strategicImportance.supplier", "ASupplier-" + n);
        admin.set("formPanel.strategicImportance.template", "Templ " + n).set("formPanel.strategicImportance.title", "Sti " + n)
                .press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("wizard.sti.initiate.subtab.finish.button.title");
        assertEquals(Collections.emptyList(), admin.messages());
        // The grid is refreshed so the new STI evaluation is listed before its row is selected.
        admin.press("mainMenu.sti.manage").press("toolbar.button.refresh");
        ClaStiPages.selectRow(admin, "Sti " + n).press("toolbar.button.open").press("taskName.sti.EVALUATE");
        // The first criterion is rated with 1 and saved; the result then read must be 100 with the
        // class High.
        ClaStiPages.rate(admin, 0, 1).press("toolbar.button.save");

        String sti = read("stis", "sti", "Sti " + n);
        assertTrue(sti, sti.contains("<sti_evaluationResult>100.") && sti.contains("<title>High</title>") && sti.contains("<title>Templ " + n + "</title>")
                && sti.contains("<title>Type " + n + "</title>"));
        // The class is read by the first resourceId inside sti_evaluationClass.
        String stiClass = read("sti_classes/class/" + field(sti, "sti_evaluationClass"));
        assertTrue(stiClass, stiClass.contains("<title>High</title>"));
    }

    @Test
    public void aMeasureShowsItsStatusAndProject() {
        String n = "Rm" + N;
        Browser admin = new Browser().login("admin", "admin");
        MctProjectTest.settings(admin, n);
        // The measure is titled "Measure RAn" in the project n made by settings.
        MctProjectTest.measure(admin, n, "RA" + n);

        String action = read("actions", "action", "Measure RA" + n);
        assertTrue(action, action.contains("<label>STARTED</label>") && action.contains("<title>Project " + n + "</title>"));
    }

    @Test
    public void claClassesAndMctProjectsMadeInProcessAreReadAndFound() {
        // One-element arrays let the anonymous ICommand hand back the objects it makes, whose ids
        // are read after runAs returns; a captured local variable itself cannot be reassigned
        // inside an anonymous class.
        final ClaClass[] made = new ClaClass[1];
        final MctProject[] project = new MctProject[1];
        final MctMilestone[] workpackage = new MctMilestone[1];
        SuiteServer.base();
        // The objects are made and persisted as the user "admin".
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                ClaType type = new ClaType();
                type.setCode("RT29C" + N);
                // a bundle of the start-up data, as the type form requires one (the configuration export writes its code)
                type.setNotificationBundle(DAOImpl.createDAO(ClaNotificationBundle.class).loadAll().get(0));
                ClaMultilanguageString name = new ClaMultilanguageString();
                name.addTranslation(LanguageUtil.getInstance().getMandatoryLanguage(), "Rest class C" + N);
                made[0] = new ClaClass();
                made[0].setName(name);
                made[0].setClassIcon(ClaClassIcon.NAV_UP_GREEN);
                made[0].setLevel(1);
                made[0].setType(type);
                type.getClasses().add(made[0]);
                // The class is only added to the type's classes, and the type alone is persisted;
                // the class's id is read after runAs, so it must be saved with the type.
                SuiteServer.bean("nServiceRegister", NServiceRegister.class).getService(ClaType.class, Persister.class).persist(type);

                project[0] = new MctProject();
                project[0].setName("Rest project M" + N);
                project[0].setCode("RT29M" + N);
                MctProjectService projects = SuiteServer.bean("mctProjectService", MctProjectService.class);
                // Each calculation is saved before the object that owns it, and the project last,
                // after its work package is in its milestones.
                projects.saveOrUpdate(project[0].getCalculation());
                workpackage[0] = new MctMilestone();
                workpackage[0].setProject(project[0]);
                MctMultilanguageString packageName = new MctMultilanguageString();
                packageName.addTranslation(LanguageUtil.getInstance().getMandatoryLanguage(), "Rest package M" + N);
                workpackage[0].setName(packageName);
                project[0].getMilestones().add(workpackage[0]);
                projects.saveOrUpdate(workpackage[0].getCalculation());
                projects.saveOrUpdate(project[0]);
            }
        }, "admin");
        // The ids exist only after runAs returns, so the reads come after it.
        assertTrue(read("classification_classes/class/" + made[0].getId()).contains("<title>Rest class C" + N + "</title>"));
        assertTrue(found("/interface/classification_classes/search", "<title>Rest class C" + N + "</title>") != null);
        assertTrue(read("projects/project/" + project[0].getId()).contains("<title>Rest project M" + N + "</title>"));
        assertTrue(found("/interface/projects/search", "<title>Rest project M" + N + "</title>") != null);
        assertTrue(read("workpackages/workpackage/" + workpackage[0].getId()).contains("<resourceId>" + workpackage[0].getId() + "</resourceId>"));
        // The work package's search entry shows its project's resource id followed by the
        // project's title.
        assertTrue(found("/interface/workpackages/search", "<resourceId>" + project[0].getId() + "</resourceId><title>Rest project M" + N + "</title>") != null);
    }

    /** The supplier AS-n and the active CLA template n (type, released scorecard of a criterion of default 75). */
    private static void claTemplate(Browser admin, String n) throws Exception {
        QlfSettings.supplier(admin, n);
        // The criterion's default 75 becomes the classification's score checked in
        // aClassificationShowsItsClassTypeAndTemplate.
        String code = ClaMaintenanceTest.createCriterion(admin, "Crit " + n, "75");
        // Each release comes before the next object uses it: the criterion before the scorecard
        // names it, the scorecard before the template.
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createScorecard(admin, "Card " + n, "Crit " + n, "[" + code + "]");
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createType(admin, n, "Type " + n);
        ClaMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);
    }

    /** The supplier AS-n and the active STI template n (type, released scorecard of a criterion). */
    private static void stiTemplate(Browser admin, String n) throws Exception {
        QlfSettings.supplier(admin, n);
        // Same order as claTemplate, with the STI screens; the criterion has no given default.
        StiMaintenanceTest.createCriterion(admin, "Crit " + n);
        admin.press("toolbar.button.release");
        StiMaintenanceTest.createScorecard(admin, "Card " + n, "Crit " + n);
        admin.press("toolbar.button.release");
        StiMaintenanceTest.createType(admin, n, "Type " + n);
        StiMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);
    }

    /** The scope of a posted task: the supplier of the code. */
    private static String scope(String supplier) {
        // For example scope("AS-Tc42") holds the single supplier code AS-Tc42.
        return "<scope><suppliers><supplier><slmCode>" + supplier + "</slmCode></supplier></suppliers></scope>";
    }

    /**
     * A module's task POSTs (the task's element: its content before the title, the title, what follows it): the task
     * titled "Posted n" answers 201 with the link of its initiate task, one with an element its schema does not take 400;
     * initiate_tasks with the task titled "Initiated n" answers 303 to the link that opens, in a browser signed in to
     * /web, the module's initiate wizard holding that title and the shown texts (template, supplier): that browser.
     */
    private static Browser posted(String resource, String element, String content, String after, String n, String... shown) {
        RestSession admin = RestSession.signedIn("admin", "admin");
        String[] xml = {"Content-Type", XML};
        String path = "/interface/" + resource;
        // For EVA the body reads eva-data holding the scope, the templateCode, the title "Posted
        // n" and then the validFrom and validTo elements.
        Answer taken = admin.call("POST", path + "/tasks", "<" + element + ">" + content + "<title>Posted " + n + "</title>" + after + "</" + element + ">", xml);
        assertTrue(taken + " " + taken.headers, taken.status == 201 && String.valueOf(taken.headers.get("Location")).contains("nSRM:action=openTask"));
        // A body holding only a template element is outside every module's task schema, so it must
        // answer 400.
        Answer refused = admin.call("POST", path + "/tasks", "<" + element + "><template>" + n + "</template></" + element + ">", xml);
        assertEquals(refused.toString(), 400, refused.status);
        Answer linked = admin.call("POST", path + "/initiate_tasks", "<" + element + ">" + content + "<title>Initiated " + n + "</title>" + after + "</"
                + element + ">", xml);
        String location = String.valueOf(linked.headers.get("Location")).replaceAll("^\\[|\\]$", "");
        assertTrue(linked + " " + linked.headers, linked.status == 303 && location.contains("nSRM:action=openIncompleteTask"));
        Browser browser = new Browser().login("admin", "admin").open(location.replaceFirst("^https?://[^/]*", ""));
        // ArrayUtils.add returns a new array with "Initiated n" appended; the cast holds because
        // the new array keeps the component type of shown.
        for (String text : (String[]) ArrayUtils.add(shown, "Initiated " + n)) {
            assertTrue(text + " in " + browser.html(), browser.html().contains(text));
        }
        return browser;
    }

    /** The wizard finished without a message, its object "Initiated n" read by id in the status. */
    private static void started(Browser wizard, String resource, String item, String n, String status) {
        assertEquals(Collections.emptyList(), wizard.messages());
        String object = read(resource, item, "Initiated " + n);
        // Only the workflowStatus label is checked, for example ACTIVE for CLA and STI.
        assertTrue(object, object.contains("<workflowStatus><label>" + status + "</label>"));
    }

    /** The item of the search whose title is the given one (found page by page), read by its id. */
    private static String read(String resource, String item, String title) {
        String entry = entry(resource, title);
        // The entry's first tag names its element, for example "<classification><resourceId>17…"
        // gives "classification"; field then takes 17, and the item is read at
        // "classifications/classification/17".
        return read(resource + "/" + item + "/" + field(entry, entry.substring(1, entry.indexOf('>'))));
    }

    /** The entry (element) of the search whose title is the given one, found page by page. */
    private static String entry(String resource, String title) {
        String page = found("/interface/" + resource + "/search", "<title>" + title + "</title>");
        assertTrue(resource + " search: " + title, page != null);
        // The element's name is captured and must be followed at once by resourceId; the tempered
        // dot stops at that element's closing tag, so a title in a later entry is never matched to
        // an earlier one.
        Matcher entry = Pattern.compile("<(\\w+)><resourceId>(?:(?!</\\1>).)*?<title>" + Pattern.quote(title) + "</title>.*?</\\1>", Pattern.DOTALL)
                .matcher(page);
        assertTrue(page, entry.find());
        return entry.group();
    }

    /** The item of the path (under /interface), answered 200. */
    private static String read(String path) {
        Answer read = RestSession.signedIn("admin", "admin").get("/interface/" + path, XML);
        assertEquals(path + ": " + read, 200, read.status);
        return read.body;
    }

    /** The text of the element, or the resource id its element holds first. */
    private static String field(String xml, String element) {
        // For example "<approval><resourceId>12</resourceId>" gives 12 and
        // "<status>GREEN</status>" gives GREEN; only the first match counts.
        Matcher m = Pattern.compile("<" + element + ">(?:<resourceId>)?([^<]*)<").matcher(xml);
        assertTrue(element + " in " + xml, m.find());
        return m.group(1);
    }

    /** The page of the search (20 a page) that shows the text, or null. */
    private static String found(String search, String shown) {
        RestSession admin = RestSession.signedIn("admin", "admin");
        // Pages 1 to 49 of 20 entries each are asked, so at most 980 entries are looked at before
        // null.
        for (int page = 1; page < 50; page++) {
            Answer answer = admin.get(search + "?count=20&page=" + page, XML);
            assertEquals(answer.toString(), 200, answer.status);
            if (answer.body.contains(shown)) {
                return answer.body;
            }
            // A page with no resourceId is past the last entry, so the search ends there with
            // null.
            if (!answer.body.contains("<resourceId>")) {
                return null;
            }
        }
        return null;
    }
}
