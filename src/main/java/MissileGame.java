import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Gameplay logic and rendering for the Missile Command port.
 * Handles enemies, player missile battery, scoring flow, and scene transitions.
 */
public class MissileGame {

    /** Back-reference to the active canvas and shared runtime state. */
    public final GameCanvas canvas;

    /** Maximum cursor speed, adjusted per screen size. */
    private final int cursorMaxSpeed;
    /** Cursor acceleration per frame while direction is held. */
    private final int cursorAccel;
    /** Step count applied to player-fired missiles. */
    private final int playerShotSteps;
    /** Explosion expansion increment per update tick. */
    private final int explosionGrowth;
    /** Maximum explosion radius in pixels. */
    private final int explosionMaxRadius;
    /** Top margin reserved above the play area on taller screens. */
    private final int topMargin;
    /** Cached screen width used by many calculations. */
    private final int screenWidth;
    /** Screen height below the top margin. */
    private final int playHeight;

    /** Sprite strip with city and bomber frames. */
    public Image sprites;
    /** Width of a single sprite cell in pixels. */
    private int spriteWidth;
    /** Height of a single sprite cell in pixels. */
    private int spriteHeight;

    /** Random index into the flicker palette, chosen every frame. */
    private int colorIndex = 0;
    /** Flicker colors for missile heads, explosions and the saucer. */
    private static final int[] palette = {
        0xFFFFFF, 0xFF0000, 0xFFFFFF, 0x00FFFF, 0xFFFF00, 0x00FF00, 0xFFFFFF, 0xFFFF00, 0xFFFFFF, 0x0000FF, 0x00FFFF, 0xFF00FF
    };
    /** Crosshair color per level. */
    private static final int[] crosshairColors = {
        0x0000FF, 0x0000FF, 0x00FF00, 0x0000FF, 0x00FF00
    };
    /** Enemy trail color per level. */
    private static final int[] enemyColors = {
        0xFF0000, 0x00FF00, 0xFF0000, 0xFFFF00, 0x00FF00
    };
    /** Ground color per level. */
    private static final int[] groundColors = {
        0xFFFF00, 0xFFFF00, 0x0000FF, 0xFF0000, 0xFFFF00
    };
    /** Enemy missile speed steps per level. */
    private final int[] enemyStepSizes = new int[5];
    /** Current match state (start, wave, rewards, game over). */
    public int state;
    /** Timer used for start-wave countdown. */
    public int stateTimer;
    /** Timer used to stagger reward animations. */
    public int phaseTimer;
    /** Number of leftover missiles tallied so far in the bonus phase. */
    public int bonusTicks;
    /** Missiles left at the end of the wave. */
    public int ammoTotal;
    /** Pending missile bonus score. */
    public int ammoScore;
    /** Missile bonus value scaled by multiplier. */
    public int ammoBonus;
    /** Number of cities tallied so far in the bonus phase. */
    public int cityBonusCount;
    /** Count of surviving cities at wave end. */
    public int aliveCount;
    /** Pending city bonus score. */
    public int citiesScore;
    /** City bonus value scaled by multiplier. */
    public int citiesBonus;
    /** Total player score. */
    public int score;
    /** Accumulated score toward a bonus city. */
    public int extraLifeProgress;
    /** Wave multiplier derived from level. */
    public int multiplier;
    /** Current wave index. */
    public int wave;
    /** Current level derived from wave pairs. */
    public int level;
    /** Enemy volleys launched in the current wave. */
    public int enemiesLaunched;

    private static final int[] maxEnemiesPerWave = { 2, 3, 3, 4, 4 };
    /** Frames until the next enemy volley. */
    public int spawnTimer;
    /** Bonus cities waiting to be rebuilt. */
    public int pendingRebuilds;
    /** Surviving city state. */
    public boolean[] cityAlive = new boolean[6];
    /** City bonus eligibility for current wave. */
    public boolean[] cityBonusReady = new boolean[6];
    /** Horizontal positions of cities. */
    private final int[] cityX = new int[6];
    /** Ground line Y coordinate. */
    private int groundY;
    /** Half sprite height used for drawing/targeting. */
    private int halfSpriteHeight;
    /** Crosshair X position. */
    public int cursorX;
    /** Crosshair Y position. */
    public int cursorY;
    /** Crosshair velocity on X axis. */
    public int cursorVelX;
    /** Crosshair velocity on Y axis. */
    public int cursorVelY;
    /** Base ammo pip anchor Y. */
    private int baseY;
    /** Horizontal positions of the three missile bases. */
    private int[] baseX = new int[3];
    /** Remaining missiles per base. */
    public int[] ammo = { 10, 10, 10 };
    /** Pixel offsets used to render ammo pips. */
    public int[] ammoPipX = new int[10];
    /** Vertical offsets used to render ammo pips. */
    public int[] ammoPipY = new int[10];
    /** Active missiles on screen. */
    public int activeMissiles;
    /** Active enemy missiles on screen. */
    public int enemyMissileCount;
    /** Max missiles tracked in-game. */
    public static final int MAX_MISSILES = 40;
    /** Missile state table: 0 free, 1 flying, 2 exploding, 3 shrinking. */
    public byte[] missileState = new byte[MAX_MISSILES];
    /** Whether missile originated from player battery. */
    public boolean[] isPlayerShot = new boolean[MAX_MISSILES];
    /** Step granularity for missile movement. */
    public int[] missileSteps = new int[MAX_MISSILES];
    /** Per-missile tick used by DDA stepping. */
    public byte[] missileTick = new byte[MAX_MISSILES];
    /** Launch X for each missile. */
    public int[] missileStartX = new int[MAX_MISSILES];
    /** Launch Y for each missile. */
    public int[] missileStartY = new int[MAX_MISSILES];
    /** Current missile X. */
    public int[] missileX = new int[MAX_MISSILES];
    /** Current missile Y. */
    public int[] missileY = new int[MAX_MISSILES];
    /** Target X for each missile. */
    public int[] missileTargetX = new int[MAX_MISSILES];
    /** Target Y for each missile. */
    public int[] missileTargetY = new int[MAX_MISSILES];
    /** Line error term while flying, explosion size afterwards. */
    public int[] missileRadius = new int[MAX_MISSILES];
    /** Bomber state: 0 inactive, 1 or 2 active with a different sprite. */
    public byte bomberState;
    /** Bomber movement direction. */
    public int bomberDir;
    /** Bomber X position. */
    public int bomberX;
    /** Bomber Y position. */
    public int bomberY;
    /** Delay until next bomber appears. */
    public int bomberSpawnTimer;
    /** Delay until the bomber may drop its next missile. */
    public int bomberFireTimer;
    /** Saucer state: 0 inactive, 1 descending, 2 dodging. */
    public byte saucerState;
    /** Saucer X position. */
    public int saucerX;
    /** Saucer Y position. */
    public int saucerY;
    /** Saucer target X. */
    public int saucerTargetX;
    /** Saucer target Y. */
    public int saucerTargetY;
    /** Cooldown timer before saucer can spawn again. */
    public int saucerTimer;

    public MissileGame(GameCanvas canvas) {
        this.canvas = canvas;
        // Short screens get no top margin; taller ones reserve a line plus 4 pixels above the play
        // area.
        if (this.canvas.height < 110) {
            this.topMargin = 0;
        } else {
            this.topMargin = 4 + this.canvas.fontHeight;
        }
        this.screenWidth = this.canvas.width;
        this.playHeight = this.canvas.height - this.topMargin;
        // Compute city anchor positions around the ground.
        for (int i = 0; i < 6; i++) {
            if (i < 3) {
                // Cities fill tenths 2 to 4 and 6 to 8 of the width, leaving tenths 1, 5 and 9 for
                // the bases set in init. With width 120, cities sit at 24, 36, 48, 72, 84
                // and 96, and bases at 12, 60 and 108.
                this.cityX[i] = (this.screenWidth / 10) * (i + 2);
            } else {
                this.cityX[i] = (this.screenWidth / 10) * (i + 3);
            }
        }
        int stepBase;
        int stepGain;
        // Apply per-resolution tuning values for speed and visuals.
        if (this.canvas.width <= 96) {
            this.cursorMaxSpeed = 6;
            this.cursorAccel = 1;
            this.playerShotSteps = 56;
            this.explosionGrowth = 1;
            this.explosionMaxRadius = 16;
            stepBase = 1;
            stepGain = 1;
        } else if (this.canvas.width < 110) {
            this.cursorMaxSpeed = 8;
            this.cursorAccel = 2;
            this.playerShotSteps = 64;
            this.explosionGrowth = 1;
            this.explosionMaxRadius = 16;
            stepBase = 2;
            stepGain = 1;
        } else if (this.canvas.width < 150) {
            this.cursorMaxSpeed = 10;
            this.cursorAccel = 2;
            this.playerShotSteps = 72;
            this.explosionGrowth = 2;
            this.explosionMaxRadius = 20;
            stepBase = 4;
            stepGain = 2;
        } else if (this.canvas.width < 200) {
            this.cursorMaxSpeed = 12;
            this.cursorAccel = 2;
            this.playerShotSteps = 80;
            this.explosionGrowth = 2;
            this.explosionMaxRadius = 24;
            stepBase = 4;
            stepGain = 2;
        } else {
            this.cursorMaxSpeed = 15;
            this.cursorAccel = 3;
            this.playerShotSteps = 96;
            this.explosionGrowth = 3;
            this.explosionMaxRadius = 28;
            stepBase = 6;
            stepGain = 2;
        }

        // Precompute per-level enemy missile step sizes.
        for (int i = 0; i < 5; i++) {
            // Widths 150 to 199, for example, give steps 4, 6, 8, 10 and 12 for levels 0 to 4.
            this.enemyStepSizes[i] = stepBase + stepGain * i;
        }

    }

    /**
     * Writes the gameplay state to output and/or reads it from input in a fixed field order.
     *
     * Does nothing when the flag is set.
     */
    public void serialize(DataInputStream input, DataOutputStream output, boolean skip) throws IOException {
        // Write and read must keep identical field order and types. The record is 1566 bytes: 19
        // header ints, 12 city booleans, 9 cursor, ammo and count ints, 40 missile records of 35
        // bytes, and 21 bytes each for bomber and saucer. Geometry, sprites and resolution tuning
        // are not stored; they are recomputed from the canvas.
        if (output != null && !skip) {
            output.writeInt(this.state);
            output.writeInt(this.stateTimer);
            output.writeInt(this.phaseTimer);
            output.writeInt(this.bonusTicks);
            output.writeInt(this.ammoTotal);
            output.writeInt(this.ammoScore);
            output.writeInt(this.ammoBonus);
            output.writeInt(this.cityBonusCount);
            output.writeInt(this.aliveCount);
            output.writeInt(this.citiesScore);
            output.writeInt(this.citiesBonus);
            output.writeInt(this.score);
            output.writeInt(this.extraLifeProgress);
            output.writeInt(this.multiplier);
            output.writeInt(this.wave);
            output.writeInt(this.level);
            output.writeInt(this.enemiesLaunched);
            output.writeInt(this.spawnTimer);
            output.writeInt(this.pendingRebuilds);
            for (int i = 0; i < 6; i++) {
                output.writeBoolean(this.cityAlive[i]);
                output.writeBoolean(this.cityBonusReady[i]);
            }
            output.writeInt(this.cursorX);
            output.writeInt(this.cursorY);
            output.writeInt(this.cursorVelX);
            output.writeInt(this.cursorVelY);
            output.writeInt(this.ammo[0]);
            output.writeInt(this.ammo[1]);
            output.writeInt(this.ammo[2]);
            output.writeInt(this.activeMissiles);
            output.writeInt(this.enemyMissileCount);
            for (int i = 0; i < MAX_MISSILES; i++) {
                output.writeByte(this.missileState[i]);
                output.writeBoolean(this.isPlayerShot[i]);
                output.writeInt(this.missileSteps[i]);
                output.writeByte(this.missileTick[i]);
                output.writeInt(this.missileStartX[i]);
                output.writeInt(this.missileStartY[i]);
                output.writeInt(this.missileX[i]);
                output.writeInt(this.missileY[i]);
                output.writeInt(this.missileTargetX[i]);
                output.writeInt(this.missileTargetY[i]);
                output.writeInt(this.missileRadius[i]);
            }
            output.writeByte(this.bomberState);
            output.writeInt(this.bomberDir);
            output.writeInt(this.bomberX);
            output.writeInt(this.bomberY);
            output.writeInt(this.bomberSpawnTimer);
            output.writeInt(this.bomberFireTimer);
            output.writeByte(this.saucerState);
            output.writeInt(this.saucerX);
            output.writeInt(this.saucerY);
            output.writeInt(this.saucerTargetX);
            output.writeInt(this.saucerTargetY);
            output.writeInt(this.saucerTimer);
        }
        // When both streams are given, the output is written before the input is read.
        if (input != null && !skip) {
            this.state = input.readInt();
            this.stateTimer = input.readInt();
            this.phaseTimer = input.readInt();
            this.bonusTicks = input.readInt();
            this.ammoTotal = input.readInt();
            this.ammoScore = input.readInt();
            this.ammoBonus = input.readInt();
            this.cityBonusCount = input.readInt();
            this.aliveCount = input.readInt();
            this.citiesScore = input.readInt();
            this.citiesBonus = input.readInt();
            this.score = input.readInt();
            this.extraLifeProgress = input.readInt();
            this.multiplier = input.readInt();
            this.wave = input.readInt();
            this.level = input.readInt();
            this.enemiesLaunched = input.readInt();
            this.spawnTimer = input.readInt();
            this.pendingRebuilds = input.readInt();
            for (int i = 0; i < 6; i++) {
                this.cityAlive[i] = input.readBoolean();
                this.cityBonusReady[i] = input.readBoolean();
            }
            this.cursorX = input.readInt();
            this.cursorY = input.readInt();
            this.cursorVelX = input.readInt();
            this.cursorVelY = input.readInt();
            this.ammo[0] = input.readInt();
            this.ammo[1] = input.readInt();
            this.ammo[2] = input.readInt();
            this.activeMissiles = input.readInt();
            this.enemyMissileCount = input.readInt();
            for (int i = 0; i < MAX_MISSILES; i++) {
                this.missileState[i] = input.readByte();
                this.isPlayerShot[i] = input.readBoolean();
                this.missileSteps[i] = input.readInt();
                this.missileTick[i] = input.readByte();
                this.missileStartX[i] = input.readInt();
                this.missileStartY[i] = input.readInt();
                this.missileX[i] = input.readInt();
                this.missileY[i] = input.readInt();
                this.missileTargetX[i] = input.readInt();
                this.missileTargetY[i] = input.readInt();
                this.missileRadius[i] = input.readInt();
            }
            this.bomberState = input.readByte();
            this.bomberDir = input.readInt();
            this.bomberX = input.readInt();
            this.bomberY = input.readInt();
            this.bomberSpawnTimer = input.readInt();
            this.bomberFireTimer = input.readInt();
            this.saucerState = input.readByte();
            this.saucerX = input.readInt();
            this.saucerY = input.readInt();
            this.saucerTargetX = input.readInt();
            this.saucerTargetY = input.readInt();
            this.saucerTimer = input.readInt();
        }
    }

    /** Returns the value unchanged. */
    public short updateOption(int index, short value, boolean flag) {
        return value;
    }

    /** Loads sprites and precomputes baseline geometry. */
    public void init() {
        try {
            this.sprites = Image.createImage("/gfx/MissileCommand.png");
        } catch (Exception e) {
        }
        this.spriteWidth = this.sprites.getWidth();
        // The strip holds five cells stacked vertically. Frames 2 to 4 are bomber frames, and
        // cities are drawn through half-cell clips.
        this.spriteHeight = this.sprites.getHeight() / 5;
        this.halfSpriteHeight = this.spriteHeight >> 1;
        // Position base/ground geometry based on the canvas and sprite metrics.
        this.groundY = this.canvas.height - (this.canvas.fontHeight + 2);
        this.baseX[0] = this.screenWidth / 10;
        this.baseX[1] = this.screenWidth >> 1;
        this.baseX[2] = (this.screenWidth / 10) * 9;
        this.baseY = this.groundY - (this.halfSpriteHeight - 2);
        int sizeOfPyramid = 4;
        int dx = 4;
        int dy = 2;
        int ammoY = 8;
        if (this.spriteWidth <= 8) {
            dx = 2;
        }
        if (this.spriteWidth >= 16) {
            dx = 6;
            dy = 3;
            ammoY = 12;
        }
        int idx = 9;
        // Builds a pyramid of 4, 3, 2 and 1 pips, filling indices 9 down to 0 from the bottom row
        // up. Each row is centred on the base and sits dy pixels above the row below it.
        for (int i = 0; i < 4; i++) {
            int px = ((sizeOfPyramid * dx) >> 1) - (dx >> 1);
            for (int j = 0; j < sizeOfPyramid; j++) {
                this.ammoPipX[idx] = px;
                this.ammoPipY[idx] = ammoY;
                px -= dx;
                idx--;
            }
            ammoY -= dy;
            sizeOfPyramid--;
        }
        // Rotate the x offsets of pips 6 to 8.
        int temp = this.ammoPipX[6];
        this.ammoPipX[6] = this.ammoPipX[7];
        this.ammoPipX[7] = this.ammoPipX[8];
        this.ammoPipX[8] = temp;
    }

    /** Starts a fresh run and immediately enters wave state. */
    public void resetGame(int level) {
        // savedGame[2] stays set for the run and is cleared when the end screen times out.
        this.canvas.savedGame[2] = true;
        this.cursorX = this.screenWidth >> 1;
        this.cursorY = (this.playHeight >> 1) + (this.canvas.fontHeight >> 1);
        this.cursorVelX = 0;
        this.cursorVelY = 0;
        for (int i = 0; i < 6; i++) {
            this.cityAlive[i] = true;
            this.cityBonusReady[i] = true;
        }
        this.score = 0;
        this.extraLifeProgress = 0;
        this.pendingRebuilds = 0;
        this.wave = 0;
        startWave();
    }

    /** Initializes defense stock, enemy objects, and timers for the current wave. */
    public void startWave() {
        // Waves 0 to 9 map to levels 0 to 4 and multipliers 1 to 5. Level indexes the five-entry
        // per-level tables, so wave must stay below 10 here.
        this.level = this.wave >> 1;
        this.multiplier = this.level + 1;
        for (int i = 0; i < 3; i++) {
            this.ammo[i] = 10;
        }
        this.activeMissiles = 0;
        this.enemyMissileCount = 0;
        for (int i = 0; i < MAX_MISSILES; i++) {
            this.missileState[i] = 0;
        }
        this.saucerState = 0;
        this.saucerTimer = 3000;
        this.bomberState = 0;
        this.bomberSpawnTimer = 0;
        // Spend queued city rebuilds before starting the new wave.
        if (this.pendingRebuilds > 0) {
            // Rebuilds start at a random city and walk at most six slots circularly, reviving dead
            // cities. Rebuilds left over when every city is alive stay queued for later waves.
            int city = GameCanvas.randomInt(6);
            int tried = 0;
            do {
                if (!this.cityAlive[city]) {
                    this.cityAlive[city] = true;
                    this.pendingRebuilds--;
                }
                city++;
                if (city >= 6) {
                    city = 0;
                }
                tried++;
            } while (this.pendingRebuilds > 0 && tried < 6);
        }
        // Only living cities are re-armed. A destroyed city keeps its flag as it was, so if it was
        // never tallied its rubble is still drawn.
        for (int i = 0; i < 6; i++) {
            if (this.cityAlive[i]) {
                this.cityBonusReady[i] = true;
            }
        }
        this.enemiesLaunched = 0;
        this.spawnTimer = 0;
        this.state = 0;
        this.stateTimer = 3000;
    }

    /** Main gameplay update loop. */
    public void update() {
        this.canvas.repaint = true;
        // Back opens the game menu before any entity moves, so gameplay is frozen while the
        // menu is up.
        if (this.canvas.keyBack) {
            this.canvas.keyBack = false;
            this.canvas.keyFire = false;
            this.canvas.menu.showGameMenu();
            return;
        }
        // One random palette pick per frame is shared by every missile head, explosion and the
        // saucer, so they flicker together.
        this.colorIndex = GameCanvas.randomInt(12);
        // Keep independent entities updating every frame.
        updateMissiles();
        updateSaucer();
        updateBomber();
        moveCursor();
        switch (this.state) {
            // Start-delay state before enemies begin spawning.
            case 0:
                this.stateTimer = (int) (this.stateTimer - this.canvas.frameTime);
                if (this.stateTimer <= 0) {
                    this.state = 1;
                }
                break;

            // Main wave loop: spawn, resolve losses, and detect wave clear.
            case 1:
                spawnEnemies();
                boolean noCities = true;
                // Cities are checked before the clear test, so losing the last city ends the game
                // even on a frame where the wave would also have cleared.
                for (int i = 0; i < 6; i++) {
                    if (this.cityAlive[i]) {
                        noCities = false;
                    }
                }
                if (noCities) {
                    this.state = 6;
                    this.phaseTimer = 3000;
                    break;
                }
                // The wave ends only after two things. First, spawnTimer has expired once more
                // past the last volley, which leaves enemiesLaunched at max + 1. Second, every
                // enemy missile, enemy explosion, bomber and saucer is gone. Level 0 launches 2
                // volleys of 4.
                if (this.enemiesLaunched > maxEnemiesPerWave[this.level] && this.enemyMissileCount == 0 && this.bomberState == 0 && this.saucerState == 0) {
                    this.state = 2;
                }
                break;

            // Setup/bonus final-reward phase between waves.
            case 2:
                this.state = 3;
                this.phaseTimer = 500;
                this.bonusTicks = 0;
                this.ammoTotal = this.ammo[0] + this.ammo[1] + this.ammo[2];
                this.ammoScore = 0;
                // Raw bonus values accrue at 5 per missile and 100 per city, and each phase passes
                // through addScore once. ammoBonus and citiesBonus only decide whether the
                // displayed number is 3 or 4 digits wide. For example, 30 missiles at level 4 give
                // 30 × 5 × 5 = 750, which is three digits.
                this.ammoBonus = this.ammoTotal * 5 * this.multiplier;
                this.cityBonusCount = 0;
                this.aliveCount = 0;
                for (int i = 0; i < 6; i++) {
                    if (this.cityAlive[i]) {
                        this.aliveCount++;
                    }
                }
                this.citiesScore = 0;
                this.citiesBonus = this.aliveCount * 100 * this.multiplier;
                // This state lasts a single frame: it sets up the tallies, then hands over to the
                // missile rollup.
                clearActiveMissiles();
                break;

            // Missile bonus rollup.
            case 3:
                this.phaseTimer = (int) (this.phaseTimer - this.canvas.frameTime);
                if (this.phaseTimer < 0) {
                    // After an initial 500 delay, one leftover missile is tallied every 50,
                    // drained from base 0 first.
                    this.phaseTimer = 50;
                    int base = 0;
                    while (true) {
                        if (base >= 3) {
                            break;
                        }
                        if (this.ammo[base] > 0) {
                            break;
                        } else {
                            base++;
                        }
                    }

                    if (base < 3) {
                        this.ammo[base]--;
                        this.bonusTicks++;
                        this.ammoScore += 5;
                    } else {
                        this.state = 4;
                        // The whole missile bonus is added in one call once every base is empty.
                        addScore(this.ammoScore);
                    }
                }
                break;

            // City bonus rollup.
            case 4:
                this.phaseTimer = (int) (this.phaseTimer - this.canvas.frameTime);
                if (this.phaseTimer < 0) {
                    int city = 0;
                    while (true) {
                        if (city < 6 && (!this.cityAlive[city] || !this.cityBonusReady[city])) {
                            city++;
                        } else {
                            break;
                        }
                    }

                    if (city < 6) {
                        this.cityBonusReady[city] = false;
                        this.cityBonusCount++;
                        this.citiesScore += 100;
                        // Cities are tallied 500 apart; the last one is followed by a 2000 pause
                        // before the next wave.
                        this.phaseTimer = 500;
                    } else {
                        this.state = 5;
                        this.phaseTimer = 2000;
                        addScore(this.citiesScore);
                    }
                }
                break;

            // Wave-cleared transition and progression to next wave.
            case 5:
                this.phaseTimer = (int) (this.phaseTimer - this.canvas.frameTime);
                if (this.phaseTimer < 0) {
                    this.wave++;
                    // Ten waves complete the game; wave 10 would index past the per-level tables.
                    if (this.wave < 10) {
                        startWave();
                    } else {
                        this.state = 7;
                        this.phaseTimer = 5000;
                    }
                }
                break;

            // Final end-screen countdown before leaving gameplay.
            case 6:
            case 7:
                this.phaseTimer = (int) (this.phaseTimer - this.canvas.frameTime);
                if (this.phaseTimer < 0) {
                    this.canvas.keyBack = false;
                    this.canvas.keyFire = false;
                    this.canvas.savedGame[2] = false;
                    this.canvas.menu.showGameMenu();
                    // The score is ranked against the tenth entry of highScores row 2; a higher
                    // score switches the menu to menuState 11.
                    if (this.score > this.canvas.menu.highScores[2][9]) {
                        this.canvas.menu.menuState = 11;
                    }
                }
                break;
        }
    }

    public void render(Graphics graphics) {
        graphics.setFont(this.canvas.font);
        graphics.setClip(0, 0, this.canvas.width, this.canvas.height);
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.canvas.width, this.canvas.height);
        drawBase(graphics);
        drawMissiles(graphics);
        drawSaucer(graphics);
        drawBomber(graphics);
        drawCrosshair(graphics);
        this.canvas.drawNumber(graphics, this.score, this.canvas.width - 4, 4, Graphics.TOP | Graphics.RIGHT);
        graphics.setClip(0, 0, this.canvas.width, this.canvas.height);
        int rowGap;
        switch (this.state) {
            case 0:
                graphics.setColor(crosshairColors[this.level]);
                // French, Spanish and Italian put the multiplier after the label text instead of
                // before it.
                if (GameCanvas.language != LocaleStrings.LANG_FRENCH && GameCanvas.language != LocaleStrings.LANG_SPANISH && GameCanvas.language != LocaleStrings.LANG_ITALIAN) {
                    this.canvas.drawText(graphics, this.multiplier + LocaleStrings.getString(LocaleStrings.POINTS_X_SUFFIX), this.canvas.centerX, this.canvas.centerY - this.canvas.fontHeight, Graphics.TOP | Graphics.HCENTER, -1, false);
                } else {
                    this.canvas.drawText(graphics, LocaleStrings.getString(LocaleStrings.POINTS_X_SUFFIX) + this.multiplier, this.canvas.centerX, this.canvas.centerY - this.canvas.fontHeight, Graphics.TOP | Graphics.HCENTER, -1, false);
                }
                this.canvas.drawText(graphics, LocaleStrings.getString(LocaleStrings.DEFEND_CITIES), this.canvas.centerX, this.canvas.centerY + this.canvas.fontHeight, Graphics.TOP | Graphics.HCENTER, -1, false);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                graphics.setColor(crosshairColors[this.level]);
                // Screens with room for more than nine text lines use double line spacing between
                // bonus rows.
                if (this.canvas.height / this.canvas.fontHeight > 9) {
                    rowGap = this.canvas.fontHeight << 1;
                } else {
                    rowGap = this.canvas.fontHeight;
                }
                int rowY = this.canvas.centerY - (this.canvas.fontHeight + rowGap);
                this.canvas.drawText(graphics, LocaleStrings.getString(LocaleStrings.BONUS_POINTS), this.canvas.centerX, rowY, Graphics.TOP | Graphics.HCENTER, -1, false);
                if (this.state >= 3) {
                    int ammoDigits = 3;
                    if (this.ammoBonus >= 1000) {
                        ammoDigits = 4;
                    }
                    // Centres the number together with the row of 3-pixel-wide missile glyphs.
                    // With digitWidth 6 and 20 missiles the width is 18 + 4 + 60 = 82, so drawing
                    // starts 41 pixels left of centre.
                    int ammoX = this.canvas.centerX - (((this.canvas.digitWidth * ammoDigits) + 4 + (this.ammoTotal * 3)) >> 1);
                    int ammoY = rowY + rowGap;
                    this.canvas.drawNumber(graphics, this.ammoScore * this.multiplier, ammoX, ammoY, Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(0, 0, this.canvas.width, this.canvas.height);
                    int x = ammoX + ((this.canvas.digitWidth * 3) + 4);
                    rowY = ammoY + ((this.canvas.digitHeight - 5) >> 1);
                    if (this.bonusTicks > 0) {
                        for (int i = 0; i < this.bonusTicks; i++) {
                            graphics.drawLine(x + 1, rowY, x + 1, rowY + 5);
                            graphics.drawLine(x, rowY + 5, x + 2, rowY + 5);
                            x += 3;
                        }
                    }
                }
                if (this.state >= 4) {
                    int cityDigits = 3;
                    if (this.citiesBonus >= 1000) {
                        cityDigits = 4;
                    }
                    int xPos = this.canvas.centerX - (((this.canvas.digitWidth * cityDigits) + 4 + (this.aliveCount * this.spriteWidth)) >> 1);
                    int yPos = rowY + this.canvas.fontHeight;
                    this.canvas.drawNumber(graphics, this.citiesScore * this.multiplier, xPos, yPos, Graphics.TOP | Graphics.LEFT);
                    int xPiece = xPos + ((this.canvas.digitWidth * cityDigits) + 4);
                    int yPiece = yPos + ((this.canvas.digitHeight - 5) >> 1);
                    if (this.cityBonusCount > 0) {
                        for (int k = 0; k < this.cityBonusCount; k++) {
                            // Each tallied city is drawn through a half-height clip showing the
                            // top half of sprite frame 0, as on the ground.
                            graphics.setClip(xPiece, yPiece, this.spriteWidth, this.halfSpriteHeight);
                            graphics.drawImage(this.sprites, xPiece, yPiece, Graphics.TOP | Graphics.LEFT);
                            xPiece += this.spriteWidth;
                        }
                    }
                    if (this.pendingRebuilds > 0) {
                        int msgY = yPiece + rowGap;
                        graphics.setClip(0, 0, this.canvas.width, this.canvas.height);
                        this.canvas.drawText(graphics, LocaleStrings.getString(LocaleStrings.BONUS_CITY), this.canvas.centerX, msgY, Graphics.TOP | Graphics.HCENTER, -1, false);
                    }
                }
                break;
            case 6:
                graphics.setColor(0xFFFFFF);
                this.canvas.drawText(graphics, LocaleStrings.getString(LocaleStrings.GAME_OVER), this.canvas.centerX, this.canvas.centerY, Graphics.TOP | Graphics.HCENTER, -1, false);
                break;
            case 7:
                graphics.setColor(0xFFFFFF);
                this.canvas.drawText(graphics, LocaleStrings.getString(LocaleStrings.CONGRATULATIONS_TITLE), this.canvas.centerX, this.canvas.centerY, Graphics.TOP | Graphics.HCENTER, -1, false);
                break;
            default:
                break;
        }
        this.canvas.drawSoftKeys(null, GameCanvas.SOFTKEY_PAUSE, -1);
    }

    /** Updates crosshair movement and fire input for the battery control mode. */
    private void moveCursor() {
        boolean left = this.canvas.leftHeld;
        boolean right = this.canvas.rightHeld;
        boolean up = this.canvas.upHeld;
        boolean down = this.canvas.downHeld;
        boolean fireLeft = false;
        boolean fireCenter = false;
        boolean fireRight = false;
        // Keypad 1, 3, 7 and 9 add diagonal movement. Only the first held one, in that order,
        // counts.
        if (this.canvas.keyHeld[1]) {
            left = true;
            up = true;
        } else if (this.canvas.keyHeld[3]) {
            right = true;
            up = true;
        } else if (this.canvas.keyHeld[7]) {
            left = true;
            down = true;
        } else if (this.canvas.keyHeld[9]) {
            right = true;
            down = true;
        }
        // Decelerate input-inactive axes for smooth stop behavior.
        if (!left && !right && this.cursorVelX != 0) {
            // Integer halving rounds toward zero, so speed decays to a stop: 6, 3, 1, 0 or −5, −2,
            // −1, 0.
            this.cursorVelX /= 2;
        }
        if (!up && !down && this.cursorVelY != 0) {
            this.cursorVelY /= 2;
        }
        // Left: accelerate until capped.
        if (left) {
            // Reversing direction zeroes the opposing velocity first, so a turn does not have to
            // decelerate through zero.
            if (this.cursorVelX > 0) {
                this.cursorVelX = 0;
            }
            if (this.cursorVelX > (-this.cursorMaxSpeed)) {
                this.cursorVelX -= this.cursorAccel;
            }
        } else if (right) {
            // Right: accelerate until capped.
            if (this.cursorVelX < 0) {
                this.cursorVelX = 0;
            }
            if (this.cursorVelX < this.cursorMaxSpeed) {
                this.cursorVelX += this.cursorAccel;
            }
        }
        // Up: accelerate until capped.
        if (up) {
            if (this.cursorVelY > 0) {
                this.cursorVelY = 0;
            }
            if (this.cursorVelY > (-this.cursorMaxSpeed)) {
                this.cursorVelY -= this.cursorAccel;
            }
        } else if (down) {
            // Down: accelerate until capped.
            if (this.cursorVelY < 0) {
                this.cursorVelY = 0;
            }
            if (this.cursorVelY < this.cursorMaxSpeed) {
                this.cursorVelY += this.cursorAccel;
            }
        }
        this.cursorX += this.cursorVelX;
        this.cursorY += this.cursorVelY;
        if (this.cursorX < 0) {
            this.cursorX = 0;
        } else if (this.cursorX > this.screenWidth) {
            this.cursorX = this.screenWidth;
        }
        // The cursor stays between two half-sprite heights below the top margin and three
        // half-sprite heights above the ground. This keeps every player target above the bases.
        if (this.cursorY < this.topMargin + (this.halfSpriteHeight << 1)) {
            this.cursorY = this.topMargin + (this.halfSpriteHeight << 1);
        } else if (this.cursorY > this.groundY - (this.halfSpriteHeight * 3)) {
            this.cursorY = this.groundY - (this.halfSpriteHeight * 3);
        }
        // Player input chooses which battery fires during active wave.
        if (this.state == 1) {
            if (this.canvas.fireTapped) {
                this.canvas.fireTapped = false;
                // A generic fire uses the base for the cursor's third of the screen. If that base
                // is empty, the left and right thirds fall back to the middle base and then the
                // far base. The middle third falls back to the left base and then the right.
                if (this.cursorX < this.screenWidth / 3) {
                    if (this.ammo[0] > 0) {
                        fireLeft = true;
                    } else if (this.ammo[1] > 0) {
                        fireCenter = true;
                    } else if (this.ammo[2] > 0) {
                        fireRight = true;
                    }
                } else if (this.cursorX < (this.screenWidth / 3) << 1) {
                    if (this.ammo[1] > 0) {
                        fireCenter = true;
                    } else if (this.ammo[0] > 0) {
                        fireLeft = true;
                    } else if (this.ammo[2] > 0) {
                        fireRight = true;
                    }
                } else if (this.ammo[2] > 0) {
                    fireRight = true;
                } else if (this.ammo[1] > 0) {
                    fireCenter = true;
                } else if (this.ammo[0] > 0) {
                    fireLeft = true;
                }
            }

            if (this.canvas.fireLeftTapped) {
                this.canvas.fireLeftTapped = false;
                fireLeft = true;
            }

            if (this.canvas.keyHeld[0]) {
                this.canvas.keyHeld[0] = false;
                fireCenter = true;
            }

            if (this.canvas.fireRightTapped) {
                this.canvas.fireRightTapped = false;
                fireRight = true;
            }

            // Several bases can fire in one frame; each shot needs ammo at the moment it is taken.
            if (fireLeft && this.ammo[0] > 0) {
                this.ammo[0]--;
                launchMissile(this.baseX[0], this.baseY, true);
            }

            if (fireCenter && this.ammo[1] > 0) {
                this.ammo[1]--;
                launchMissile(this.baseX[1], this.baseY, true);
            }

            if (fireRight && this.ammo[2] > 0) {
                this.ammo[2]--;
                launchMissile(this.baseX[2], this.baseY, true);
            }
        }
    }

    /**
     * Draws the player crosshair glyph.
     *
     * @param graphics drawing target
     */
    private void drawCrosshair(Graphics graphics) {
        graphics.setColor(crosshairColors[this.level]);
        graphics.drawLine(this.cursorX - 4, this.cursorY, this.cursorX + 4, this.cursorY);
        graphics.drawLine(this.cursorX, this.cursorY - 4, this.cursorX, this.cursorY + 4);
    }

    /** Spawns regular enemy waves plus optional bomber/saucer support units. */
    private void spawnEnemies() {
        // spawnTimer counts frames, while the other timers subtract canvas.frameTime. Volleys are
        // therefore 80 frames apart regardless of frame duration.
        this.spawnTimer--;
        if (this.spawnTimer <= 0) {
            this.spawnTimer = 80;
            this.enemiesLaunched++;
            // Launch a volley of four enemy missiles from random x positions.
            if (this.enemiesLaunched <= maxEnemiesPerWave[this.level]) {
                for (int i = 0; i < 4; i++) {
                    launchMissile(GameCanvas.randomInt(this.screenWidth), this.topMargin, false);
                }
            }
        }
        // Bombers and saucers only appear while regular spawning is still active.
        if (this.enemiesLaunched <= maxEnemiesPerWave[this.level]) {
            // Bombers appear from wave 2 onward. bomberSpawnTimer starts at 0 each wave, so the
            // first bomber appears on the first spawning frame. Later bombers appear once 3000 of
            // frameTime has passed with no bomber on screen.
            if (this.wave > 1 && this.bomberState == 0) {
                this.bomberSpawnTimer = (int) (this.bomberSpawnTimer - this.canvas.frameTime);
                if (this.bomberSpawnTimer <= 0) {
                    this.bomberSpawnTimer = 3000;
                    if (GameCanvas.randomInt(2) == 0) {
                        this.bomberState = 1;
                    } else {
                        this.bomberState = 2;
                    }
                    // Pick a random entry side for the bomber flight path.
                    if (GameCanvas.randomInt(2) == 0) {
                        this.bomberDir = 1;
                        this.bomberX = 0;
                    } else {
                        this.bomberDir = -1;
                        this.bomberX = this.screenWidth;
                    }
                    // The bomber flies in a band that starts a quarter of the way down the play
                    // height and spans a third of it.
                    this.bomberY = (this.playHeight >> 2) + GameCanvas.randomInt(this.playHeight / 3);
                    // Drops slow down in later waves: wave 2 waits 3500 and wave 9 waits 7000
                    // before a drop is allowed.
                    this.bomberFireTimer = 2000 + (500 * (this.wave + 1));
                }
            }
            // Start saucer cooldown once past the early waves.
            if (this.wave > 6 && this.saucerState == 0) {
                this.saucerTimer = (int) (this.saucerTimer - this.canvas.frameTime);
                if (this.saucerTimer <= 0) {
                    this.saucerTimer = 3000;
                    this.saucerState = 1;
                    this.saucerX = GameCanvas.randomInt(this.screenWidth);
                    this.saucerY = this.topMargin;
                    int idx = GameCanvas.randomInt(9);
                    if (idx < 6) {
                        this.saucerTargetX = this.cityX[idx];
                    } else {
                        this.saucerTargetX = this.baseX[idx - 6];
                    }
                    this.saucerTargetY = this.groundY - this.halfSpriteHeight;
                }
            }
        }
    }

    /** Removes the bomber and all in-flight missiles when a wave ends. */
    private void clearActiveMissiles() {
        this.bomberState = 0;
        // Only flying missiles are removed; explosions keep fading. activeMissiles and
        // enemyMissileCount are left as they are until startWave resets them.
        if (this.activeMissiles != 0) {
            for (int i = 0; i < MAX_MISSILES; i++) {
                if (this.missileState[i] == 1) {
                    this.missileState[i] = 0;
                }
            }
        }
    }

    /** Draws ground, cities, bases, and ammunition pips. */
    private void drawBase(Graphics graphics) {
        graphics.setColor(groundColors[this.level]);
        graphics.fillRect(0, this.groundY, this.canvas.width, this.canvas.height - this.groundY);
        int y = (this.groundY + 1) - this.halfSpriteHeight;
        for (int i = 0; i < 6; i++) {
            graphics.setClip(this.cityX[i] - (this.spriteWidth >> 1), y, this.spriteWidth, this.halfSpriteHeight);
            // Cities already tallied in the bonus phase have this flag cleared. That hides them
            // from the ground while they are shown in the bonus row.
            if (this.cityBonusReady[i]) {
                if (this.cityAlive[i]) {
                    graphics.drawImage(this.sprites, this.cityX[i] - (this.spriteWidth >> 1), y, Graphics.TOP | Graphics.LEFT);
                } else {
                    int rubbleOffset;
                    // The upward shift selects which half-cell of the strip appears inside the
                    // half-height clip.
                    if (groundColors[this.level] == 0xFFFF00) {
                        rubbleOffset = this.halfSpriteHeight;
                    } else if (groundColors[this.level] == 0x0000FF) {
                        rubbleOffset = this.halfSpriteHeight << 1;
                    } else {
                        rubbleOffset = this.halfSpriteHeight * 3;
                    }
                    graphics.drawImage(this.sprites, this.cityX[i] - (this.spriteWidth >> 1), y - rubbleOffset, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        graphics.setClip(0, 0, this.canvas.width, this.canvas.height);
        graphics.setColor(groundColors[this.level]);
        for (int i = 0; i < 3; i++) {
            int moundY = this.groundY - 1;
            int x = this.spriteWidth >> 1;
            // Each base is a stepped mound halfSpriteHeight − 2 rows tall, narrowing by one pixel
            // per side per row and topped by two single pixels.
            for (int j = 0; j < this.halfSpriteHeight - 2; j++) {
                graphics.drawLine(this.baseX[i] - x, moundY, this.baseX[i] + x, moundY);
                moundY--;
                x--;
            }
            graphics.drawLine(this.baseX[i] - x, moundY, this.baseX[i] - x, moundY);
            graphics.drawLine(this.baseX[i] + x, moundY, this.baseX[i] + x, moundY);
        }
        graphics.setColor(0);
        int labelY = this.groundY + 1;
        for (int i = 0; i < 3; i++) {
            // Stocks of 1 to 3 are drawn only while bit value 4 of frame is clear. Below
            // sprite width 7, the count is drawn as a digit instead of pips.
            if (this.ammo[i] > 0 && (this.ammo[i] > 3 || (GameCanvas.frame & 4) == 0)) {
                if (this.spriteWidth < 7) {
                    this.canvas.drawText(graphics, "" + this.ammo[i], this.baseX[i], labelY, Graphics.TOP | Graphics.HCENTER, -1, false);
                } else if (this.spriteWidth >= 16) {
                    for (int j = 0; j < 10; j++) {
                        if (j < this.ammo[i]) {
                            graphics.drawLine(this.baseX[i] + this.ammoPipX[j], this.baseY + this.ammoPipY[j], this.baseX[i] + this.ammoPipX[j], (this.baseY + this.ammoPipY[j]) - 3);
                            graphics.drawLine(this.baseX[i] + this.ammoPipX[j] - 1, this.baseY + this.ammoPipY[j], this.baseX[i] + this.ammoPipX[j] + 1, this.baseY + this.ammoPipY[j]);
                        }
                    }
                } else {
                    for (int j = 0; j < 10; j++) {
                        if (j < this.ammo[i]) {
                            graphics.drawLine(this.baseX[i] + this.ammoPipX[j], this.baseY + this.ammoPipY[j], this.baseX[i] + this.ammoPipX[j], (this.baseY + this.ammoPipY[j]) - 2);
                        }
                    }
                }
            }
            // The OUT label is suppressed during the bonus phases, while the tally drains ammo to
            // zero.
            if ((this.state < 2 || this.state > 5) && this.ammo[i] == 0) {
                this.canvas.drawText(graphics, LocaleStrings.getString(LocaleStrings.OUT_LABEL), this.baseX[i], labelY, Graphics.TOP | Graphics.HCENTER, -1, false);
            }
        }
    }

    /**
     * Finds an unused missile slot.
     *
     * @return index of a free missile slot, or -1 if none is free
     */
    private int findFreeMissileSlot() {
        for (int i = 0; i < MAX_MISSILES; i++) {
            if (this.missileState[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Launches a missile from a battery or enemy origin.
     *
     * @param x start X position
     * @param y start Y position
     * @param playerShot whether this missile belongs to the player
     */
    private void launchMissile(int x, int y, boolean playerShot) {
        int i = findFreeMissileSlot();
        // When all 40 slots are in use the launch is dropped and nothing is counted.
        if (i != -1) {
            this.activeMissiles++;
            this.missileState[i] = 1;
            this.missileStartX[i] = x;
            this.missileX[i] = x;
            this.missileStartY[i] = y;
            this.missileY[i] = y;
            if (playerShot) {
                this.missileTargetX[i] = this.cursorX;
                this.missileTargetY[i] = this.cursorY;
                this.missileSteps[i] = this.playerShotSteps;
            } else {
                this.enemyMissileCount++;
                // Values 0 to 5 pick a city and 6 to 8 a base, so each of the nine ground targets
                // is equally likely.
                int j = GameCanvas.randomInt(9);
                if (j < 6) {
                    this.missileTargetX[i] = this.cityX[j];
                } else {
                    this.missileTargetX[i] = this.baseX[j - 6];
                }
                this.missileTargetY[i] = this.groundY - this.halfSpriteHeight;
                this.missileSteps[i] = this.enemyStepSizes[this.level];
            }
            this.missileTick[i] = 0;
            this.isPlayerShot[i] = playerShot;
            int dx;
            if (this.missileTargetX[i] >= this.missileStartX[i]) {
                dx = this.missileTargetX[i] - this.missileStartX[i];
            } else {
                dx = this.missileStartX[i] - this.missileTargetX[i];
            }
            int dy;
            if (this.missileTargetY[i] >= this.missileStartY[i]) {
                dy = this.missileTargetY[i] - this.missileStartY[i];
            } else {
                dy = this.missileStartY[i] - this.missileTargetY[i];
            }
            if (dx >= dy) {
                // Initial Bresenham error term, 2 × minor − major. For dx 10 and dy 4 this is −2,
                // so the first step moves along x only.
                this.missileRadius[i] = (dy << 1) - dx;
            } else {
                this.missileRadius[i] = (dx << 1) - dy;
            }
        }
    }

    /** Advances in-flight missiles, expands explosions, and resolves hit tests. */
    private void updateMissiles() {
        int stepX;
        int stepY;
        boolean reachedTarget = false;
        boolean cityHit = false;
        boolean enemyHit = false;
        boolean baseHit = false;
        if (this.activeMissiles == 0) {
            return;
        }
        for (int i = 0; i < MAX_MISSILES; i++) {
            switch (this.missileState[i]) {
                // Active flying missile.
                case 1:
                    if (this.missileTargetX[i] >= this.missileStartX[i]) {
                        stepX = 1;
                    } else {
                        stepX = -1;
                    }
                    if (this.missileTargetY[i] >= this.missileStartY[i]) {
                        stepY = 1;
                    } else {
                        stepY = -1;
                    }
                    // Enemy missiles occasionally split, launching another one from their current position.
                    if (!this.isPlayerShot[i] && GameCanvas.randomInt(1000) == 0) {
                        launchMissile(this.missileX[i], this.missileY[i], false);
                    }
                    // Run this frame's ticks, stopping once the missile starts exploding.
                    int steps = this.missileSteps[i];
                    do {
                        this.missileTick[i]--;
                        // Take one line-drawing step every seventh tick.
                        if (this.missileTick[i] < 0) {
                            this.missileTick[i] = 6;
                            int dx;
                            if (this.missileTargetX[i] >= this.missileStartX[i]) {
                                dx = this.missileTargetX[i] - this.missileStartX[i];
                            } else {
                                dx = this.missileStartX[i] - this.missileTargetX[i];
                            }
                            int dy;
                            if (this.missileTargetY[i] >= this.missileStartY[i]) {
                                dy = this.missileTargetY[i] - this.missileStartY[i];
                            } else {
                                dy = this.missileStartY[i] - this.missileTargetY[i];
                            }
                            // Bresenham stepping along the major axis. The major coordinate moves
                            // one pixel every step, so arrival is detected by exact equality on
                            // that axis alone. The minor axis moves only when the error term is
                            // non-negative.
                            if (dx >= dy) {
                                int twiceDx = dx << 1;
                                int twiceDy = dy << 1;
                                if (this.missileRadius[i] >= 0) {
                                    this.missileY[i] += stepY;
                                    this.missileRadius[i] -= twiceDx;
                                }
                                this.missileRadius[i] += twiceDy;
                                this.missileX[i] += stepX;
                                if (this.missileX[i] == this.missileTargetX[i]) {
                                    reachedTarget = true;
                                    this.missileState[i] = 2;
                                    this.missileRadius[i] = 2;
                                }
                            } else {
                                int twiceDx = dx << 1;
                                int twiceDy = dy << 1;
                                if (this.missileRadius[i] >= 0) {
                                    this.missileX[i] += stepX;
                                    this.missileRadius[i] -= twiceDy;
                                }
                                this.missileRadius[i] += twiceDx;
                                this.missileY[i] += stepY;
                                if (this.missileY[i] == this.missileTargetY[i]) {
                                    reachedTarget = true;
                                    this.missileState[i] = 2;
                                    this.missileRadius[i] = 2;
                                }
                            }
                        }
                        steps--;
                    } while (this.missileState[i] == 1 && steps > 0);
                    break;
                case 2:
                    this.missileRadius[i] += this.explosionGrowth;
                    // Growth continues until the radius exceeds the maximum, after which it
                    // shrinks by 2 per frame. With growth 2 and maximum 24, a blast grows from 2
                    // to 26 over 12 frames and fades in 13 more.
                    if (this.missileRadius[i] > this.explosionMaxRadius) {
                        this.missileState[i] = 3;
                    }
                    // Every explosion, player or enemy, is tested against enemy missiles, cities
                    // and bases. A player blast near the ground can therefore destroy cities or
                    // empty a base.
                    enemyHit |= hitEnemyMissiles(this.missileX[i], this.missileY[i], this.missileRadius[i]);
                    cityHit |= hitCities(this.missileX[i], this.missileY[i], this.missileRadius[i]);
                    baseHit |= hitBases(this.missileX[i], this.missileY[i], this.missileRadius[i]);
                    break;
                case 3:
                    this.missileRadius[i] -= 2;
                    // Counters drop only when a slot returns to free. An enemy-owned explosion
                    // therefore keeps enemyMissileCount above zero until it has fully faded.
                    if (this.missileRadius[i] <= 0) {
                        this.missileState[i] = 0;
                        this.activeMissiles--;
                        if (!this.isPlayerShot[i]) {
                            this.enemyMissileCount--;
                        }
                    }
                    enemyHit |= hitEnemyMissiles(this.missileX[i], this.missileY[i], this.missileRadius[i]);
                    cityHit |= hitCities(this.missileX[i], this.missileY[i], this.missileRadius[i]);
                    baseHit |= hitBases(this.missileX[i], this.missileY[i], this.missileRadius[i]);
                    break;
            }
        }
        if (cityHit) {
            this.canvas.sound.playSound(SoundPlayer.CITY_DESTROYED, 128, 1);
            this.canvas.sound.vibrate(100, 300);
        } else if (enemyHit || baseHit || reachedTarget) {
            this.canvas.sound.playSound(SoundPlayer.MISSILE_EXPLOSION, 128, 1);
        }
    }

    /** Draws missile trails, explosion circles, and target X markers. */
    private void drawMissiles(Graphics graphics) {
        if (this.activeMissiles != 0) {
            for (int i = 0; i < MAX_MISSILES; i++) {
                switch (this.missileState[i]) {
                    case 1:
                        if (this.isPlayerShot[i]) {
                            graphics.setColor(crosshairColors[this.level]);
                        } else {
                            graphics.setColor(enemyColors[this.level]);
                        }
                        graphics.drawLine(this.missileStartX[i], this.missileStartY[i], this.missileX[i], this.missileY[i]);
                        graphics.setColor(palette[this.colorIndex]);
                        // A zero-length line draws the single flickering head pixel, one pixel
                        // left of the trail end.
                        graphics.drawLine(this.missileX[i] - 1, this.missileY[i], this.missileX[i] - 1, this.missileY[i]);
                        if (this.isPlayerShot[i]) {
                            int targetX = this.missileTargetX[i];
                            int targetY = this.missileTargetY[i];
                            // Player shots mark their destination with a small X.
                            graphics.drawLine(targetX - 2, targetY - 2, targetX + 2, targetY + 2);
                            graphics.drawLine(targetX - 2, targetY + 2, targetX + 2, targetY - 2);
                        }
                        break;
                    case 2:
                    case 3:
                        graphics.setColor(palette[this.colorIndex]);
                        // Width and height are both missileRadius, so the drawn disc has diameter
                        // missileRadius. The hit tests compare against that same value.
                        graphics.fillArc(this.missileX[i] - (this.missileRadius[i] >> 1), this.missileY[i] - (this.missileRadius[i] >> 1), this.missileRadius[i], this.missileRadius[i], 0, 360);
                        break;
                }
            }
        }
    }

    /** Advances the saucer, which descends toward a target and dodges nearby explosions. */
    private void updateSaucer() {
        switch (this.saucerState) {
            // Descending toward a designated city/base target.
            case 1:
                if (this.saucerX > this.saucerTargetX) {
                    this.saucerX--;
                } else if (this.saucerX < this.saucerTargetX) {
                    this.saucerX++;
                }
                this.saucerY++;
                // The saucer descends exactly 1 pixel a frame from the top margin, so equality
                // with the target Y is always reached. Arriving there blasts the ground target.
                if (this.saucerY == this.saucerTargetY) {
                    spawnExplosion(this.saucerX, this.saucerY, -1);
                    this.saucerState = 0;
                } else {
                    // An explosion below the saucer within Manhattan distance 32 makes it dodge.
                    // If the saucer is inside that explosion's radius, it is destroyed for 100
                    // points times the multiplier.
                    int i = findNearbyExplosion(this.saucerX, this.saucerY, 32);
                    if (i == -2) {
                        spawnExplosion(this.saucerX, this.saucerY, -1);
                        this.saucerState = 0;
                        addScore(100);
                    } else if (i != -1) {
                        this.saucerState = 2;
                    }
                }
                break;
            // Sidestepping away from a nearby explosion.
            case 2:
                int i = findNearbyExplosion(this.saucerX, this.saucerY, 32);
                if (i == -2) {
                    spawnExplosion(this.saucerX, this.saucerY, -1);
                    addScore(100);
                    this.saucerState = 0;
                } else if (i != -1) {
                    // The saucer sidesteps one pixel away from the explosion without descending,
                    // and resumes descending once none is near.
                    if (this.saucerX > this.missileX[i]) {
                        this.saucerX++;
                    } else {
                        this.saucerX--;
                    }
                } else {
                    this.saucerState = 1;
                }
                break;
        }
    }

    /** Draws the saucer marker when active. */
    private void drawSaucer(Graphics graphics) {
        if (this.saucerState != 0) {
            graphics.setColor(palette[this.colorIndex]);
            graphics.fillRect(this.saucerX, this.saucerY, 4, 4);
        }
    }

    /** Moves the bomber and drops enemy missiles while on screen. */
    private void updateBomber() {
        if (this.bomberState != 0) {
            this.bomberX += this.bomberDir;
            if (this.bomberX < 0 || this.bomberX > this.screenWidth) {
                this.bomberState = 0;
            } else {
                this.bomberFireTimer = (int) (this.bomberFireTimer - this.canvas.frameTime);
                // Once the delay expires, each frame has a one-in-ten chance of dropping a
                // missile.
                if (this.bomberFireTimer <= 0 && GameCanvas.randomInt(10) == 0) {
                    this.bomberFireTimer = 2000 + (500 * (this.wave + 1));
                    launchMissile(this.bomberX, this.bomberY, false);
                }
            }
        }
    }

    /** Draws the active bomber sprite frame. */
    private void drawBomber(Graphics graphics) {
        if (this.bomberState != 0) {
            int x = this.bomberX - (this.spriteWidth >> 1);
            int y = this.bomberY - (this.spriteWidth >> 1);
            graphics.setClip(x, y, this.spriteWidth, this.spriteHeight);
            int frame;
            if (this.bomberState == 2) {
                frame = 4;
            } else if (this.bomberDir > 0) {
                frame = 2;
            } else {
                frame = 3;
            }
            // Shift the sprite strip so the chosen frame lands inside the clip.
            graphics.drawImage(this.sprites, x, y - (frame * this.spriteHeight), Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, this.canvas.width, this.canvas.height);
        }
    }

    /**
     * Applies explosion collision against enemy missiles and the bomber.
     *
     * @param x blast x
     * @param y blast y
     * @param radius blast radius
     * @return True when any enemy missile or the bomber was destroyed
     */
    private boolean hitEnemyMissiles(int x, int y, int radius) {
        boolean hit = false;
        for (int i = 0; i < MAX_MISSILES; i++) {
            // Distance approximation uses Manhattan length scaled by 1.5.
            if (this.missileState[i] == 1 && !this.isPlayerShot[i]) {
                int dist = Math.abs(this.missileX[i] - x) + Math.abs(this.missileY[i] - y);
                // 2d − d/2 is about 1.5 times the Manhattan distance d. With d 10 the scaled value
                // is 15, so a blast with missileRadius 16 hits and one with 15 does not.
                if ((dist << 1) - (dist >> 1) < radius) {
                    // A caught enemy missile becomes an explosion where it is, so its blast can
                    // catch further missiles on later frames.
                    this.missileState[i] = 2;
                    this.missileRadius[i] = 2;
                    addScore(25);
                    hit = true;
                }
            }
        }
        if (this.bomberState != 0) {
            int dist = Math.abs(this.bomberX - x) + Math.abs(this.bomberY - y);
            // The bomber gets an extra half sprite width of reach compared with missiles.
            if ((dist << 1) - (dist >> 1) < radius + (this.spriteWidth >> 1)) {
                spawnExplosion(this.bomberX, this.bomberY, -1);
                addScore(100);
                this.bomberState = 0;
                hit = true;
            }
        }
        return hit;
    }

    /**
     * Applies explosion collision against cities.
     *
     * @param x blast x
     * @param y blast y
     * @param radius blast radius
     * @return True when any city was destroyed
     */
    private boolean hitCities(int x, int y, int radius) {
        boolean destroyed = false;
        for (int i = 0; i < 6; i++) {
            if (this.cityAlive[i]) {
                int dist = Math.abs(this.cityX[i] - x) + Math.abs(this.groundY - y);
                if ((dist << 1) - (dist >> 1) < radius) {
                    this.cityAlive[i] = false;
                    destroyed = true;
                }
            }
        }
        return destroyed;
    }

    /**
     * Applies explosion collision against missile bases.
     *
     * @param x blast x
     * @param y blast y
     * @param radius blast radius
     * @return True when any base lost all remaining ammo
     */
    private boolean hitBases(int x, int y, int radius) {
        boolean destroyed = false;
        for (int i = 0; i < 3; i++) {
            // A base counts as destroyed by losing all its ammo; bases already empty are skipped.
            if (this.ammo[i] > 0) {
                int dist = Math.abs(this.baseX[i] - x) + Math.abs(this.groundY - y);
                if ((dist << 1) - (dist >> 1) < radius) {
                    this.ammo[i] = 0;
                    destroyed = true;
                }
            }
        }
        return destroyed;
    }

    /**
     * Finds a growing explosion below the given point that is close to it.
     *
     * @return -1 = none nearby, -2 = point is inside an explosion, otherwise missile slot index
     */
    private int findNearbyExplosion(int x, int y, int radius) {
        for (int i = 0; i < MAX_MISSILES; i++) {
            // Only growing explosions below the point are considered.
            if (this.missileState[i] == 2 && this.missileY[i] > y) {
                int dist = Math.abs(this.missileX[i] - x) + Math.abs(this.missileY[i] - y);
                // The inside test uses the plain Manhattan distance against missileRadius, without
                // the 1.5 scaling used by the hit tests.
                if (dist < this.missileRadius[i]) {
                    return -2;
                }
                if (dist < radius) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Spawns an explosion in a given or free missile slot.
     *
     * @param x center x
     * @param y center y
     * @param reuseSlot explosion slot index, or -1 for a free slot
     * @return allocated explosion slot index, or -1 if none is free
     */
    private int spawnExplosion(int x, int y, int reuseSlot) {
        int slot;
        if (reuseSlot == -1) {
            slot = findFreeMissileSlot();
        } else {
            slot = reuseSlot;
        }
        if (slot != -1) {
            this.activeMissiles++;
            // Explosions spawned here count as enemy missiles. Bomber and saucer blasts therefore
            // also hold the wave open until they fade, and they damage cities and bases like any
            // other blast.
            this.enemyMissileCount++;
            this.isPlayerShot[slot] = false;
            this.missileState[slot] = 2;
            this.missileX[slot] = x;
            this.missileY[slot] = y;
            this.missileRadius[slot] = 2;
        }
        return slot;
    }

    /**
     * Adds score, updates the bonus-city accumulator, and tracks city rebuilds.
     *
     * @param value raw score value before multiplier is applied
     */
    private void addScore(int value) {
        // Every award is scaled by the current multiplier here, so callers pass raw values: 25 per
        // missile, 100 per bomber or saucer.
        int scoreGain = value * this.multiplier;
        this.score += scoreGain;
        this.extraLifeProgress += scoreGain;
        // A single call credits at most one rebuild, and anything beyond 10000 stays in the
        // accumulator for later calls. For example, progress 9000 plus a gain of 2500 leaves 1500
        // and one pending rebuild.
        if (this.extraLifeProgress >= 10000) {
            this.extraLifeProgress -= 10000;
            this.pendingRebuilds++;
        }
    }
}
