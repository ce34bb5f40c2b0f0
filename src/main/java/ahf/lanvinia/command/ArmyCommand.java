package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.RefreshingValueModule;
import ahf.gdx.action.Cost;
import ahf.gdx.serial.DataReader;

import java.util.function.Consumer;

/**
 * Sends the army cost chosen by the player.
 * Received costs are applied to the armies of the issuing country.
 */
public final strictfp class ArmyCommand extends RefreshingValueModule<Consumer<Cost>> {

    /** Updates the cost of the player's army. */
    public void accept(Cost cost) { value.accept(cost); }


    /** Sets the army cost of the target country. */
    private static void sendTo(Country target, Cost cost) {
        target.getRecruitment().recruit(cost);
    }


    /* RECEIVE */

    @Override @SuppressWarnings("MethodOnlyUsedFromInnerClass")
    public void receive(DataReader stream) {
        sendTo(GameApp.mapView.countryById(stream.readByte()),
               new Cost(stream));
    }


    /* BUILD */

    @Override
    protected Consumer<Cost> loadCloud() {
        return cost -> transmitMessage(e -> {
            e.writeByte(Country.player.getIndex());
            cost.write(e);
        });
    }

    @Override
    protected Consumer<Cost> buildMessage() {
        return cost -> sendTo(Country.player, cost);
    }

    @Override
    protected Consumer<Cost> loadGuest() {
        return cost -> {};
    }
}
