/*
 * Attack-order tool: a click either pursues a unit or attacks a country. The clicked target goes
 * through applyOrder, which caches the selected unit in the controller's unitCache before the base
 * tool runs, and canExecute and createAction then read that cache. A click yields hostile targets
 * from tiles, or from the country under the cursor. A single already-hostile target is attacked at
 * once; otherwise a popup lets the player choose. The cached unit is saved and loaded with save
 * and load.
 */
package ahf.lanvinia.graphics.input;

import ahf.lanvinia.country.Country;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.SelectionPopup;
import ahf.lanvinia.app.CursorType;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.ai.task.AttackEnemyTask;
import ahf.lanvinia.ai.task.DeclareWarTask;
import ahf.lanvinia.ai.task.PursueTask;
import ahf.lanvinia.ai.task.SequenceTask;
import ahf.lanvinia.ai.task.TargetTask;
import ahf.lanvinia.ai.task.UnitTask;
import ahf.lanvinia.map.MapView;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.d.direction.ExtendedDirection;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.math.Vector2;

import java.io.IOException;

import static app.lanvinia.GameApp.mapView;
import static app.lanvinia.GameApp.unitWorld;
import static app.lanvinia.GameApp.warPlanner;
import static ahf.lanvinia.graphics.palette.UiColor.TASK_ATTACK;
import static ahf.lanvinia.app.TextKey.attack;

final class AttackOrderController extends OrderTool {
    private CommandController owner;

    AttackOrderController(final CommandController owner, final CursorType callback) {
        super(owner, callback);
        this.owner = owner;
    }

    @Override
    public final void load(final DataReader d) {
        final int index;
        // Stored ids are shifted up by one so that 0 can mean "no unit"; a stored 5 restores unit
        // 4.
        if ((index = d.readVarInt(true)) > 0) {
            this.owner.unitCache.set(unitWorld.getUnit(index - 1));
        } else {
            this.owner.unitCache.set(null);
        }
    }

    @Override
    public final void save(final DataWriter s) throws IOException {
        final SteerableUnit unit;
        if ((unit = this.owner.unitCache.get()) == null) {
            s.writeVarint(0);
        } else {
            // Example: unit id 0 is written as 1, matching the minus one in load.
            s.writeVarint(unit.getUnitId() + 1);
        }
    }

    @Override
    public final boolean canExecute(final UnitOrder event) {
        final SteerableUnit unit;
        // A cached unit of another country is enough, even when the clicked territory itself would
        // be rejected.
        if ((unit = this.owner.unitCache.get()) != null && unit.getCountry().getIndex() != event.owner) {
            return true;
        }
        // Otherwise the order needs a territory that is neither the united nations nor the order's
        // own country.
        if (event.territory != Country.unitedNations && event.territory.getIndex() != event.owner) {
            return true;
        }
        return false;
    }

    @Override
    protected final boolean shouldClearSelection() {
        return false;
    }

    @Override
    protected final boolean applyOrder(final UnitOrder event) {
        // Caching the selection first lets canExecute and createAction, run later by the base
        // tool, choose pursuit of that unit.
        this.owner.unitCache.set(mapView.getInput()
                .getSelection()
                .getSelectedUnit());
        return super.applyOrder(event);
    }

    @Override
    public final UnitTask createAction(final UnitOrder event) {
        final SteerableUnit unit;
        if ((unit = this.owner.unitCache.get()) != null && unit.getCountry()
                .getIndex() != event.owner) {
            return new PursueTask(unit);
        }

        // Without a foreign unit, the order marks the target, declares war on the territory and
        // then attacks it, in that order.
        return new SequenceTask().add(
                new TargetTask(event.territory, event.position, UnitTask.NO_OP, TASK_ATTACK.getColor(),
                        "attack"),
                new DeclareWarTask(event.territory, true),
                new AttackEnemyTask(event.territory)
        );
    }

    @Override
    protected final boolean handleTouchUp(final int screenX, final int screenY) {
        SteerableUnit selectedUnit;
        // When the selected unit is not the player's, the click goes to the default tool handling
        // instead of target selection.
        if ((selectedUnit = mapView.getInput()
                .getSelection()
                .getSelectedUnit()) != null && !selectedUnit.getCountry()
                .isPlayer()) {
            return super.handleTouchUp(screenX, screenY);
        }

        // Tiles under the cursor are filtered by isValidTarget, so the player's own country and
        // the united nations never appear.
        OrderedSet<TargetSupplier> targets = MapInputController.findTiles(screenX, screenY, this::isValidTarget);
        if (targets.isEmpty()) {
            boolean found = false;
            final Country country = mapView.countryAt((float) screenX, (float) screenY);
            // No tile matched, so the country drawn at the screen point is tried instead.
            if (isValidTarget(country)) {
                final Vector2 vector = mapView.getCamera()
                        .unproject(screenX, screenY)
                        .cpy();
                MapView.wrapToMap(vector);
                Country tuile;
                // The wrapped world point may fall outside that country, so it is checked before
                // being used as the target position.
                if ((tuile = mapView.countryAtVector(vector)) == country) {
                    targets.add(new TargetSupplier(country, vector));
                    found = true;
                } else {
                    // Look for a neighbouring point inside the country, else use its center
                    for (final ExtendedDirection d : ExtendedDirection.VALUES) {
                        // The shared touchPoint holds each probe one direction step away from the
                        // original point; the first probe inside the country wins.
                        touchPoint.set(vector)
                                .add(d.getDx(), d.getDy());
                        MapView.wrapToMap(touchPoint);
                        if ((tuile = mapView.countryAtVector(touchPoint)) == country) {
                            vector.set(touchPoint);
                            targets.add(new TargetSupplier(country, vector));
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        vector.set(country.getCenter());
                        targets.add(new TargetSupplier(country, vector));
                        found = true;
                    }
                }
            }
            // Neither tiles nor a country were found, so the tool is cancelled and the click is
            // still consumed.
            if (!found) {
                cancel();
                return true;
            }
        }

        // Only a single target already hostile to the player skips the popup, so attacking a
        // non-hostile country always asks first.
        if (targets.size() == 1 && Country.player.isHostile(targets.first().getCountry())) {
            attackTarget(targets.first());
            return true;
        }

        final SelectionPopup<TargetSupplier> popup =
                new SelectionPopup<>(attack, targets, this::attackTarget);
        popup.show(GameStage.getInstance());
        return true;
    }

    protected final boolean isValidTarget(Country country) {
        return country != null && !country.isUnitedNations() && !country.isPlayer();
    }

    /**
     * Builds the order from the chosen target's country and point; shared by the direct path and
     * the popup callback.
     */
    protected final void attackTarget(TargetSupplier target) {
        final UnitOrder event = new UnitOrder();
        event.territory = target.getCountry();
        event.position = target.getPoint();
        applyOrder(event);
    }
}
