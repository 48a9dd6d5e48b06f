package com.dradenor.suite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClass;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClassIcon;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.restws.RestSession;
import com.dradenor.suite.modules.restws.RestSession.Answer;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiResultClassIcon;
import com.dradenor.suite.modules.sti.domain.type.StiType;

import org.junit.Test;

/**
 * The modules' REST v3 resources (/interface): the types, scorecards and evaluations of STI, the types of EVA, CLA, QLF
 * and MCT and the risk assessments of RIS answer a search and 404 for an unknown id; the classes of EVA, CLA and STI,
 * the EVA templates, QLF requirements and MCT projects and their work packages made by the program's persisters and
 * services are found by their searches and read by id, and the other resources of each module answer their search.
 */
public class RestModuleResourcesTest {

    private static final String N = Long.toString(System.nanoTime() % 10000);

    @Test
    public void theModulesTypesAnswer() {
        RestSession admin = RestSession.signedIn("admin", "admin");
        for (String search : new String[] {"sti_scorecards", "evaluation_types", "classification_types", "answertypes", "dev_types", "risks", "sti_types", "stis"}) {
            Answer answer = admin.get("/interface/" + search + "/search", "application/xml");
            assertTrue(search + ": " + answer, answer.status == 200 && answer.body.contains("current-page=\"1\""));
        }
        for (String item : new String[] {"evaluation_types/type", "classification_types/type", "dev_types/type", "risks/risk", "sti_types/type", "stis/sti"}) {
            assertEquals(item, 404, admin.get("/interface/" + item + "/99999999", "application/xml").status);
        }
    }

    @Test
    public void evaResources() {
        final RatingClass[] made = new RatingClass[1];
        final EvaluationTemplate[] template = new EvaluationTemplate[1];
        runAsAdmin(new ICommand() {
            @Override
            public void execute() {
                RatingType type = new RatingType();
                type.setCode("RT29E" + N);
                type.setName(eva("Rest type E" + N));
                RatingClass ratingClass = new RatingClass();
                ratingClass.setText(eva("Rest class E" + N));
                ratingClass.setMinPercentage(0);
                ratingClass.setMaxPercentage(100);
                ratingClass.setClassIcon(RatingClassIcon.RED_ICON);
                ratingClass.setInquiryType(type);
                type.addInquiryClass(ratingClass);
                services().getService(RatingType.class, Persister.class).persist(type);
                made[0] = ratingClass;
                template[0] = new EvaluationTemplate();
                template[0].setCode("RT29E" + N);
                template[0].setTitle(eva("Rest template E" + N));
                template[0].setType(type);
                services().getService(EvaluationTemplate.class, Persister.class).persist(template[0]);
            }
        });
        assertModule("evaluation_classes", "class", made[0].getId(), "<title>Rest class E" + N + "</title>",
                "evaluations", "evaluation_scorecards");
        assertModule("evaluation_templates", "template", template[0].getId(), "<title>Rest template E" + N + "</title>");
        for (String item : new String[] {"evaluation_classes/class", "evaluations/evaluation", "evaluation_templates/template", "evaluation_criteria/evaluation_criterion"}) {
            assertEquals(item, 404, admin().get("/interface/" + item + "/99999999", "application/xml").status);
        }
    }

    @Test
    public void claResources() {
        final ClaClass[] made = new ClaClass[1];
        runAsAdmin(new ICommand() {
            @Override
            public void execute() {
                ClaType type = new ClaType();
                type.setCode("RT29C" + N);
                type.setName(cla("Rest type C" + N));
                ClaClass claClass = new ClaClass();
                claClass.setName(cla("Rest class C" + N));
                claClass.setClassIcon(ClaClassIcon.NAV_UP_GREEN);
                claClass.setLevel(1);
                claClass.setType(type);
                type.getClasses().add(claClass);
                services().getService(ClaType.class, Persister.class).persist(type);
                made[0] = claClass;
            }
        });
        assertModule("classification_classes", "class", made[0].getId(), "<title>Rest class C" + N + "</title>", "classifications");
        for (String item : new String[] {"classification_classes/class", "classifications/classification"}) {
            assertEquals(item, 404, admin().get("/interface/" + item + "/99999999", "application/xml").status);
        }
    }

    @Test
    public void stiResources() {
        final StiResultClass[] made = new StiResultClass[1];
        runAsAdmin(new ICommand() {
            @Override
            public void execute() {
                StiType type = new StiType();
                type.setCode("RT29S" + N);
                type.setTitle(sti("Rest type S" + N));
                StiResultClass resultClass = new StiResultClass();
                resultClass.setText(sti("Rest class S" + N));
                resultClass.setMinPercentage(0);
                resultClass.setMaxPercentage(100);
                resultClass.setClassIcon(StiResultClassIcon.RED_ICON);
                resultClass.setStiType(type);
                type.getResultClasses().add(resultClass);
                services().getService(StiType.class, Persister.class).persist(type);
                made[0] = resultClass;
            }
        });
        assertModule("sti_classes", "class", made[0].getId(), "<title>Rest class S" + N + "</title>", "sti_templates");
        for (String item : new String[] {"sti_classes/class", "sti_templates/template"}) {
            assertEquals(item, 404, admin().get("/interface/" + item + "/99999999", "application/xml").status);
        }
    }

    @Test
    public void qlfResources() {
        final Requirement[] made = new Requirement[1];
        runAsAdmin(new ICommand() {
            @Override
            public void execute() {
                Requirement requirement = new Requirement();
                requirement.setCode("RT29Q" + N);
                QLFMultilanguageString title = new QLFMultilanguageString();
                title.addTranslation(LanguageUtil.getInstance().getMandatoryLanguage(), "Rest requirement Q" + N);
                requirement.setTitle(title);
                requirement.setActive(true);
                services().getService(Requirement.class, Persister.class).persist(requirement);
                made[0] = requirement;
            }
        });
        assertModule("requirements", "requirement", made[0].getId(), "<title>Rest requirement Q" + N + "</title>",
                "approvals", "answersheets", "answersheets/monitor");
        for (String item : new String[] {"approvals/approval", "answers/answer"}) {
            assertEquals(item, 404, admin().get("/interface/" + item + "/99999999", "application/xml").status);
        }
    }

    @Test
    public void mctResources() {
        final MctProject[] made = new MctProject[1];
        final MctMilestone[] workpackage = new MctMilestone[1];
        runAsAdmin(new ICommand() {
            @Override
            public void execute() {
                MctProject project = new MctProject();
                project.setName("Rest project M" + N);
                project.setCode("RT29M" + N);
                MctProjectService projects = SuiteServer.bean("mctProjectService", MctProjectService.class);
                projects.saveOrUpdate(project.getCalculation());
                workpackage[0] = new MctMilestone();
                workpackage[0].setProject(project);
                MctMultilanguageString name = new MctMultilanguageString();
                name.addTranslation(LanguageUtil.getInstance().getMandatoryLanguage(), "Rest package M" + N);
                workpackage[0].setName(name);
                project.getMilestones().add(workpackage[0]);
                projects.saveOrUpdate(workpackage[0].getCalculation());
                projects.saveOrUpdate(project);
                made[0] = project;
            }
        });
        assertModule("projects", "project", made[0].getId(), "<title>Rest project M" + N + "</title>", "actions", "tasks");
        assertModule("workpackages", "workpackage", workpackage[0].getId(), "<resourceId>" + workpackage[0].getId() + "</resourceId>");
        assertTrue(found(admin(), "/interface/workpackages/search", "<resourceId>" + made[0].getId() + "</resourceId><title>Rest project M" + N + "</title>"));
        for (String item : new String[] {"projects/project", "actions/action", "workpackages/workpackage", "tasks/task"}) {
            assertEquals(item, 404, admin().get("/interface/" + item + "/99999999", "application/xml").status);
        }
    }

    /**
     * The item made is read by id and found by its resource's search (page by page), and the module's other searches
     * answer.
     */
    private static void assertModule(String resource, String item, Long id, String shown, String... otherSearches) {
        RestSession admin = admin();
        Answer read = admin.get("/interface/" + resource + "/" + item + "/" + id, "application/xml");
        assertTrue(read.toString(), read.status == 200 && read.body.contains(shown));
        assertTrue(resource + " search: " + shown, found(admin, "/interface/" + resource + "/search", shown));
        for (String search : otherSearches) {
            Answer answer = admin.get("/interface/" + search + "/search", "application/xml");
            assertTrue(search + ": " + answer, answer.status == 200 && answer.body.contains("current-page=\"1\""));
        }
    }

    private static boolean found(RestSession admin, String search, String shown) {
        for (int page = 1; page < 50; page++) {
            Answer answer = admin.get(search + "?count=20&page=" + page, "application/xml");
            assertEquals(answer.toString(), 200, answer.status);
            if (answer.body.contains(shown)) {
                return true;
            }
            if (!answer.body.contains("<resourceId>")) {
                return false;
            }
        }
        return false;
    }

    private static RestSession admin() {
        return RestSession.signedIn("admin", "admin");
    }

    private static NServiceRegister services() {
        return SuiteServer.bean("nServiceRegister", NServiceRegister.class);
    }

    private static void runAsAdmin(ICommand command) {
        SuiteServer.base();
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(command, "admin");
    }

    private static EVAMultilanguageString eva(String text) {
        EVAMultilanguageString value = new EVAMultilanguageString();
        value.addTranslation(LanguageUtil.getInstance().getMandatoryLanguage(), text);
        return value;
    }

    private static ClaMultilanguageString cla(String text) {
        ClaMultilanguageString value = new ClaMultilanguageString();
        value.addTranslation(LanguageUtil.getInstance().getMandatoryLanguage(), text);
        return value;
    }

    private static StiMultilanguageString sti(String text) {
        StiMultilanguageString value = new StiMultilanguageString();
        value.addTranslation(LanguageUtil.getInstance().getMandatoryLanguage(), text);
        return value;
    }
}
