/*
 * Receives the player's saved scenario. It sets Country.player to the country for the scenario's
 * region and passes both to subscribed listeners.
 */
package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import lanvinia.dispatch.Module;
import lanvinia.graphics.ui.GameStage;
import ahf.gdx.event.BiPredicateRegistry;
import ahf.gdx.event.Subscription;
import ahf.gdx.serial.DataReader;

import java.util.function.BiConsumer;

public final strictfp class CountryStateUpdate extends Module {
    /**
     * Subscriptions are tied to Channels.disposeSignal.
     */
    private final BiPredicateRegistry<Country, SavedScenario> countryStates = new BiPredicateRegistry<>(Channels.disposeSignal);
    
    @Override protected final void receive(final DataReader sr) {
        final SavedScenario scenario = GameAssets.getScenarios().readScenario(sr);
        // Country.player is reassigned before listeners run, so they already see the new player.
        final Country player = Country.player = GameApp.mapView.countryById(scenario.getRegion());
        // Disposed sync-trigger entries are pruned before the update is published.
        Dispatcher.syncTrigger.pruneDisposed();
        countryStates.publish(player, scenario);
    }
    
    public final Subscription addListener(final BiConsumer<Country, SavedScenario> listener) {
        // Listeners are registered against the GameStage instance.
        return countryStates.subscribeDirect(listener, GameStage.getInstance());
    }
}
