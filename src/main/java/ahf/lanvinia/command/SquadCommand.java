package ahf.lanvinia.command;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.RefreshingValueModule;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.graphics.input.OrderExecutor;
import ahf.lanvinia.graphics.input.UnitOrder;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.UiFlags;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.NodeRoot;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.util.function.BiConsumer;

/**
 * Sends commands issued to a player's squads.
 *
 * @see SteerableUnit
 */
public final strictfp class SquadCommand extends RefreshingValueModule<BiConsumer<OrderExecutor, UnitOrder>> {

    public SquadCommand() {
        GameApp.runWhenCreated(() -> Channels.clearSignal.subscribeDirect(squads::clear));
    }


    /** Squads that can be addressed by commands. */
    private final OrderedSet<OrderExecutor> squads = new OrderedSet<>();


    /** Adds a squad to the list of allowed squads. */
    public void addSquad(OrderExecutor squad) {
        squads.add(squad);
    }


    /** Updates the squad using the given command. */
    public void dispatch(OrderExecutor squad, UnitOrder command) {
        value.accept(squad, command);
    }


    /* RECEIVE */

    @Override @SuppressWarnings("MethodOnlyUsedFromInnerClass")
    public void receive(DataReader stream) {

        // search for the issuing player
        byte id = stream.readByte();
        Country target = GameApp.mapView.countryById(id);

        // the issuing country must be a player
        if(!target.isPlayerOrControlled()) {
            Gdx.app.error("SQUAD COMMANDS", "Command received from a non player " +
                    "country: " + target.getName());
            return;
        }

        // the issuing country must not be defeated
        if(!target.isActive()) {
            Gdx.app.error("SQUAD COMMANDS", "Command received from an already defeated" +
                    " country: " + target.getName());
            return;
        }

        // search for the target squad
        int squadIndex;

        // the command must be assigned to a real squad
        if((squadIndex = stream.readVarInt(true)) >= squads.size() ||
                squadIndex < 0) {
            Gdx.app.error("SQUAD COMMANDS", "Invalid command index (" + squadIndex + ") for country " + target.getName());
            return;
        }

        // read the squad state
        OrderExecutor squad = squads.get(squadIndex);

        Gdx.app.debug(String.format("%s", target.getName()), squad.toString());
        squad.load(stream);

        // read the command target
        UnitOrder command = new UnitOrder(stream, id);

        // apply the command
        squad.execute(id, command);
    }


    /* BUILD */

    @Override
    protected BiConsumer<OrderExecutor, UnitOrder> loadCloud() {
        return (squad, command) -> {

            // the command must move units
            if(command.getUnits() == null) {
                Gdx.app.error("SQUAD COMMANDS", "Missing squads");
                return;
            }

            // player squads must be under the player's control
            for(SteerableUnit u : command.getUnits()) {
                boolean showGrid = UiFlags.showGrid;
                if(!u.getCountry().isPlayer()) {
                    Gdx.app.error("SQUAD COMMANDS", "Invalid squad for a player command: " + u);
                    return;
                }
            }

            try {
                NodeRoot tree = new NodeRoot();
                squad.save(tree);

                transmitMessage(e -> {
                    e.writeByte(Country.player.getIndex());
                    e.writeVarint(squads.indexOf(squad));
                    tree.getNode().writeTo(e);
                    command.write(e);
                });
            } catch(IOException ex) {
                GameStage.showError(ServerErrorCode.UNABLE_TO_CONNECT);
            }
        };
    }

    @Override
    protected BiConsumer<OrderExecutor, UnitOrder> buildMessage() {
        return (squad, command) -> squad.execute(Country.player.getIndex(), command);
    }

    @Override
    protected BiConsumer<OrderExecutor, UnitOrder> loadGuest() {
        return (squad, command) -> {};
    }
}
