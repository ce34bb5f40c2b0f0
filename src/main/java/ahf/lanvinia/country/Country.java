/*
 * Holds one country's identity, saved state and per-country subsystems, plus the static player and
 * UN references the game compares against. The reader constructor builds a country from save data
 * and marks it active when its selected cell layer has cells. tick then advances recruitment and
 * the economy each turn until defeat clears active. Equality and hashing use only the byte index,
 * so isSameAs, isPlayer and isUnitedNations all compare indices. The relation tests split the
 * opinion from GameApp.relations into hostile, wary, friendly and allied bands.
 */
package ahf.lanvinia.country;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.AiController;
import ahf.lanvinia.ai.Ideology;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.MatchState;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.TextKey;
import lanvinia.dispatch.Channels;
import ahf.lanvinia.engine.DefeatReason;
import ahf.lanvinia.army.RecruitManager;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitRegistry;
import ahf.lanvinia.conquest.CountryConquestState;
import ahf.lanvinia.sight.SightIndex;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.NewsTicker;
import ahf.lanvinia.map.CellLayers;
import ahf.lanvinia.map.InfluenceList;
import ahf.lanvinia.map.MapView;
import ahf.lanvinia.stat.CachedValue;
import ahf.lanvinia.tech.TechTree;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.collect.SynchronizedIndexedList;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.io.IOException;

public strictfp class Country {

	/**
	 * While this is null, isPlayer is false for every country.
	 */
	public static Country player;

	/**
	 * Created by initUnitedNations; every relation test returns false for it.
	 */
	public static Country unitedNations;

	/**
	 * Byte index used for serialisation, hashing and equality; the UN's is -1.
	 */
	private byte index;
	
	private String name;
	
	private Vector2 center;
	
	private String displayName;
	
	private Culture culture;

	private Drawable flag;
	
	/**
	 * Its cached value is the diplomacy figure that DeterrenceMetric and ThreatMetric both branch
	 * on at 0.5.
	 */
	private CachedValue diplomacy = new CachedValue(this);
	
	private TechTree techTree;
	private CountryEconomy economy = new CountryEconomy(this);
	private RecruitManager recruitment = new RecruitManager(this);
	private CountryConquestState conquestState = new CountryConquestState(this);
	private UnitRegistry unitRegistry = new UnitRegistry(this);
	private SightIndex sight = new SightIndex(this);
	private CellLayers layers;
	
	private AiController ai;
	/**
	 * Claim and ownership maps that OccupyAction, ConquerAction and
	 * ProvinceControl.transferProvince update.
	 */
	private ProvinceControl control = new ProvinceControl();

	private CountryMetrics metrics = new CountryMetrics(this);
	private RankIndices stats = new RankIndices();
	private InfluenceList cells = new InfluenceList();
	
	private boolean active;

	/**
	 * The metric classes read both lists by index, and defeat edits them from both sides.
	 */
	private OrderedSet<Country> allies = new SynchronizedIndexedList<>();
	private OrderedSet<Country> rivals = new SynchronizedIndexedList<>();

	/**
	 * Used only by initUnitedNations. The index is set to -1 whatever the argument, no AI
	 * controller is created, and the display name falls back to the raw name when the lookup
	 * throws or returns null.
	 */
	private Country(byte index, String name) {
		this.index = -1;
		this.name = name;
		this.culture = Culture.WESTERN;
		this.techTree = new TechTree(this);
		this.center = new Vector2();
		this.active = false;
		try {
			try {
				displayName = Language.getMapBundle().get(name);
			} catch (Throwable e) {
				displayName = name;
			}
			if (displayName == null)
				displayName = name;
			// Headless runs do no skin lookup, so the flag stays null there.
			if (!GameApp.isHeadless()) {
				try {
					flag = GameAssets.getSkin().getDrawable(this.name);
				} catch (Exception e) {
					Gdx.app.error("COUNTRY", "Unable to find flag for " + name, e);
				}
			}
		} catch (Exception e) {
		}
		layers = new CellLayers(this);
		techTree = new TechTree(this);
	}

	/**
	 * Reads in the order write() emits: name, culture ordinal, layers, center x and y,
	 * economy, AI weights. Change both together.
	 */
	public Country(byte index, DataReader reader) {
		this.index = index;
		name = reader.readUtfString();
		try {
			displayName = Language.getMapBundle().get(name);
		} catch (Throwable e) {
			displayName = name;
		}
		// Culture is stored by ordinal, so reordering Culture's constants changes how saves are
		// read.
		culture = Culture.fromIndex(reader.readVarInt(true));
		layers = new CellLayers(reader, this);
		// A country whose saved layer holds no cells starts inactive and is skipped by tick.
		active = layers.getSelected().notEmpty();
		center = new Vector2(reader.readFloat(), reader.readFloat());
		economy.readState(reader);
		ai = new AiController(reader, this);
		techTree = new TechTree(this);
		// Headless runs return before the skin lookup, leaving flag null.
		if (GameApp.isHeadless())
			return;
		try {
			flag = GameAssets.getSkin().getDrawable(name);
		} catch (Exception e) {
			Gdx.app.error("COUNTRY", "Unable to find flag for " + name, e);
		}
	}

	public static void initUnitedNations() {
		unitedNations = new Country((byte) -1, "UN");
	}

	/**
	 * Only the selected cell layer is saved, and it is the layer the reader constructor derives
	 * active from.
	 */
	public final void write(DataWriter writer) throws IOException {
		writer.writeString(name);
		writer.writeVarint(culture.ordinal());
		layers.writeSelected(writer);
		writer.writeFloat(center.x);
		writer.writeFloat(center.y);
		economy.writeState(writer);
		ai.writeWeights(writer);
	}

	/**
	 * Inactive countries do nothing; otherwise the recruitment queue moves forward one step before
	 * the economy updates.
	 */
	public final void tick() {
		if (!isActive())
			return;
		recruitment.getQueue().advance(1);
		economy.update();
	}

	public final CellLayers getLayers() {
		return layers;
	}
	
	public final byte getIndex() {
		return index;
	}

	public final int getArrayIndex() {
		return MapView.toIndex(index);
	}

	public final String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}
	
	public final Drawable getFlag() {
		return flag;
	}

	public final Culture getCulture() {
		return culture;
	}
	
	public final double getPopulation() {
		return economy.getPopulation();
	}
	
	public final Vector2 getCenter() {
		return center;
	}

	public final CachedValue getDiplomacy() {
		return diplomacy;
	}
	
	public final RecruitManager getRecruitment() {
		return recruitment;
	}

	public final TechTree getTechTree() {
		return techTree;
	}
	
	public final UnitRegistry getUnitRegistry() {
		return unitRegistry;
	}
	
	public final SightIndex getSight() {
		return sight;
	}
	
	public final CountryConquestState getConquestState() {
		return conquestState;
	}

	public final CountryEconomy getEconomy() {
		return economy;
	}
	
	public final RankIndices getStats() {
		return stats;
	}
	
	public final InfluenceList getCells() {
		return cells;
	}
	
	public final CountryMetrics getMetrics() {
		return metrics;
	}
	
	public final ProvinceControl getControl() {
		return control;
	}
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Runs once, because later calls fail the active check and return at once. Units are
	 * deactivated and the removal is published before relations are cut. Each rival and ally then
	 * drops this country from its own set before this country's sets are cleared, so no list is
	 * edited while it is being iterated.
	 */
	public final void defeat() {
		if (!isActive())
			return;
		active = false;
		for (SteerableUnit unit : unitRegistry.getUnits())
			unit.deactivate();
		Channels.countryRemoved.publish(this);
		NewsTicker.showNews(TextKey.COUNTRY_DEFEATED.format(this));
		for (Country rival : rivals)
			rival.rivals.remove(this);
		rivals.clear();
		for (Country ally : allies)
			ally.allies.remove(this);
		allies.clear();
		// For a non-player the work ends here. For the player, a game with a blackbox and a screen
		// shows a confirm dialog that unloads the game; otherwise engine.defeat is called with the
		// UN and DEFEAT_COLLAPSED.
		if (!isPlayer())
			return;
		if (GameApp.gameInfo.hasBlackbox() && !GameApp.isHeadless())
			GameStage.showConfirm(TextKey.defeat, TextKey.warnDefeated, GameApp::unloadGame);
		else
			GameApp.engine.defeat(unitedNations, DefeatReason.DEFEAT_COLLAPSED);
	}
	
	/**
	 * Compares by index, so any Country holding the player's index counts as the player.
	 */
	public final boolean isPlayer() {
		return player != null && isSameAs(player);
	}

	public final boolean isPlayerOrControlled() {
		return isPlayer() || isOccupied();
	}

	/**
	 * The player's paths are expanded and smoothed whole when planned, since they are drawn;
	 * other countries expand each stretch only when their units reach it.
	 */
	public final boolean usesEagerPathing() {
		return isPlayer();
	}

	public final boolean isUnitedNations() {
		return isSameAs(unitedNations);
	}
	
	/**
	 * True only when a scenario and its match state both exist and the match state holds a
	 * relation for this country.
	 */
	private boolean isOccupied() {
		SavedScenario scenario;
		if ((scenario = GameApp.gameInfo) == null)
			return false;
		MatchState matchState;
		if ((matchState = scenario.getMatchState()) == null)
			return false;
		return matchState.getRelation(this) != null;
	}

	/**
	 * The opinion bands are: 25 or less hostile, above 25 up to 50 wary, above 50 and below 75
	 * friendly, 75 or more allied. So exactly 50 is wary and exactly 75 is allied. Each test is
	 * false for null, the UN and this country itself.
	 */
	public final boolean isAllied(Country other) {
		return other != null && !other.isUnitedNations() && !other.isSameAs(this)
				&& GameApp.relations.getRelation(this, other) >= 75;
	}

	public final boolean isFriendly(Country other) {
		if (other == null || other.isUnitedNations() || other.isSameAs(this))
			return false;
		float opinion = GameApp.relations.getRelation(this, other);
		return opinion > 50 && opinion < 75;
	}

	public final boolean isWary(Country other) {
		if (other == null || other.isUnitedNations() || other.isSameAs(this))
			return false;
		float opinion = GameApp.relations.getRelation(this, other);
		return opinion > 25 && opinion <= 50;
	}

	public final boolean isHostile(Country other) {
		return other != null && !other.isUnitedNations() && !other.isSameAs(this)
				&& GameApp.relations.getRelation(this, other) <= 25;
	}

	public final Ideology getIdeology() {
		return ai.getIdeology();
	}
	
	public final AiController getAi() {
		return ai;
	}
	
	public final OrderedSet<Country> getAllies() {
		return allies;
	}

	public final OrderedSet<Country> getRivals() {
		return rivals;
	}

	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * The index doubles as the hash, which matches equals comparing only the index.
	 */
	@Override
	public int hashCode() {
		return index;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || !(o instanceof Country))
			return false;
		Country c = (Country) o;
		return index == c.index;
	}

	/**
	 * Like equals but typed; null gives false.
	 */
	public final boolean isSameAs(Country c) {
		return c != null && index == c.index;
	}
}
