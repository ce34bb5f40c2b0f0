/*
 * Chooses a tile of the target country to attack as soon as the task receives its owner unit, then
 * installs the follow-up task as its parent. setOwnerUnit first finds the closest enemy unit worth
 * worrying about, and may switch straight to declaring war. It then walks a spiral around the
 * unit's target tile and scores the nation's tiles by economy, occupation pressure, distance from
 * that enemy and the flags on neighbouring tiles. The best tile becomes a TargetTask, and picking
 * the target tile itself leads to a DeclareWarTask instead.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.conquest.Occupation;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.lanvinia.map.WorldMap;
import ahf.lanvinia.map.MapView;
import app.lanvinia.GameApp;
import ahf.gdx.collect.ThreadConcatIterable;
import ahf.gdx.collect.SpiralIterator;
import ahf.gdx.d.direction.ExtendedDirection;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.Rng;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntSet;

public final strictfp class AttackTask extends GotoTask<SteerablePoint> {

    /**
     * The country under attack; ownerId caches its index, which is compared against the map flags.
     */
    private final Country nation;
    /**
     * Reused scratch point for neighbour lookups, so the adjacency scan allocates no new points.
     */
    private final GridPoint2 tilePoint = new GridPoint2();
    private final byte ownerId;

    public AttackTask(final Country country) {
        this(country, null);
    }

    private AttackTask(final Country country, final UnitTask parent) {
        super(new SteerablePoint(), parent);
        this.nation = country;
        this.ownerId = country.getIndex();
    }

    @Override
    public final void setOwnerUnit(final SteerableUnit owner) {
        super.setOwnerUnit(owner);

        // The target vector is truncated to tile coordinates; these seed the spiral and are
        // compared with the chosen tile at the end.
        final int xTarget = (int) owner.getTargetVector().x;
        final int yTarget = (int) owner.getTargetVector().y;

        float minDistance = Float.MAX_VALUE;
        Vector2 closestUnit = null;
        final float ownStrength = owner.getBody().totalStrength();
        // Candidates are the units the nation can see followed by the units it holds conquest
        // trackers for; a unit in both is visited twice, which only repeats the same minimum
        // check.
        final Iterable<SteerableUnit> enemies = new ThreadConcatIterable<>(this.nation.getSight().getUnitSet(),
                this.nation.getConquestState().getTrackers().keys());
        for (final SteerableUnit enemy : enemies) {
            if (enemy == owner) {
                continue;
            }
            if (!enemy.canStandOn(this.nation)) {
                continue;
            }
            // Idle enemies no stronger than the owner are ignored; an enemy counts if it has an
            // action or outweighs the owner.
            if (!enemy.hasAction() && enemy.getBody().totalStrength() <= ownStrength) {
                continue;
            }

            // Squared distance. If no enemy qualifies, minDistance stays Float.MAX_VALUE and
            // closestUnit stays null.
            final float currentDistance = owner.getPositionVector().dst2(enemy.getPositionVector());
            if (currentDistance < minDistance) {
                minDistance = currentDistance;
                closestUnit = enemy.getPositionVector();
            }
        }

        // minDistance is squared, so 100 means 10 units; with no qualifying enemy, MAX_VALUE
        // passes this test.
        final boolean opponentNearby = minDistance > 100;
        // When no enemy is within that distance, the nation is reachable and war can be declared,
        // the tile search is skipped and a DeclareWarTask replaces the plan.
        if (opponentNearby && owner.isReachable(this.nation)) {
            if (DeclareWarTask.canDeclareWar(owner)) {
                this.setParent(new DeclareWarTask(this.nation, false));
                return;
            }
        }

        double bestScore = 0.0;
        int xBest = -1;
        int yBest = -1;

        final Occupation occupation = this.nation.getConquestState().getOccupation(owner.getCountry());
        // Null when the owner's country has no claims recorded against this nation, which leaves
        // every tile allowed.
        final IntSet allowedRegions = owner.getCountry().getControl().claimsByOwner.get(this.nation);

        final SpiralIterator spiral = new SpiralIterator(xTarget, yTarget, 80);
        for (final GridPoint2 tile : spiral) {
            // Wraps the spiral coordinates onto the map before they are used for lookups or
            // packing.
            MapView.wrapToMap(tile);
            final int x = tile.x;
            final int y = tile.y;

            if (allowedRegions != null) {
                // if this country is limited to particular regions...
                final int region = MapView.pack(x, y);
                if (!allowedRegions.contains(region)) {
                    continue;
                }
            }

            final double baseScore;
            {
                final WorldMap map = GameApp.mapView.getMapData();
                // Only tiles flagged with the nation's index score; every other tile gets 0 and is
                // skipped below.
                if (map.getFlag(x, y) != this.ownerId) {
                    baseScore = 0.0;
                } else {
                    final double economy = map.economyAt(x, y);
                    final float distance = closestUnit == null ? 1.0F : closestUnit.dst2(x, y);
                    final float defence = occupation == null ? 1.0F : occupation.pressureAt(x, y) + 1;
                    // Example: economy 2, pressure 1 (defence 2, cube 8), squared distance 16 from
                    // the closest enemy gives 2 / 8 * 16 = 4. Tiles far from that enemy and
                    // lightly pressured score higher. With no enemy the distance factor is 1, and
                    // with no occupation defence is 1.
                    baseScore = economy / FastMath.cube(defence) * distance;
                }
            }
            if (baseScore <= 0.0) {
                continue;
            }

            // Each count starts at 1 so no factor below is ever zero.
            int ownFlagAdjacent = 1;
            int emptyFlagAdjacent = 1;
            int friendlyFlagAdjacent = 1;
            int enemyFlagAdjacent = 1;

            {
                final WorldMap map = GameApp.mapView.getMapData();
                final byte myTerrain = this.owner.getCountry().getIndex();
                for (final ExtendedDirection delta : ExtendedDirection.VALUES) {
                    this.tilePoint.set(x + delta.getDx(), y + delta.getDy());
                    MapView.wrapToMap(this.tilePoint);

                    // -1 marks an unflagged tile; myTerrain is the owner's own country index.
                    final byte flag = map.getFlag(this.tilePoint.x, this.tilePoint.y);
                    if (flag == this.ownerId) {
                        ownFlagAdjacent++;
                    } else if (flag == -1) {
                        emptyFlagAdjacent++;
                    } else if (flag == myTerrain) {
                        friendlyFlagAdjacent++;
                    } else {
                        enemyFlagAdjacent++;
                    }
                }
            }

            final double currentScore;
            {
                final float friendlinessMultiplier = 0.66F;
                final float emptinessMultiplier = 0.33F;
                final float enemyMultiplier = 0.2F;
                final float enemyScore = enemyFlagAdjacent * enemyMultiplier;
                final float emptyScore = emptyFlagAdjacent * emptinessMultiplier;
                final float friendlyScore = friendlyFlagAdjacent * friendlinessMultiplier;
                final float multiScore = friendlyScore + emptyScore + enemyScore;
                // Example: own 3, empty 2, friendly 1, enemy 4 gives (1*0.66 + 2*0.33 + 4*0.2) * 3
                // = 2.12 * 3 = 6.36 times baseScore. Bordering more of the nation's own land
                // multiplies the score directly.
                currentScore = baseScore * (multiScore * ownFlagAdjacent);
            }
            if (currentScore > bestScore) {
                // When the closest unit is within squared distance 1, a better tile is taken only
                // if Rng.nextBoolean() returns true.
                if (minDistance > 1 || Rng.nextBoolean()) {
                    bestScore = currentScore;
                    xBest = x;
                    yBest = y;
                }
            }

            final int visited = spiral.getCount();
            // Stops early after more than 20 tiles once some tile has scored, but only when there
            // is no occupation and no enemy within squared distance 100.
            if (visited > 20 && occupation == null && bestScore > 0.0 && minDistance > 100) {
                break;
            }
        }

        // Uses the truncated target tile. If nothing scored, xBest and yBest stay -1 and this
        // cannot match a wrapped tile.
        if (xBest == xTarget && yBest == yTarget) {
            this.setParent(new DeclareWarTask(this.nation, true));
        } else {
            // The +0.5 aims at the tile centre. The target is null when no tile scored above 0.
            final Vector2 target = bestScore > 0.0 ? new Vector2(xBest + 0.5F, yBest + 0.5F) : null;
            this.setParent(new TargetTask(this.nation, target, NO_OP, UiColor.TASK_ATTACK.getColor(), "attack"));
        }
    }

    @Override
    public final TaskType getType() {
        return TaskType.ATTACK;
    }
}
