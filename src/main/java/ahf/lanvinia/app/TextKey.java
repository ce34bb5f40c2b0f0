/*
 * Lists the keys of the UI translation bundle. Each constant shows its own name until a
 * translation is set, and format substitutes numbered arguments into that text. formatPattern
 * parses {n} placeholders, turns {{ into a literal brace, and builds the result in a reusable
 * per-thread builder.
 */
package ahf.lanvinia.app;

import ahf.gdx.collect.SuppliedThreadLocal;

public strictfp enum TextKey {

	yes,
	no,
	ok,
	apply,
	save,
	cancel,
	restore,
	restoreDefaults,
	load,
	replay,
	delete,
	clear,
	error,
	execute,
	confirm,
	not_available,
	audio,
	score,
	global,
	noAchievementResults,
	search,
	difficulty,
	any,

	VERY_EASY,
	EASY,
	HARD,
	EXPERT,
	LEGEND,

	newGame,
	exit,
	exitConfirm,
	leaveGameConfirm,
	warning,
	loadGame,
	playGame,
	options,
	custom,
	tutorial,
	leaderboards,
	loading,

	singlePlayer,
	welcome,
	warnTutorial,

	username,
	email,
	password,
	repeatPassword,
	login,
	register,
	loginAlt,
	registerAlt,
	signOut,

	day,
	created,
	saved,
	replayFinished,

	multiplayer,
	activeGames,
	loadOnline,
	bid,
	bids,
	buyShares,
	shares,
	shareholders,
	wait,
	waitingPlayers,
	countdown,
	warnOnlineQuit,

	influenceSpent,
	soldOut,

	text,
	language,
	textFont,
	titleFont,
	fontScale,
	fontColor,

	sound,
	mute,
	volume,
	musicVol,
	effectsVol,

	uiStyle,
	uiDefault,
	uiPlayer,
	uiAlly,
	uiNeutral,
	uiEnemy,
	
	screen,
	fullscreen,
	windowSize,
	uiScale,
	keybindings,
	map,
	customGames,
	showNotifications,

	chooseCountry,
	chooseThisCountry,
	victory,
	defeat,
	countryVictory,
	newRecord,
	warnDefeated,

	display,
	BREAKING_NEWS,
	develop,
	R_D,
	tech_not_available,
	recruit,
	recruit_troops,
	unit_not_available,
	too_many_squads,

	budget,
	annualBudget,
	exchangeRate,
	socialSpending,
	researchFunding,
	militaryFunding,
	liquidityFund,
	totalExpenditure,
	ranking,
	name,
	gdp_growth,
	population_growth,
	military,
	world,
	progress,

	overview_tab,
	troops_tab,
	diplomacy_tab,
	actions_tab,
	overall,

	gdp,
	annual_gdp_growth,
	population,
	annual_population_growth,
	area,
	GDP_per_capita,
	military_power,

	diplomacy,
	no_troops,
	selection,
	multiple,
	all,
	goTo,
	patrol,
	attack,
	defend,
	retreat,
	bestRelations,
	worstRelations,
	not_enough_liquidity,
	at_war,
	already_at_war,
	not_at_war,
	no_commercial_relations,
	no_diplomatic_relations,
	declare_war_bn,
	already_allied,
	alliance_treaty_bn,
	peace_treaty_offer,
	peace_treaty_bn,
	not_enough_research,

	location,
	loyalty,

	slope,
	landCover,

	congratulations,
	tutorialCompleted,
	COUNTRY_DEFEATED,
	INVADED,
	NUCLEAR_BOMB_DROPPED;

	/**
	 * Starts as the constant name so an untranslated key still shows text; setTranslation keeps
	 * the current text when given null.
	 */
	private String translated = name();

	protected final void setTranslation(String translation) {
		if (translation != null) {
			translated = translation;
		}
	}

	@Override
	public final String toString() {
		return translated;
	}

	public final String format(Object... args) {
		return formatPattern(toString(), args);
	}

	/**
	 * One builder per thread, cleared at the start of each call, so concurrent format calls never
	 * share a buffer.
	 */
	private static SuppliedThreadLocal<com.badlogic.gdx.utils.StringBuilder> builderPool =
		new SuppliedThreadLocal<>(com.badlogic.gdx.utils.StringBuilder::new);

	private static String formatPattern(String pattern, Object... args) {
		com.badlogic.gdx.utils.StringBuilder builder = builderPool.get();
		builder.setLength(0);

		boolean hasBraces = false;
		// -1 means outside a placeholder; 0 or more is the index parsed so far.
		int argIndex = -1;

		for (int idx = 0, length = pattern.length(); idx < length; idx++) {
			char c = pattern.charAt(idx);

			if (argIndex < 0) {
				if (c == '{') {
					hasBraces = true;
					// A doubled {{ emits one brace and skips the second; a lone } outside a
					// placeholder is copied as is.
					if (idx + 1 < length && pattern.charAt(idx + 1) == '{') {
						builder.append(c);
						idx++;
					} else {
						argIndex = 0;
					}
				} else {
					builder.append(c);
				}
			} else if (c == '}') {
				if (argIndex >= args.length) {
					throw new IllegalArgumentException("Argument index out of bounds: " + argIndex);
				} else if (pattern.charAt(idx - 1) == '{') {
					throw new IllegalArgumentException("Missing argument index after a left curly brace");
				}
				if (args[argIndex] == null) {
					builder.append("null");
				} else {
					builder.append(args[argIndex].toString());
				}
				argIndex = -1;
			} else if (c >= '0' && c <= '9') {
				// Digits build the index in base 10, so "{12}" reads 1 and then 12.
				argIndex = argIndex * 10 + (c - '0');
			} else {
				throw new IllegalArgumentException("Unexpected '" + c + "' while parsing argument index");
			}
		}

		// A placeholder left open at the end, such as "a {0", is an error.
		if (argIndex >= 0) {
			throw new IllegalArgumentException("Unmatched braces in the pattern.");
		} else if (hasBraces) {
			return builder.toString();
		} else {
			// Without braces the original pattern is returned rather than a copy from the builder.
			return pattern;
		}
	}
}
