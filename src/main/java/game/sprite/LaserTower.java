/*
 * Draws a laser beam anchored to its shooter and damages enemy units it overlaps. Each position
 * update moves the tower and both of its effects to the shooter's corner point and adds the frame
 * time to intensity. updateTargeting scans the enemy units and passes each to tryHitTarget. A
 * piercing beam damages every unit it overlaps. A non-piercing beam keeps the lowest-score unit
 * through considerTarget and damages only that one. The winning score is stored in bestDistance,
 * which is also the length drawBeam draws. drawBeam and scrollBeam read beamSegments, which
 * loadBeamAssets fills only for kinds 17, 25 to 29 and 37.
 */
package game.sprite;

import app.game.AssetLoader;
import app.game.Engine;
import app.game.SoundManager;
import app.game.units.CombatUnit;
import app.game2.GeometryHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import game.effect.Effect;
import game.flyer.Flyer;
import game.flyer.Shooter;
import game.level.PlayField;

public class LaserTower extends EnemyTarget
{
    /**
     * Scroll offset in pixels. scrollBeam advances it modulo the tile size, and drawBeam clamps it
     * to the beam length.
     */
    int offset = 0;
    int scrollSpeed = 5;
    /**
     * The slots hold the head piece, the full tile and the tail piece. Each is its own flipped
     * copy, so resizing one leaves the others unchanged.
     */
    TextureAtlas.AtlasRegion[] beamSegments = new TextureAtlas.AtlasRegion[3];
    /**
     * Seconds since spawn. onSpawn resets it to 0 and updatePosition adds the frame time.
     */
    private float intensity;
    /**
     * Cycles from 0 to 9 and advances only on frames with a target.
     */
    int frameCounter;
    /**
     * Reset to the stage width on spawn and at the start of each targeting pass. It then holds the
     * winning target score, used as the beam length and as the hit effect's distance below the
     * tower.
     */
    private float bestDistance;
    private boolean piercing;
    private Effect beamEffect;
    private Shooter shooter;
    private Effect hitEffect;
    private Flyer nearestTarget;

    private void drawBeam(Batch batch)
    {
        // The tile length along the beam comes from the region's width, and the tile width from
        // its height.
        int cellHeight = beamSegments[1].getRegionWidth();
        int cellWidth = beamSegments[1].getRegionHeight();
        float startX = (int) (getX() - cellWidth / 2);
        float remainHeight = this.bestDistance;
        // Example: length 100, offset 10 and a 32-pixel tile give 2 full tiles and a 26-pixel tail
        // (10 + 64 + 26 = 100). Both values use the unclamped offset, so if the offset exceeds the
        // length they are zero or negative and only the head is drawn.
        int beamCount = (int) ((remainHeight - offset) / cellHeight);
        int remain = (int) ((remainHeight - offset) % cellHeight);
        // The scroll offset is clamped to the beam length and kept for the following tiles
        int scrollWidth = offset = Math.min(offset, (int) remainHeight);

        if(scrollWidth >= 1)
        {
            // The head is a scrollWidth-tall slice starting scrollWidth pixels before the tile's
            // end, drawn just below the tower.
            beamSegments[0].setRegionY(beamSegments[1].getRegionY() + cellHeight - scrollWidth);
            beamSegments[0].setRegionHeight(scrollWidth);
            batch.draw(beamSegments[0], (int)startX, getY() - scrollWidth, cellWidth / 2, cellHeight, cellWidth, scrollWidth, getScaleX(), 1, 0);
        }
        for (int i = 0; i < beamCount; i++) {
            // Full tiles are stacked downward from the tower, below the head.
            batch.draw(beamSegments[1], (int)startX, getY() - cellHeight - offset - cellHeight * i, cellWidth / 2, cellHeight, cellWidth, cellHeight, getScaleX(), 1, 0);
        }
        if (remain >= 1)
        {
            beamSegments[2].setRegionHeight(remain);
            batch.draw(beamSegments[2], (int)startX, getY() - offset - cellHeight * beamCount - remain, cellWidth / 2, cellHeight, cellWidth, remain, getScaleX(), 1, 0);
        }
    }

    private float calcTargetScore(Flyer flyer, int[] hitbox)
    {
        // Returns the best possible score of 1 when the tower's own position lies inside the
        // unit's hitbox.
        if(flyer.containsPoint(getX(), getY(), hitbox))
        {
            return 1;
        }

        float[] corners = flyer.getHitboxCornersWithOffset(hitbox[2] / 2, hitbox[3] / 2, hitbox);

        float dx = corners[0] - getX();
        float dy = corners[1] - getY();
        float lengthToTarget = (float) Math.sqrt(dx * dx + dy * dy);
        // acos gives 0 to 180 degrees, and the angle is mirrored to 360 minus it when dy is
        // positive.
        float angleToTarget = (float) Math.acos(dx / lengthToTarget) * MathUtils.radiansToDegrees;
        if (dy > 0)
        {
            angleToTarget = 360 - angleToTarget;
        }

        angleToTarget = MathUtil.normalizeAngle(angleToTarget + getRotation());
        // The score is distance times angle, clamped to the range 1 to 10000. For example, length
        // 50 at angle 90 gives 4500, while length 200 at angle 90 gives 18000, capped to 10000.
        return Math.min(Math.max(lengthToTarget * angleToTarget, 1), 10000);
        
    }

    private int calcOverlapDamage(Flyer flyer)
    {
        // Each frame adds the damage from the growth of intensity times levelDiff. Example:
        // levelDiff 10 and a 0.05 s frame give 12 minus 12 = 0 at intensity 1.25, and 13 minus 12
        // = 1 at 1.3. That is about levelDiff per second, paid in whole units. A zero or negative
        // levelDiff gives 0.
        int levelDiff = getPower() - flyer.getLevel();
        // Damage accumulated during the last frame only
        return Math.max((int)(intensity * levelDiff) - (int)((intensity - Engine.getDeltaTime()) * levelDiff), 0);
    }

    private void initSegments(TextureAtlas.AtlasRegion atlasRegion)
    {
        int i = 0;
        while(true)
        {
            if(i >= this.beamSegments.length)
            {
                break;
            }
            // Copying the region lets each slot change its own y and height. flip(false, true)
            // turns each copy vertically.
            this.beamSegments[i] = new TextureAtlas.AtlasRegion(atlasRegion);
            this.beamSegments[i].flip(false, true);
            ++i;
        }
    }

    @Override
    public void onLoad()
    {

    }

    @Override
    public void updateTargeting()
    {
        Flyer target;
        this.bestDistance = Engine.getStageWidth();
        SnapshotArray<Actor> children = PlayField.getEnemyUnits().getChildren();
        this.clearNearestTarget();
        // The scan runs from the last child to the first. Every enemy unit is cast to CombatUnit.
        int i = children.size - 1;
        while(true)
        {
            if(i < 0)
            {
                break;
            }
            this.tryHitTarget((CombatUnit) children.get(i));
            --i;
        }
        target = this.getNearestTarget();
        if(!this.piercing)
        {
            boolean doHit = false;
            if(target != null)
            {
                // The hit effect flag is true once in every ten frames that have a target, and
                // false otherwise.
                this.frameCounter = (this.frameCounter + 1) % 10;
                ((CombatUnit) target).showHitEffect(this.frameCounter == 0 ? true : doHit);
                target.damage(this.calcOverlapDamage(target));
                
                if(this.hitEffect != null)
                {
                    this.hitEffect.setVisible(true);
                    // The hit effect sits bestDistance below the tower, which is the end of the
                    // drawn beam.
                    this.hitEffect.setPosition(getX(), getY() - this.bestDistance);
                }
            }
            else
            {
                this.hitEffect.setVisible(false);
            }
        }
    }
    @Override
    public void onTouch(Flyer target) {

    }

    @Override
    public void onSpawn(Shooter spawner)
    {
        // Reset before the superclass spawn runs. intensity is reset below so damage starts again
        // from zero.
        this.bestDistance = Engine.getStageWidth();
        super.onSpawn(spawner);
        this.setPiercing(spawner.getWeapon().isCanThrough());
        this.shooter = spawner;
        this.intensity = 0;
        this.loadBeamAssets();
        this.applyLevelScale();
    }

    @Override
    public void scrollBeam(float dt)
    {
        int cellSize = beamSegments[1].getRegionWidth();
        // Example with speed 25 and a 32-pixel tile: the offset goes 0, 25, 18, 11 and so on.
        offset = (offset + scrollSpeed) % cellSize;
    }

    @Override
    public void playLaserSound()
    {
        SoundManager.playTrackedSound("laser.ogg");
    }

    @Override
    public boolean tryHitTarget(Flyer targetSprite)
    {
        // Units whose hasTarget returns true are never hit.
        if(targetSprite.hasTarget())
        {
            return false;
        }

        boolean hitEnemy = false;
        for (int[] hitbox : hitboxes)
        {
            // Zero-size or negative-size boxes are skipped, on this side and on the unit's side.
            if(hitbox[2] <= 0 || hitbox[3] <= 0)
            {
                continue;
            }
            // The tower's box is built into the shared Flyer.hitbox once per box. The unit's box
            // is rebuilt into Flyer.otherHitbox for each pair before the overlap check.
            GeometryHelper.buildQuad(this, hitbox, Flyer.hitbox);
            for (int[] otherHitbox : targetSprite.getHitboxes())
            {
                if(otherHitbox[2] <= 0 || otherHitbox[3] <= 0)
                {
                    continue;
                }
                GeometryHelper.buildQuad(targetSprite, otherHitbox, Flyer.otherHitbox);

                if(checkHitboxOverlap(hitbox, targetSprite, otherHitbox))
                {
                    // A piercing beam damages the unit and returns at the first overlapping pair,
                    // so each call deals damage at most once. A non-piercing beam offers every
                    // overlapping pair to considerTarget.
                    if(piercing)
                    {
                        targetSprite.damage(this.calcOverlapDamage(targetSprite));
                        ((CombatUnit) targetSprite).onHit();
                        return true;
                    }
                    else
                    {
                        this.considerTarget(targetSprite, this.calcTargetScore(targetSprite, otherHitbox));
                        hitEnemy = true;
                    }
                }
            }
        }

        return hitEnemy;
    }

    public Flyer getNearestTarget()
    {
        return this.nearestTarget;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // The batch colour is copied and restored after drawing, so later draws are unaffected.
        Color state = batch.getColor().cpy();
        batch.setColor(getColor());
        this.drawBeam(batch);
        batch.setColor(state);
    }

    public void loadBeamAssets()
    {
        TextureAtlas atlas = AssetLoader.loadAtlas("sucai.pack");
        String textureName = "laser_hited";
        // Kinds 25 to 29 and 37 use laser3 at speed 15 with a red hit texture, while 17 and 29
        // differ by region at speed 25. Other kinds load no segments and pass a null hit-effect
        // name.
        switch(this.kind)
        {
            case 17:
                initSegments(atlas.findRegion("laser1"));
                this.scrollSpeed = 25;
                break;
            case 25:
            case 26:
            case 37:
                initSegments(atlas.findRegion("laser3"));
                this.scrollSpeed = 15;
                textureName = "laser_hited_red2";
                break;
            case 29:
                initSegments(atlas.findRegion("laser2"));
                this.scrollSpeed = 25;
                break;
            case 27:
            case 28:
                initSegments(atlas.findRegion("laser3"));
                this.scrollSpeed = 15;
                textureName = "laser_hited_red";
                break;
            default:
                textureName = null;
        }

        // Both effects are spawned at fixed points here. updatePosition then shifts them by the
        // same delta as the tower.
        this.beamEffect = PlayField.spawnParticle("laser_fire", PlayField.getTopEffects(), getX(), getY(), true);
        this.hitEffect = PlayField.spawnParticle(textureName, PlayField.getOverlayEffects(), 0, 0, true);
        this.hitEffect.setVisible(false);
    }

    public void applyLevelScale()
    {
        float scale;
        // Kinds 25, 26, 27 and 37 scale to 0.25, 0.5, 0.75 and 0.25. Other kinds keep their
        // current scale. drawBeam uses only the X scale, so this changes the beam's width.
        switch(kind)
        {
            default:
                return;
            case 25:
                scale = 0.25f;
                break;
            case 26:
                scale = 0.5f;
                break;
            case 27:
                scale = 0.75f;
                break;
            case 37:
                scale = 0.25f;
                break;
        }
        setScale(scale);
    }

    public void clearNearestTarget()
    {
        this.nearestTarget = null;
    }

    @Override
    public boolean release()
    {
        // The looping sound is stopped and both effects are finished before the superclass
        // release.
        SoundManager.stopSound("laser.ogg");
        
        if(this.hitEffect != null)
        {
            this.hitEffect.finish();
            this.hitEffect = null;
        }
        if(this.beamEffect != null)
        {
            this.beamEffect.finish();
            this.beamEffect = null;
        }
        return super.release();
    }

    public void setPiercing(boolean value)
    {
        this.piercing = value;
    }

    public void considerTarget(Flyer targetSprite, float score)
    {
        // A lower score wins, and the first candidate is always taken. Example: a first unit
        // scoring 10000 is kept, then a later one scoring 4500 replaces it.
        if(this.nearestTarget == null || score < this.bestDistance)
        {
            this.nearestTarget = targetSprite;
            this.bestDistance = score;
        }
    }

    @Override
    public void updatePosition()
    {
        super.updatePosition();

        this.intensity += Engine.getDeltaTime();

        // The target point comes from the shooter's flyer, using the shooter's offsets.
        float[] finalPos = this.shooter.getFlyer().computeCorners(
               this.shooter.getOffsetX(),
               this.shooter.getOffsetY());

        float dx = finalPos[0] - getX();
        float dy = finalPos[1] - getY();
        // The tower moves by the difference, and both effects move by the same amount, so they
        // keep their placement relative to the tower.
        this.moveBy(dx, dy);
        if(this.hitEffect != null)
        {
            hitEffect.moveBy(dx, dy);
        }
        if(this.beamEffect != null)
        {
            beamEffect.moveBy(dx, dy);
        }

    }
}
