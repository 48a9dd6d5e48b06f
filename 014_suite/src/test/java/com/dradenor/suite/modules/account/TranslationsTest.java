package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * Texts and languages: a system text edited in its form is the text the screens show; a custom
 * text is created and edited in its form; a new language is made an active content language.
 */
public class TranslationsTest {

    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void anEditedSystemTextIsShown() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        try {
            assertEquals(SAVED, systemText(admin, "gridPanel.language.title", "Languages " + x));
            admin.press("mainMenu.languages");
            assertTrue(admin.doc().select("[data-dojo-type=dradenor/Title]").text(), admin.html().contains("Languages " + x));
        } finally {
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
        admin.press("button.boxmode.edit", 0);
        admin.set(english(admin), "Second text " + x).press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        Browser again = new Browser().login("admin", "admin").press("mainMenu.customTranslationKeys");
        Grids.doubleClick(again, "custom.w20." + x);
        assertEquals("Second text " + x, again.doc().selectFirst("input[label=English]").attr("value"));
    }

    @Test
    public void anAddedContentLanguageIsOffered() {
        String x = AdminBrowser.unique();
        x = x.substring(Math.max(0, x.length() - 4));
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.languages").press("toolbar.button.new").set("formPanel.language.code", "w" + x)
                .set("formPanel.language.title", "Lang " + x).press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        try {
            assertEquals(SAVED, contentLanguage(admin, "Lang " + x, true));
            Element active = activeField(new Browser().login("admin", "admin").press("mainMenu.uiContentLanguages"), "Lang " + x);
            assertTrue("active: " + active, active.hasAttr("checked"));
        } finally {
            contentLanguage(new Browser().login("admin", "admin"), "Lang " + x, false);
        }
    }

    private static List<String> systemText(Browser admin, String key, String text) {
        admin.press("mainMenu.systemTranslationKeys").set("tableColumn.systemTranslationKey.label", key).press("button.search");
        Grids.doubleClick(admin, key).press("button.boxmode.edit", 0);
        return admin.set(english(admin), text).press("toolbar.button.save").messages();
    }

    private static List<String> contentLanguage(Browser admin, String language, boolean active) {
        admin.press("mainMenu.uiContentLanguages").press("button.boxmode.edit", 0);
        admin.set(activeField(admin, language).attr("name"), Boolean.toString(active));
        return admin.press("toolbar.button.save").messages();
    }

    /** The Active check box of the language in the content languages form. */
    private static Element activeField(Browser admin, String language) {
        Element name = admin.doc().selectFirst("[labelid=formPanel.content.type.lang.name][text=" + language + "]");
        return name.parent().parent().parent().selectFirst("input[labelid=formPanel.content.type.lang.active]");
    }

    private static String english(Browser admin) {
        return admin.doc().selectFirst("input[label=English]").attr("name");
    }
}
