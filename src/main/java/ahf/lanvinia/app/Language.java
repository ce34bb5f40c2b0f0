/*
 * Enumerates the supported display languages, each tied to a country code used as its icon name, a
 * language tag and a Script. Applying a language loads eight translation bundles for its locale
 * from the i18n directory. It then pushes the translations into TextKey and ServerErrorCode,
 * refreshes shortcut categories, and hands the locale and UI bundle to VisUI; other code reads the
 * bundles through the static getters. overrideDefaultLocale has to run before detect, because
 * detect reads the saved system locale whenever the platform gives no language.
 */
package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import ahf.lanvinia.graphics.input.keys.ShortcutCategory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.Locales;

import java.util.Locale;

public strictfp enum Language {

    English("GBR", "en", Script.Latn),
    Spanish("ESP", "es", Script.Latn),
    Chinese("CHN", "zh", Script.Hans),
    Russian("RUS", "ru", Script.Cyrl),
    Portuguese("PRT", "pt", Script.Latn),
    German("DEU", "de", Script.Latn),
    French("FRA", "fr", Script.Latn),
    Japanese("JPN", "ja", Script.Jpan),
    Turkish("TUR", "tr", Script.Latn);

    /**
     * Cached copy of values(), so detect does not clone the constants array on every call.
     */
    private static Language[] languages = values();
    public static final Language defaultLanguage = English;

    private static Locale systemLocale;
    /**
     * Null until the first apply, and toString reads its locale, so display names need a language
     * applied first.
     */
    private static Language current;

    private static I18NBundle uiBundle;
    private static I18NBundle mapBundle;
    private static I18NBundle unitBundle;
    private static I18NBundle techBundle;
    private static I18NBundle eventBundle;
    private static I18NBundle exceptionBundle;
    private static I18NBundle helpBundle;
    private static I18NBundle optionsBundle;

    public static Locale getSystemLocale() {
        return systemLocale;
    }

    private Locale locale;
    private String languageCode;
    private String countryCode;
    private Script script;

    String displayName;

    Language(String countryCode, String languageCode, Script script) {
        // Built from the bare language tag, such as "zh", with no region; the country code is
        // never part of the locale.
        this.locale = Locale.forLanguageTag(languageCode);
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.script = script;
    }

    public final String getLanguageCode() {
        return languageCode;
    }

    public final Drawable getIcon() {
        return GameAssets.getSkin().getDrawable(countryCode);
    }

    public final Script getScript() {
        return script;
    }

    @Override
    public final String toString() {
        // Names this language in the currently applied one: German shows as "Deutsch" while German
        // is current and as "German" while English is.
        return locale.getDisplayLanguage(current.locale);
    }

    public final void apply() {
        // Applying the language that is already current does nothing, so the bundles are not
        // reloaded.
        if (current != this) {
            current = this;

            uiBundle = I18NBundle.createBundle(GameAssets.i18nDir.child("UI/ui"), locale);
            mapBundle = I18NBundle.createBundle(GameAssets.i18nDir.child("Map/map"), locale);
            unitBundle = I18NBundle.createBundle(GameAssets.i18nDir.child("Unit/unit"), locale);
            techBundle = I18NBundle.createBundle(GameAssets.i18nDir.child("Tech/tech"), locale);
            eventBundle = I18NBundle.createBundle(GameAssets.i18nDir.child("Event/event"), locale);
            exceptionBundle = I18NBundle.createBundle(GameAssets.i18nDir.child("Exception/exception"), locale);
            helpBundle = I18NBundle.createBundle(GameAssets.i18nDir.child("Help/help"), locale);
            optionsBundle = I18NBundle.createBundle(GameAssets.i18nDir.child("Options/options"), locale);

            // Each TextKey is looked up in the UI bundle under its constant name, and each server
            // error in the exception bundle the same way.
            for (TextKey key: TextKey.values()) {
                key.setTranslation(uiBundle.get(key.name()));
            }
            for (ServerErrorCode error: ServerErrorCode.values()) {
                error.setMessage(exceptionBundle.get(error.name()));
            }

            // Shortcut labels and VisUI's own texts are refreshed only after the new bundles are
            // in place.
            ShortcutCategory.refreshAll();
            Locales.setLocale(locale);
            Locales.setCommonBundle(uiBundle);
        }
    }

    public static I18NBundle getUiBundle() {
        return uiBundle;
    }

    public static I18NBundle getMapBundle() {
        return mapBundle;
    }

    public static I18NBundle getUnitBundle() {
        return unitBundle;
    }

    public static I18NBundle getTechBundle() {
        return techBundle;
    }

    public static I18NBundle getEventBundle() {
        return eventBundle;
    }

    public static I18NBundle getHelpBundle() {
        return helpBundle;
    }

    public static I18NBundle getOptionsBundle() {
        return optionsBundle;
    }

    /**
     * Saves the JVM default locale only on the first call and then forces Locale.ROOT, so later
     * calls keep the real system locale for detect.
     */
    public static void overrideDefaultLocale() {
        if (systemLocale == null) {
            systemLocale = Locale.getDefault();
        }
        Locale.setDefault(Locale.ROOT);
    }

    public static Language detect() {
        // A language chosen by the platform wins. Otherwise the first entry whose code equals the
        // system locale's language is used, so "pt_BR" matches Portuguese, and with no match
        // English is returned.
        Language language = GameApp.platform.getLanguage();
        if (language == null) {
            for (Language supported: languages) {
                if (supported.languageCode.equals(systemLocale.getLanguage())) {
                    language = supported;
                    break;
                }
            }
        }
        return language != null ? language : Language.defaultLanguage;
    }
}
