/*
 * Represents a map character that moves in pixel steps toward pending offsets and chooses new
 * moves with a mode-driven AI. Each update(TileMap) consumes dx/dy by stepSize, records a trail if
 * one is enabled, refreshes the sprite, runs think and then recomputes cellX/cellY. think
 * dispatches on mode: 0 and 3 follow a packed path, 1 chases to a free cell beside the target, 2
 * mirrors the target's left/right heading, 4 walks the target's recorded trail and 5 wanders.
 * Heading 0 is down, 1 up, 2 left and 3 right, matching how mode 4 maps offsets to headings.
 * setMode(4) must come before setTarget, because only setTarget turns on the target's trail
 * recording.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 角色实体 — 处理角色移动、渲染、AI 和精灵管理
public class Actor extends GameSprite {

    // ======== 成员字段 ========

    // 角色状态标志(模式、移动、朝向等)
    private int mode;
    /**
     * True while an offset is still pending after this frame's step, or once followPath queues a
     * new one; think only plans a new move while it is false.
     */
    private boolean moving;
    /**
     * Pixel distance still to travel on each axis; update moves it toward zero by stepSize per
     * frame and never overshoots.
     */
    public int dx;
    public int dy;
    /**
     * Cell under the pixel position, from x/TILE and y/TILE in snapToCell; the move checks use
     * getBottom() for the row instead.
     */
    public int cellX;
    public int cellY;
    public Actor target;
    private Pathfinder pathFinder;
    /**
     * Path points packed one per int: the low 16 bits are the column and the high 16 bits the row,
     * so 0x00030005 is column 5, row 3.
     */
    public int[] path;
    public int pathIndex;
    public int steps = 2;
    public Actor next;
    public Sprite sprite;
    private Sprite effectSprite;
    private Sprite overlaySprite;
    public short[] cellFlags = new short[10];
    public int effectId;
    public int overlayFrame;
    public int[] pairBuf = new int[2];
    private TileMap world;
    public boolean overlayActive;
    /**
     * Oldest-first queue of Integer positions, created only when a mode-4 follower targets this
     * actor.
     */
    public Vector trailX;
    public Vector trailY;
    private boolean recordTrail;
    public boolean moved;
    /**
     * Pixels moved per frame; it also sets the trail length, since the trail keeps TILE/stepSize
     * entries.
     */
    private int stepSize = 10;
    /**
     * Offset each tryMove call adds, set by setMode: stepSize in modes 0 and 3, one tile in modes
     * 1, 2 and 5, unchanged by mode 4 and 0 before any setMode call.
     */
    private int moveStep;
    /**
     * Mode 1 gives up the chase when the target is this far away on either axis; setMode(1) sets
     * it to eight tiles.
     */
    private int chaseRange;
    private int pursueRange;
    /**
     * Origin that wander measures distance from; reset by both setMode and setPosition.
     */
    private int patrolX;
    private int patrolY;
    /**
     * Starts true so the first chase computation treats the target as having just changed cell.
     */
    public boolean cellChanged = true;
    /**
     * Extra pixels added by getTurnOffset so a move checks the next cell slightly before the actor
     * actually enters it.
     */
    private int turnPadding = 4;
    private int turnThreshold = 32;
    /**
     * Starts facing right (3).
     */
    public int heading = 3;
    /**
     * When set, setFrame leaves the sprite's action untouched.
     */
    public boolean frozen;
    public int score;

    // ======== 构造与初始化 ========

    public Actor(int anim, Actor target, Pathfinder pathFinder, TileMap world) {
        // Called while mode is still 0, so no trail recording starts here.
        setTarget(target);
        this.pathFinder = pathFinder;
        this.world = world;
        setAnimation(anim);
    }

    // 绘制角色精灵到屏幕
    public void paint(Graphics g, int x, int y) {
        if (this.heading == 2) {
            // 左朝向时使用带叠加效果的特殊绘制方式
            if (super.visible) {
                // Coordinates are camera-relative, and the sprite is anchored at its bottom edge:
                // getBottom() minus the camera y.
                this.sprite.paintOverlay(g, this.x - x, getBottom() - y);
                if (GameConfig.debugDraw) {
                    g.setColor(0xff00);
                    // This debug cell box is two pixels larger than the cell on every side.
                    g.fillRect((this.cellX * TileMap.TILE) - x - 2, (this.cellY * TileMap.TILE) - y - 2, TileMap.TILE + 4, TileMap.TILE + 4);
                }
                if (this.effectId != 0) {
                    if (this.effectSprite == null) {
                        this.effectSprite = new Sprite("/" + GameConfig.roleTask);
                    }
                    // effectId is 1-based, with 0 meaning no effect, so effect id 3 plays action
                    // 2.
                    this.effectSprite.play(this.effectId - 1, -1);
                    this.effectSprite.paint(g, this.x - x, (getBottom() - y) - this.height);
                }
                if (this.overlayActive) {
                    if (this.overlaySprite == null) {
                        this.overlaySprite = new Sprite("/" + GameConfig.roleEmote);
                    }
                    // Played with count 1 and released as soon as it reports stopped, so each
                    // activation shows once and the sprite is reloaded the next time.
                    this.overlaySprite.play(this.overlayFrame, 1);
                    this.overlaySprite.paint(g, this.x - x, (getBottom() - y) - this.height);
                    if (this.overlaySprite.isStopped()) {
                        this.overlayActive = false;
                        this.overlaySprite.release();
                        this.overlaySprite = null;
                    }
                }
                if (GameConfig.debugDraw && this.path != null) {
                    g.setColor(0xff0000);
                    for (int i = 0; i < this.path.length - 1; i++) {
                         // Draws a line between the centres of consecutive path cells, taking the
                         // column from the low and the row from the high 16 bits.
                         g.drawLine(((this.path[i] & 0xffff) * TileMap.TILE) + (TileMap.TILE >> 1) - x, (this.path[i] >>> 16) * TileMap.TILE + (TileMap.TILE >> 1) - y, ((this.path[i + 1] & 0xffff) * TileMap.TILE) + (TileMap.TILE >> 1) - x, (this.path[i + 1] >>> 16) * TileMap.TILE + (TileMap.TILE >> 1) - y);
                    }
                    return;
                }
                return;
            }
            return;
        }

        // 常规朝向时使用标准绘制
        if (super.visible) {
            // Other headings skip the effect sprite and draw the debug box at exact cell size.
            this.sprite.paint(g, this.x - x, getBottom() - y);
            if (GameConfig.debugDraw) {
                g.setColor(0xff00);
                g.fillRect((this.cellX * TileMap.TILE) - x, (this.cellY * TileMap.TILE) - y, TileMap.TILE, TileMap.TILE);
            }
            if (this.overlayActive) {
                if (this.overlaySprite == null) {
                    this.overlaySprite = new Sprite("/" + GameConfig.roleEmote);
                }
                this.overlaySprite.play(this.overlayFrame, 1);
                this.overlaySprite.paint(g, this.x - x, (getBottom() - y) - this.height);
                if (this.overlaySprite.isStopped()) {
                    this.overlayActive = false;
                    this.overlaySprite.release();
                    this.overlaySprite = null;
                }
            }
        }
    }

    // 更新角色当前精灵动画状态
    public void updateSprite(TileMap world) {
        if (this.sprite == null) {
            setAnimation(this.id);
        }
        if (this.sprite == null) {
            return; // 动画 0 未启用或动画为负时没有精灵
        }
        // Keeps the current action playing; update calls this every frame.
        this.sprite.play(this.sprite.actionIndex, -1);
    }

    // 获取角色底部Y坐标
    public final int getBottom() {
        return this.y + this.baseOffset;
    }

    // 每帧更新(移动、AI、路径追踪等)
    public void update(TileMap world) {
        this.moving = false;
        this.moved = false;
        // Worked example with stepSize 10 and dx 25: x rises by 10, then 10, then 10 minus the 5
        // overshoot, ending exactly 25 further with dx 0.
        if (this.dx > 0) {
            this.x += this.stepSize;
            this.dx -= this.stepSize;
            // 最后一步停在目标上(偏移量不是步长的整数倍时不越过)
            if (this.dx < 0) { this.x += this.dx; this.dx = 0; }
            this.moved = true;
        } else if (this.dx < 0) {
            this.x -= this.stepSize;
            this.dx += this.stepSize;
            if (this.dx > 0) { this.x += this.dx; this.dx = 0; }
            this.moved = true;
        }
        if (this.dy > 0) {
            this.y += this.stepSize;
            // Only vertical moves mark the map's sprites dirty; horizontal moves do not.
            world.markSpritesDirty();
            this.dy -= this.stepSize;
            if (this.dy < 0) { this.y += this.dy; this.dy = 0; }
            this.moved = true;
        } else if (this.dy < 0) {
            this.y -= this.stepSize;
            world.markSpritesDirty();
            this.dy += this.stepSize;
            if (this.dy > 0) { this.y += this.dy; this.dy = 0; }
            this.moved = true;
        }
        // moving stays false on the frame the last pixel is covered, so think can plan the next
        // step in that same frame.
        if (this.dx != 0 || this.dy != 0) {
            this.moving = true;
        }
        if (this.moved) {
            if (this.recordTrail) {
                this.trailX.addElement(new Integer(this.x));
                this.trailY.addElement(new Integer(this.y));
                // Caps the trail at TILE/stepSize positions, about one tile of movement, so a
                // mode-4 follower reading the oldest entry stays roughly a tile behind.
                if (this.trailX.size() > (TileMap.TILE / this.stepSize)) {
                    this.trailX.removeElementAt(0);
                    this.trailY.removeElementAt(0);
                }
            }
            // When this actor is the focused one, any movement asks the map to recenter the
            // camera.
            if (GameState.focusId == this.id) {
                world.centerOnHero = true;
            }
        }
        // think runs after the move but before snapToCell, so during think cellX/cellY and
        // cellChanged still describe the previous position.
        updateSprite(world);
        think(world);
        snapToCell();
    }

    // 设置角色动画/精灵类型
    public void setAnimation(int i) {
        this.id = i;
        if (this.id > -1) {
            // Loads only when no sprite exists yet, and id 0 also needs GameState.allowMove; an
            // existing sprite is kept even if the id changed.
            if ((this.id == 0 && GameState.allowMove && this.sprite == null) || (this.id != 0 && this.sprite == null)) {
                // The role table entry's description serves as the sprite resource path.
                this.sprite = new Sprite(this.sprite, "/" + GameState.roles[this.id].description);
                updateSprite(this.world);
                updateSize();
            }
        }
    }

    // 根据精灵第 0 帧更新角色尺寸
    public final void updateSize() {
        // Size comes from the bounds of frame 0 only, whatever action plays later.
        Rect bounds = this.sprite.getBounds(0);
        this.width = bounds.width;
        this.height = bounds.height;
    }

    // 释放角色所有精灵资源
    public final void update() {
        // Releases every sprite and nulls it; tick() then reloads the main sprite, because
        // setAnimation only loads when the sprite is null.
        if (this.effectSprite != null) {
            this.effectSprite.release();
            this.effectSprite = null;
        }
        if (this.overlaySprite != null) {
            this.overlaySprite.release();
            this.overlaySprite = null;
        }
        if (this.sprite != null) {
            this.sprite.release();
            this.sprite = null;
        }
    }

    // 重新加载当前动画
    public final void tick() {
        setAnimation(this.id);
    }

    // 设置角色追踪目标
    public final void setTarget(Actor actor) {
        this.target = actor;
        // Trail recording is enabled only if mode is already 4; the target's vectors are replaced,
        // which discards any earlier trail.
        if (this.target != null && this.mode == 4) {
            this.target.trailX = new Vector();
            this.target.trailY = new Vector();
            this.target.recordTrail = true;
        }
    }

    // 重置角色移动状态(清零偏移量、路径、路径索引)
    public final void resetMove() {
        this.dx = 0;
        this.dy = 0;
        this.path = null;
        this.pathIndex = 0;
    }

    // 设置角色行为模式并初始化相关参数
    public final void setMode(int mode) {
        // The queued offset and path are dropped first, so switching modes stops the actor where
        // it stands.
        resetMove();
        this.mode = mode;
        switch (this.mode) {
            case 0:
                this.moveStep = this.stepSize;
                break;
            case 1:
                this.moveStep = TileMap.TILE;
                this.chaseRange = TileMap.TILE << 3;
                break;
            case 2:
                this.moveStep = TileMap.TILE;
                this.pursueRange = TileMap.TILE;
                break;
            case 3:
                this.moveStep = this.stepSize;
                break;
            case 5:
                this.moveStep = TileMap.TILE;
                break;
        }
        // The current position becomes the wander origin.
        setPatrolOrigin(this.x, this.y);
    }

    // 设置巡逻原点坐标
    private void setPatrolOrigin(int x, int y) {
        this.patrolX = x;
        this.patrolY = y;
    }

    // 设置像素坐标
    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        snapToCell();
        // Teleporting clears the trail to just the new point, so a follower heads straight there
        // instead of replaying the old route.
        if (this.trailX != null) {
            this.trailX.removeAllElements();
            this.trailY.removeAllElements();
            this.trailX.addElement(new Integer(x));
            this.trailY.addElement(new Integer(y));
        }
        setPatrolOrigin(x, y);
    }

    // 根据像素坐标更新所在格子坐标
    private void snapToCell() {
        // Integer division truncates toward zero, so a negative x such as -5 still maps to column
        // 0.
        int newCellX = this.x / TileMap.TILE;
        int newCellY = this.y / TileMap.TILE;
        if (this.cellX != newCellX || this.cellY != newCellY) {
            this.cellChanged = true;
            this.cellX = newCellX;
            this.cellY = newCellY;
            return;
        }
        this.cellChanged = false;
    }

    // 获取指定方向的转向偏移量(转向预补偿)
    private int getTurnOffset(int heading) {
        // Returns the signed look-ahead for a move: positive toward down (0) and right (3),
        // negative toward up (1) and left (2), and 0 for any other value.
        switch (heading) {
            case 0:
                return this.moveStep + this.turnPadding;
            case 1:
                return -this.moveStep - this.turnPadding;
            case 2:
                return -this.moveStep - this.turnPadding;
            case 3:
                return this.moveStep + this.turnPadding;
            default:
                return 0;
        }
    }

    // 尝试向左移动(处理斜向移动和障碍回避)
    public void tryMoveLeft(TileMap world, boolean allowDiagonal) {
        // The first call only turns the actor to face left; movement happens on a later call made
        // while already facing left.
        if (this.heading != 2) {
            this.heading = 2;
            return;
        }
        int newCellX = this.x / TileMap.TILE;
        int cellY = getBottom() / TileMap.TILE;
        // distToLeft is the x offset inside the column and distToTop the feet's offset inside the
        // row; both decide whether the move leaves the cell.
        int distToLeft = this.x % TileMap.TILE;
        int distToTop = getBottom() % TileMap.TILE;
        if (newCellX <= -1) {
            return;
        }
        // With moveStep 10 and padding 4, an actor 20 px into its column stays inside (20-14=6),
        // while one 12 px in would cross (12-14=-2) and needs the left cell to be standable.
        if ((distToLeft + getTurnOffset(2)) < 0) {
            if (world.canStandAt(this, newCellX - 1, cellY)) {
                this.dx -= this.moveStep;
            } else if (allowDiagonal) {
                // When the left cell is blocked, the actor slides up if its feet are in the upper
                // half of the cell and the up-left cell is free, or down if they are in the lower
                // half and the down-left cell is free; exactly at the half nothing happens.
                if (distToTop < (TileMap.TILE >> 1) && cellY > 0 && world.canStandAt(this, newCellX - 1, cellY - 1)) {
                    this.dy -= this.moveStep;
                } else if (distToTop > (TileMap.TILE >> 1) && cellY < world.rows - 1 && world.canStandAt(this, newCellX - 1, cellY + 1)) {
                    this.dy += this.moveStep;
                }
            }
        } else if (newCellX > 0) {
            // A move that stays within the cell is taken without a map check, except in column 0.
            this.dx -= this.moveStep;
        }
    }

    // 尝试向右移动(处理斜向移动和障碍回避)
    public void tryMoveRight(TileMap world, boolean allowDiagonal) {
        if (this.heading != 3) {
            this.heading = 3;
            return;
        }
        int newCellX = this.x / TileMap.TILE;
        int cellY = getBottom() / TileMap.TILE;
        int distToLeft = this.x % TileMap.TILE;
        int distToTop = getBottom() % TileMap.TILE;
        if (newCellX >= world.getWidthTiles()) {
            return;
        }
        // Moves right if the step stays within the current column or the next column is standable;
        // otherwise it tries the same half-cell slide as tryMoveLeft.
        if ((distToLeft + getTurnOffset(3)) < TileMap.TILE || world.canStandAt(this, newCellX + 1, cellY)) {
            this.dx += this.moveStep;
        } else if (allowDiagonal) {
            if (distToTop < (TileMap.TILE >> 1) && cellY > 0 && world.canStandAt(this, newCellX + 1, cellY - 1)) {
                this.dy -= this.moveStep;
            } else if (distToTop > (TileMap.TILE >> 1) && cellY < world.rows - 1 && world.canStandAt(this, newCellX + 1, cellY + 1)) {
                this.dy += this.moveStep;
            }
        }
    }

    // AI 思考：根据当前模式执行对应行为
    public void think(TileMap world) {
        int[] candidate;
        switch (this.mode) {
            case 0:
                // Modes 0 and 3 only advance along a path set from outside, waiting for each
                // offset to be consumed before taking the next point.
                if (!this.moving && this.path != null && this.pathIndex < this.path.length) {
                    followPath(world);
                    return;
                }
                return;
            case 1:
                if (!this.moving) {
                    TileMap tileMap = world;
                    Actor actor = this;
                    // Gives up and wanders if the target is eight tiles or more away on either
                    // axis, or if all four of its neighbour cells are blocked.
                    if (Math.abs(this.x - actor.target.x) >= actor.chaseRange || Math.abs(actor.y - actor.target.y) >= actor.chaseRange || (!tileMap.canStandAt(actor, actor.target.cellX - 1, actor.target.cellY) && !tileMap.canStandAt(actor, actor.target.cellX + 1, actor.target.cellY) && !tileMap.canStandAt(actor, actor.target.cellX, actor.target.cellY - 1) && !tileMap.canStandAt(actor, actor.target.cellX, actor.target.cellY + 1))) {
                        resetMove();
                        wander(tileMap);
                        return;
                    }
                    // Replans only when the target changed cell or this actor's path is used up,
                    // rather than every frame.
                    if (actor.target.cellChanged || !actor.hasPath()) {
                        int targetCellX = actor.target.x / TileMap.TILE;
                        int targetCellY = actor.target.y / TileMap.TILE;
                        int pathCount = 0;
                        int[][] candidatePaths = new int[4][];
                        // Tries the target's left, up, right and down neighbours in that order,
                        // packing the successful paths into the front of candidatePaths.
                        if (tileMap.canStandAt(actor, targetCellX - 1, targetCellY) && (candidate = actor.pathFinder.findPath(actor, actor.target.x - TileMap.TILE, actor.target.y)) != null) {
                            pathCount = 0 + 1;
                            candidatePaths[0] = candidate;
                        }
                        if (tileMap.canStandAt(actor, targetCellX, targetCellY - 1) && (candidate = actor.pathFinder.findPath(actor, actor.target.x, actor.target.y - TileMap.TILE)) != null) {
                            candidatePaths[pathCount] = candidate;
                            pathCount++;
                        }
                        if (tileMap.canStandAt(actor, targetCellX + 1, targetCellY) && (candidate = actor.pathFinder.findPath(actor, actor.target.x + TileMap.TILE, actor.target.y)) != null) {
                            candidatePaths[pathCount] = candidate;
                            pathCount++;
                        }
                        if (tileMap.canStandAt(actor, targetCellX, targetCellY + 1) && (candidate = actor.pathFinder.findPath(actor, actor.target.x, actor.target.y + TileMap.TILE)) != null) {
                            candidatePaths[pathCount] = candidate;
                            pathCount++;
                        }
                        // Keeps the shortest candidate, and ties go to the earlier direction
                        // because the comparison is strict; with no candidate this stays null and
                        // the actor wanders below.
                        int[] shortestPath = candidatePaths[0];
                        for (int i = 1; i < pathCount; i++) {
                            shortestPath = candidatePaths[i].length < shortestPath.length ? candidatePaths[i] : shortestPath;
                        }
                        actor.path = shortestPath;
                        actor.pathIndex = 0;
                    }
                    if (actor.path == null) {
                        actor.wander(tileMap);
                        return;
                    } else if (actor.pathIndex < actor.path.length) {
                        actor.followPath(tileMap);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 2:
                if (!this.moving) {
                    TileMap tileMap2 = world;
                    Actor actor2 = this;
                    // Acts only within one tile of the target on both axes.
                    if (Math.abs(this.x - actor2.target.x) > actor2.pursueRange || Math.abs(actor2.y - actor2.target.y) > actor2.pursueRange) {
                        return;
                    }
                    // Copies the target's horizontal facing with diagonal sliding allowed;
                    // vertical headings cause no move.
                    switch (actor2.target.heading) {
                        case 0:
                        case 1:
                            return;
                        case 2:
                            actor2.tryMoveLeft(tileMap2, true);
                            return;
                        case 3:
                            actor2.tryMoveRight(tileMap2, true);
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 3:
                if (!this.moving) {
                    if (this.path != null && this.pathIndex < this.path.length) {
                        followPath(world);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // 沿目标记录的移动轨迹跟随
                if (this.target.trailX != null && this.target.trailX.size() != 0) {
                    // Runs even while moving: each frame the offset is reset to the oldest trail
                    // point, so update walks toward it.
                    this.dx = ((Integer) this.target.trailX.firstElement()).intValue() - this.x;
                    this.dy = ((Integer) this.target.trailY.firstElement()).intValue() - this.y;
                    // The horizontal offset decides the heading before the vertical one, so a step
                    // right and down faces right.
                    if (this.dx > 0) {
                        setHeading(3);
                        return;
                    }
                    if (this.dx < 0) {
                        setHeading(2);
                        return;
                    }
                    if (this.dy > 0) {
                        setHeading(0);
                        return;
                    }
                    if (this.dy < 0) {
                        setHeading(1);
                    }
                    return;
                }
                return;
            case 5:
                wander(world);
                return;
            default:
                return;
        }
    }

    // 随机漫步：在巡逻范围内随机选择方向移动
    private void wander(TileMap world) {
        // Picks a random heading and sets it directly, so tryMoveLeft/Right skip their turn-only
        // first call; only left and right produce movement here.
        this.heading = Utils.nextNonNegative() % 4;
        switch (this.heading) {
            case 0:
                if (this.y - this.patrolY < this.turnThreshold) {
                    return;
                }
                return;
            case 1:
                if (this.patrolY - this.y < this.turnThreshold) {
                    return;
                }
                return;
            case 2:
                // Steps left only while less than turnThreshold (32) px left of the patrol origin;
                // e.g. with origin 100, x 70 gives 30 and moves, while x 60 gives 40 and stops.
                if (this.patrolX - this.x < this.turnThreshold) {
                    tryMoveLeft(world, true);
                    return;
                }
                return;
            case 3:
                if (this.x - this.patrolX < this.turnThreshold) {
                    tryMoveRight(world, true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    // 判断角色是否有剩余可执行的路径点
    public final boolean hasPath() {
        if (this.path != null && this.pathIndex < this.path.length) {
            return true;
        }
        return false;
    }

    // 沿路径移动(每次执行一步移动并推进路径索引)
    private void followPath(TileMap world) {
        // The target is the pixel centre of the path cell: column times TILE plus half a tile.
        int nextPixelX = ((this.path[this.pathIndex] & 0xffff) * TileMap.TILE) + (TileMap.TILE >> 1);
        int nextPixelY = ((this.path[this.pathIndex] >>> 16) * TileMap.TILE) + (TileMap.TILE >> 1);
        // A blocked path cell discards the whole path and any offset, and the mode decides what
        // happens next.
        if (!world.canStandAt(this, nextPixelX / TileMap.TILE, nextPixelY / TileMap.TILE)) {
            resetMove();
            return;
        }
        this.moving = true;
        // The full distance is queued at once; update covers it stepSize pixels per frame, while
        // moving holds off replanning.
        this.dx = nextPixelX - this.x;
        this.dy = nextPixelY - this.y;
        this.pathIndex++;
    }

    // 设置角色朝向(仅在可用朝向范围内生效)
    public final void setHeading(int heading) {
        if (this.heading < 4) {
            this.heading = heading;
        }
    }

    // 设置精灵动作并从头播放
    public final void setFrame(int frame) {
        if (!this.frozen) {
            // Restarts the given action from frame 0 immediately.
            this.sprite.actionIndex = frame;
            this.sprite.frame = 0;
            this.sprite.play(this.sprite.actionIndex, -1);
        }
    }
}
