/*
 * Maps a Language to its LanguageIcon by looking up the language's lowercased code in a static
 * table, which is filled once when the class loads and only read afterwards. Several codes can
 * share one icon.
 */
package com.dradenor.suite.frontend.model.utils;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.view.model.common.icon.LanguageIcon;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LanguageIconUtil implements Serializable {

    /**
     * Keys are lowercase language_country codes; getIcon lowercases its input, so codes of any
     * case match.
     */
    private static final Map<String, LanguageIcon> icons = new ConcurrentHashMap<>();

    static {
        icons.put("ar_ae", LanguageIcon.ARABIC);
        icons.put("be_by", LanguageIcon.BELARUSIAN);
        icons.put("bg_bg", LanguageIcon.BULGARIAN);
        icons.put("cs_cz", LanguageIcon.CZECH);
        // Both Chinese variants share one icon.
        icons.put("zh_tw", LanguageIcon.CHINESE);
        icons.put("zh_cn", LanguageIcon.CHINESE);
        icons.put("da_dk", LanguageIcon.DANISH);
        icons.put("de_de", LanguageIcon.GERMAN);
        icons.put("nl_nl", LanguageIcon.DUTCH);
        // Most languages have a single language_country code here, for example en_us but not
        // en_gb, so any other regional code finds no icon.
        icons.put("en_us", LanguageIcon.ENGLISH);
        icons.put("fi_fi", LanguageIcon.FINNISH);
        icons.put("fr_fr", LanguageIcon.FRENCH);
        icons.put("he_il", LanguageIcon.HEBREW);
        icons.put("hu_hu", LanguageIcon.HUNGARIAN);
        icons.put("it_it", LanguageIcon.ITALIAN);
        icons.put("ja_jp", LanguageIcon.JAPANESE);
        icons.put("ko_kr", LanguageIcon.KOREAN);
        icons.put("no_no", LanguageIcon.NORWEGIAN);
        icons.put("pl_pl", LanguageIcon.POLISH);
        icons.put("pt_br", LanguageIcon.PORTUGUESE);
        icons.put("ru_ru", LanguageIcon.RUSSIAN);
        icons.put("sk_sk", LanguageIcon.SLOVAK);
        // Both sl_sl and sl_si map to Slovenian, so either form of the code finds the icon.
        icons.put("sl_sl", LanguageIcon.SLOVENIAN);
        icons.put("sl_si", LanguageIcon.SLOVENIAN);
        icons.put("es_es", LanguageIcon.SPANISH);
        icons.put("sv_se", LanguageIcon.SWEDISH);
        icons.put("tr_tr", LanguageIcon.TURKISH);
    }

    /**
     * Returns null for a null language, a null code, or a code that has no entry here.
     */
    public static LanguageIcon getIcon(Language language) {
        if (language != null) {
            String code = language.getCode();
            if (code != null) {
                // Only an exact language_country key matches. For example, "EN_US" becomes "en_us"
                // and finds ENGLISH, while "en" or "en-US" has no key and yields null.
                return icons.get(code.toLowerCase());
            }
        }
        return null;
    }
}
