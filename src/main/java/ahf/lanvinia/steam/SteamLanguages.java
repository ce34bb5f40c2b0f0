/*
 * Maps Steam language tags to the game's Language values, where several tags can select one
 * language: spanish and latam both give Spanish, and portuguese and brazilian both give
 * Portuguese.
 */
package ahf.lanvinia.steam;

import ahf.lanvinia.app.Language;

import com.badlogic.gdx.utils.ObjectSet;

import java.util.EnumMap;
import java.util.Map;

public final strictfp class SteamLanguages {

	private static final EnumMap<Language, ObjectSet<String>> languageTags;

	static {

		languageTags = new EnumMap<>(Language.class);

		languageTags.put(Language.English, ObjectSet.with("english"));
		languageTags.put(Language.Spanish, ObjectSet.with("spanish", "latam"));
		languageTags.put(Language.Chinese, ObjectSet.with("schinese"));
		languageTags.put(Language.Russian, ObjectSet.with("russian"));
		languageTags.put(Language.Portuguese, ObjectSet.with("portuguese", "brazilian"));
		languageTags.put(Language.German, ObjectSet.with("german"));
		languageTags.put(Language.French, ObjectSet.with("french"));
		languageTags.put(Language.Japanese, ObjectSet.with("japanese"));
		languageTags.put(Language.Turkish, ObjectSet.with("turkish"));
	}

	/**
	 * Scans the EnumMap in Language declaration order and returns the language whose tag set holds
	 * the tag by exact, case-sensitive match. An unlisted tag, or a Language with no entry, gives
	 * null.
	 */
	public static Language findLanguage(String tag) {

		for (Map.Entry<Language, ObjectSet<String>> tags : languageTags.entrySet())
			if (tags.getValue().contains(tag))
				return tags.getKey();

		return null;
	}
}
