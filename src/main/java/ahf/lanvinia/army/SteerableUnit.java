/*
 * Represents one unit on the map. An Army holds the unit's troops and owning country, a UnitMover
 * holds its position and planned path, and a UnitTask chain decides how it steers. update() and
 * UnitMover.updateMovement register the unit with the map's effect manager while its fades are
 * shown. update(float) then advances movement and every animation by delta, and draw renders the
 * unit through the squad renderer. Splitting, merging and serialization work on the Army, while
 * hashing and equality rest on the unit id alone. Most Steerable methods return fixed values, but
 * gdx-ai behaviours can still read position, velocity and radius.
 */
package ahf.lanvinia.army;

import app.graph.steer.SteeringSource;
import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.conquest.Engagement;
import ahf.lanvinia.conquest.FlowSpreader;
import ahf.lanvinia.sight.SquadVision;
import ahf.lanvinia.ai.task.UnitTask;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.graphics.weapon.Effect;
import ahf.gdx.action.FadeAction;
import ahf.gdx.action.ValueTweenAction;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;

public strictfp class SteerableUnit implements SteeringSource, Effect, Steerable<Vector2>, Comparable {
    private final int unitId;
    /**
     * Troop roster behind this unit; it supplies counts, speeds and combat totals, and its
     * getContext country is the owner used by most checks here.
     */
    Army steerState;
    /**
     * Current task; it starts as UnitTask.NO_OP, and within this class it changes only through
     * switchBehavior, which ignores a null replacement.
     */
    UnitTask behavior;
    /**
     * Task queued by setPendingBehavior; clearBehaviors installs it and then drops it, and a null
     * value leaves the current task in place.
     */
    private UnitTask pendingBehavior;
    private final SquadVision perception;
    private final UnitMover mover;
    private boolean active;
    /**
     * True while the unit is registered with the effect manager; the check before addEffect stops
     * a second registration, and update(float) clears it once either fade is hidden.
     */
    boolean scheduled;
    /**
     * Units this one is engaged with; any entry halves movement in UnitMover.steer and makes
     * isNearPoint false.
     */
    private final ObjectMap<SteerableUnit, Engagement> neighbors;
    private FlowSpreader action;
    /**
     * Territory id under the steering target, which steer reads as the previous terrain for the
     * next step's cost; it starts as the owning country's index.
     */
    byte terrainType;
    /**
     * Movement fade: update() plays it forward and cancelMovement plays it backward; drawing alpha
     * takes the smaller of this and stopFade.
     */
    final FadeAction walkFade = new FadeAction(1.0f, Interpolation.fade);
    /**
     * Fades toward zero when the unit rests at its own country's centre; both this and walkFade
     * must be shown for the unit to stay scheduled.
     */
    final FadeAction stopFade = new FadeAction(1.0f, Interpolation.fade);
    private final FadeAction jumpAnim = new FadeAction(0.5f, Interpolation.elastic);
    /** Set by startJumpAnim, cleared by stopJumpAnim. */
    private volatile boolean selected;
    private final FadeAction shakeAnim = new FadeAction(0.3f, Interpolation.fade);
    /**
     * Restarted by resetAnimation with the engine progress as its duration; getTimerProgress reads
     * its value.
     */
    private final FloatAction timer = new FloatAction();
    private final FadeAction turnAnim = new FadeAction(1.0f, Interpolation.fade);
    /**
     * Tweens the size factor applied to the drawn width and height; setSpeedScale changes its
     * target.
     */
    private final ValueTweenAction speedLerp = new ValueTweenAction(0.0f, 1.0f, Interpolation.fade);

    public SteerableUnit(final Army army, final float x, final float y, final int id) {
        // neighbors and steerState must be assigned before the mover is built, because the
        // UnitMover constructor calls isNearPoint, which reads both.
        this.neighbors = new ObjectMap<>(8);
        this.behavior = UnitTask.NO_OP;
        this.steerState = army;
        this.unitId = id;
        this.active = true;
        this.mover = new UnitMover(this, x, y);
        this.perception = new SquadVision(this);
        this.terrainType = this.steerState.getContext().getIndex();
    }

    public SteerableUnit(final DataReader buffer) {
        // Java evaluates these arguments left to right, so the army, x, y and id are read in the
        // same sequence that writeState writes them.
        this(new Army(buffer), buffer.readFloat(), buffer.readFloat(), buffer.readVarInt(true));
    }

    public final void writeState(final DataWriter buffer) throws IOException {
        this.steerState.write(buffer);
        buffer.writeVector2(this.mover.getPosition());
        buffer.writeVarint(this.unitId);
    }

    public int getUnitId() {
        return this.unitId;
    }

    public final void deactivate() {
        this.active = false;
    }

    /**
     * Empties the unit: it becomes inactive, its army and neighbor map are cleared, any flow is
     * marked finished, movement is cancelled, and the task falls back to NO_OP before vision is
     * refreshed.
     */
    public final void reset() {
        this.active = false;
        this.steerState.clear();
        this.neighbors.clear();
        this.setAction((FlowSpreader)null);
        this.cancelMovement();
        this.switchBehavior(this.behavior, UnitTask.NO_OP);
        this.perception.refreshState();
    }

    /**
     * Moves the other unit's troops into this army through absorb and marks the other unit
     * inactive.
     */
    public final void copyFrom(final SteerableUnit other) {
        this.steerState.absorb(other.steerState);
        other.active = false;
    }

    // Splits the given fraction of each unit type off into a new unit; returns this unit if nothing would be left behind.
    public final SteerableUnit moveTo(final float[] percent) {
        // percent needs one fraction per troop type, matching the length of the army's count
        // array.
        if (percent.length != this.steerState.getCounts().length) {
            throw new RuntimeException();
        }
        // When every type keeps its full count after rounding, the whole unit would move, so it is
        // returned unchanged instead of being split.
        if (this.isAligned(percent)) {
            return this;
        }
        // Nothing is split when every fraction rounds to zero troops or when the owning country is
        // inactive.
        if (this.isClear(percent) || !this.steerState.getContext().isActive()) {
            return null;
        }
        final Army subset = this.steerState.split(percent);
        if (subset.isEmpty()) {
            return null;
        }
        // An emptied unit is deactivated, and a unit that still has troops is published on
        // Channels.unitSplit.
        if (this.steerState.isEmpty()) {
            this.active = false;
        }
        else {
            Channels.unitSplit.publish(this);
        }
        // The split-off army spawns as a new unit at this unit's logical position, not at its
        // render position.
        return GameApp.unitWorld.spawn(subset, this.mover.getPosition().x, this.mover.getPosition().y);
    }

    /**
     * True when each fraction below 1 still rounds to the full count, so no troops would stay
     * behind; fractions of 1 or more are skipped. For example, 3 troops at 0.9 round to 3
     * (aligned), but at 0.8 they round to 2 (not aligned).
     */
    public final boolean isAligned(final float[] percent) {
        final int[] counts = this.steerState.getCounts();
        for (int i = 0; i < percent.length; ++i) {
            final int amount = counts[i];
            final float p = percent[i];
            if (p < 1.0f && MathUtils.round(amount * p) != amount) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when no positive fraction rounds to at least one troop. For example, 3 troops at 0.1
     * give round(0.3) = 0 (clear), while 3 troops at 0.2 give round(0.6) = 1 (not clear).
     */
    public final boolean isClear(final float[] percent) {
        final int[] counts = this.steerState.getCounts();
        for (int i = 0; i < percent.length; ++i) {
            final float p = percent[i];
            if (p > 0.0f && MathUtils.round(counts[i] * p) != 0) {
                return false;
            }
        }
        return true;
    }

    public final UnitMover getMover() {
        return this.mover;
    }

    public final SquadVision getPerception() {
        return this.perception;
    }

    /**
     * Also serves as the Steerable bounding radius.
     */
    public static float getCombatDistance() {
        return GameSetting.COMBAT_DISTANCE.scale(16.0f);
    }

    public final ArmyRole getRole() {
        return this.steerState.getRoster();
    }

    public final UnitTask getBehavior() {
        return this.behavior;
    }

    public final void setPendingBehavior(final UnitTask behavior) {
        this.pendingBehavior = behavior;
    }

    public final Country getCountry() {
        return this.steerState.getContext();
    }

    public final boolean isOnGround() {
        return this.steerState.hasUnits();
    }

    public final Army getBody() {
        return this.steerState;
    }

    /**
     * pathLength is recomputed by every UnitMover.buildPath call and is 0 when no new path was
     * pending, so this reflects only the latest promotion.
     */
    public final boolean isMoving() {
        return this.mover.pathLength > 0.0f;
    }

    public final ObjectMap<SteerableUnit, Engagement> getNeighbors() {
        return this.neighbors;
    }

    public final boolean hasNeighbors() {
        return this.neighbors.size != 0;
    }

    public final boolean isNeighbor(final SteerableUnit peer) {
        return this.neighbors.containsKey(peer);
    }

    /**
     * Any current flow is marked finished before the new one, which may be null, replaces it.
     */
    public final void setAction(final FlowSpreader flow) {
        if (this.action != null) {
            this.action.markFinished();
        }
        this.action = flow;
    }

    public final FlowSpreader getAction() {
        return this.action;
    }

    /**
     * False when no flow is set or when the set flow reports done.
     */
    public final boolean hasAction() {
        return this.action != null && !this.action.isDone();
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Looks up the country under the logical position, not the render position.
     */
    public final Country getCurrentCountry() {
        return GameApp.mapView.countryAtVector(this.mover.getPosition());
    }

    /**
     * A null tile is never reachable; otherwise the tile must match the country under the unit.
     */
    public final boolean isReachable(final Country tile) {
        return tile != null && this.getCurrentCountry().isSameAs(tile);
    }

    /**
     * Installs the pending task first, then walks up the task chain. Each tick that returns true
     * hands control to that task's parent, and the walk stops at a tick that returns false or at
     * NO_OP.
     */
    public final void clearBehaviors() {
        UnitTask stack = this.switchBehavior(this.behavior, this.pendingBehavior);
        this.pendingBehavior = null;
        while (stack != UnitTask.NO_OP && stack.tick()) {
            stack = this.switchBehavior(stack, stack.getParent());
        }
    }

    private UnitTask switchBehavior(final UnitTask current, final UnitTask next) {
        // Keeps the current task when nothing changes or no replacement is given; otherwise it
        // stops the old task, binds the new one to this unit and stores it in behavior.
        if (current == next || next == null) {
            return current;
        }
        if (current != null) {
            current.onStop();
        }
        next.setOwnerUnit(this);
        // The new behavior is shown as the old one was (its route drawn for the player's units).
        next.onUpdate();
        return this.behavior = next;
    }

    @Override
    public final SteeringBehavior<Vector2> createBehavior() {
        return this.behavior.createBehavior();
    }

    public final Vector2 getPositionVector() {
        return this.mover.getPosition();
    }

    public final Vector2 getTargetVector() {
        return this.mover.getTarget();
    }

    public final Vector2 getRenderPositionVector() {
        return this.mover.getRenderPosition();
    }

    @Override
    public float getMaxLinearSpeed() {
        return this.mover.pathLength;
    }

    public void updateTarget() {
        // Seeks the stop fade to 0 when the unit rests at its own country's centre under the
        // isNearPoint rules, and to 1 otherwise.
        this.stopFade.seekProgress(this.isNearPoint(this.mover.getPosition()) ? 0.0f : 1.0f);
    }

    public final synchronized void update() {
        // Plays the walk fade forward, seeking to at least 0.01 so that it never restarts from
        // exactly zero.
        this.walkFade.forward().seekProgress(Math.max(this.walkFade.getCurrentValue(), 0.01f));
        // Registers the unit with the effect manager once, and only when not headless; scheduled
        // blocks a second addEffect until update(float) clears it.
        if (!this.scheduled && this.stopFade.isShown() && !GameApp.isHeadless()) {
            this.scheduled = true;
            GameApp.mapView.getEffectManager().addEffect(this);
        }
        this.behavior.onUpdate();
    }

    public final synchronized void cancelMovement() {
        // Fades the movement out and lets the current task stop.
        this.walkFade.backward();
        this.behavior.onStop();
    }

    public final void startJumpAnim() {
        this.jumpAnim.forward();
        this.selected = true;
    }

    public final void stopJumpAnim() {
        this.jumpAnim.backward();
        this.selected = false;
    }

    /** Whether the unit is checked in the squad table: its selection marker plays forward. */
    public final boolean isSelected() {
        return this.selected;
    }

    public final void startShakeAnim() {
        this.shakeAnim.forward();
    }

    public final void stopShakeAnim() {
        this.shakeAnim.backward();
    }

    /**
     * Restarts the timer with the engine progress as its duration, and replays the turn animation
     * from zero over a quarter of that time. For example, a progress of 2 gives a timer of 2 and a
     * turn of 0.5.
     */
    public void resetAnimation() {
        this.timer.restart();
        final float val = GameApp.engine.getProgress();
        this.timer.setDuration(val);
        this.turnAnim.setInterpolation(Interpolation.fastSlow);
        this.turnAnim.seekProgress(0.0f).forward().setDuration(val * 0.25f);
    }

    public final boolean isScheduled() {
        return this.scheduled;
    }

    public final float getFadeProgress() {
        // Either fade alone can hide the unit, since the smaller value wins.
        return Math.min(this.walkFade.getCurrentValue(), this.stopFade.getCurrentValue());
    }

    public final float getJumpProgress() {
        return this.jumpAnim.getCurrentValue();
    }

    public final float getShakeProgress() {
        return this.shakeAnim.getCurrentValue();
    }

    public final float getTimerProgress() {
        return this.timer.getValue();
    }

    public final float getTurnProgress() {
        return this.turnAnim.getCurrentValue();
    }

    public final void setSpeedScale(final float speedScale) {
        this.speedLerp.setTargetValue(speedScale);
    }

    @Override
    public final synchronized boolean update(final float delta) {
        // An inactive unit cancels its movement on every call.
        if (!this.active) {
            this.cancelMovement();
        }
        this.mover.advanceProgress(delta);
        this.speedLerp.act(delta);
        this.walkFade.act(delta);
        this.stopFade.act(delta);
        this.jumpAnim.act(delta);
        this.shakeAnim.act(delta);
        this.timer.act(delta);
        this.turnAnim.act(delta);
        // The unit stays scheduled only while both fades are shown. Once either fade is hidden,
        // scheduled is cleared and the method returns true, so update() or updateMovement can
        // register the unit again.
        this.scheduled = (this.walkFade.isShown() && this.stopFade.isShown());
        return !this.scheduled;
    }

    public final boolean isOnScreen() {
        // Tests, against the camera bounds, a box centred horizontally on the render position and
        // rising by the unit's height from it.
        final float posX = this.mover.getRenderPosition().x;
        final float halfWidth = this.getWidth() / 2.0f;
        final float posY = this.mover.getRenderPosition().y;
        final float height = this.getHeight();
        return GameApp.mapView.getCamera().getBounds().overlaps(posX - halfWidth, posY, posX + halfWidth, posY + height);
    }

    @Override
    public final void draw(final Batch batch, final float parentAlpha) {
        if (this.isOnScreen()) {
            // Drawing alpha multiplies the fade progress by the parent alpha.
            GameAssets.getSkinManager().getSquadRenderer().drawSquad(batch, this, this.getFadeProgress() * parentAlpha);
        }
    }

    public final float getWidth() {
        // Both size getters scale the renderer's base size by the current tween value of
        // speedLerp.
        return GameAssets.getSkinManager().getSquadRenderer().getIconSize() * this.speedLerp.getCurrent();
    }

    public final float getHeight() {
        return GameAssets.getSkinManager().getSquadRenderer().getSquadSize() * this.speedLerp.getCurrent();
    }

    public final float getStackedHeight() {
        // Sum of the army's attack, defense and totalArpen values.
        return this.steerState.totalAttack() + this.steerState.totalDefense() + this.steerState.totalArpen();
    }

    @Override
    public float getDepth() {
        // Depth follows the render y, so draw order tracks the animated position.
        return this.mover.getRenderPosition().y;
    }

    /**
     * Hashing and equality use only unitId, so two units with the same id count as equal whatever
     * their armies or positions.
     */
    @Override
    public int hashCode() {
        return this.unitId;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals a SteerableUnit.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        final SteerableUnit other = (SteerableUnit)obj;
        return this.unitId == other.unitId;
    }

    /**
     * Null-safe id match, without the class check that equals performs.
     */
    public final boolean isSameId(final SteerableUnit obj) {
        return obj != null && this.unitId == obj.unitId;
    }

    @Override
    public String toString() {
        return this.unitId + "-" + this.steerState.toString();
    }

    public final boolean canStandOn(final Country tile) {
        return this.steerState.getContext().isHostile(tile);
    }

    public final boolean isVisibleFrom(final Country tile) {
        return this.steerState.getContext().isAllied(tile);
    }

    /**
     * A squared distance below 1 means the unit is within one map unit of its owning country's
     * centre.
     */
    public final boolean isNearTarget() {
        return this.mover.getPosition().dst2(this.steerState.getContext().getCenter()) < 1.0f;
    }

    /**
     * Player units and engaged units never count as resting at the centre.
     */
    protected final boolean isNearPoint(final Vector2 location) {
        return !this.steerState.getContext().isPlayer() && this.steerState.getContext().getCenter().dst2(location) < 1.0f && !this.hasNeighbors();
    }

    /**
     * Members from here on, apart from getBoundingRadius, getLinearVelocity, getPosition and
     * compareTo, return fixed values or null, and each setter ignores its argument.
     */
    @Override
    public float getMaxLinearAcceleration() {
        return 1.0f;
    }

    @Override
    public void setMaxLinearSpeed(final float maxLinearSpeed) {
    }

    @Override
    public float getOrientation() {
        return 0.0f;
    }

    @Override
    public void setOrientation(final float orientation) {
    }

    @Override
    public Location<Vector2> newLocation() {
        return null;
    }

    @Override
    public float getZeroLinearSpeedThreshold() {
        return 0.0f;
    }

    @Override
    public void setZeroLinearSpeedThreshold(final float value) {
    }

    @Override
    public void setMaxLinearAcceleration(final float maxLinearAcceleration) {
    }

    @Override
    public float getMaxAngularSpeed() {
        return 0.0f;
    }

    @Override
    public void setMaxAngularSpeed(final float maxAngularSpeed) {
    }

    @Override
    public float getMaxAngularAcceleration() {
        return 0.0f;
    }

    @Override
    public void setMaxAngularAcceleration(final float maxAngularAcceleration) {
    }

    @Override
    public float getAngularVelocity() {
        return 0.0f;
    }

    @Override
    public float getBoundingRadius() {
        return getCombatDistance();
    }

    @Override
    public boolean isTagged() {
        return false;
    }

    @Override
    public void setTagged(final boolean tagged) {
    }

    /**
     * Returns the mover's own vector, the duration-weighted travel vector built in buildPath, so
     * callers see later changes to it.
     */
    @Override
    public Vector2 getLinearVelocity() {
        return this.mover.linearVelocity;
    }

    @Override
    public Vector2 angleToVector(final Vector2 outVector, final float angle) {
        return null;
    }

    @Override
    public float vectorToAngle(final Vector2 vector) {
        return 0.0f;
    }

    @Override
    public Vector2 getPosition() {
        return this.mover.getPosition();
    }

    /**
     * Throws ClassCastException for objects that are not Steerable. The order is by descending y,
     * because the other's y is compared first: a unit at y 3 sorts before one at y 1.
     */
    @Override
    public int compareTo(final Object o) {
        final Steerable steerable = (Steerable)o;
        return Float.compare(((Vector2)steerable.getPosition()).y, this.mover.getPosition().y);
    }
}
