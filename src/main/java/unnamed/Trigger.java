/*
 * Fires map event scripts when the current hero meets a condition chosen by eventType. tryTrigger
 * reads the hero and the world from the GameScene and, on a match, loads a ScriptContext through
 * MapLoader with this trigger's script, npc and repeatable flag, then registers it. Types 1 and 4
 * also remove the trigger from the world's markers, so they fire once; the other types stay and
 * can fire again.
 */
package unnamed;

/**
 * 地图上的事件触发器类，用于实现游戏中各类事件的触发逻辑
 */
public final class Trigger {

    public String script;
    public boolean repeatable;
    /**
     * 0 and 4 test the hero's position against rect, 1 fires at once, 2 needs the hero facing the
     * npc and pressing action, and 3 needs the hero on a neighbouring tile and pressing action.
     */
    public int eventType;
    private Actor npc;
    public Rect rect;

    public final String toString() {
        return "event[script=" + this.script + " npc=" + this.npc.id + " rect=" + this.rect + " stype=" + this.eventType + "]";
    }

    /**
     * Only npc is stored; the other fields keep their defaults until they are assigned directly.
     */
    public Trigger(final boolean b, final Actor npc) {
        this.npc = npc;
    }

    /**
     * 尝试触发当前事件，检查触发条件是否满足并执行相应逻辑
     * @param gameScene 当前游戏场景
     * @return 如果事件成功触发返回true，否则false
     */
    public final boolean tryTrigger(final GameScene gameScene) {
        final Actor currentHero = gameScene.getCurrentHero();
        final TileMap mapManager = gameScene.world;

        // 事件触发逻辑：根据事件类型判断触发条件
        if (this.eventType == 1) {
            // Type 1 has no condition: it registers the script, removes itself, then falls through
            // to return false.
            final ScriptContext load = MapLoader.loadScript(this.script, this.npc, this.repeatable);
            MapLoader.register(load);
            this.removeFromMap(mapManager);
        } else if (this.eventType == 0 && currentHero.cellChanged) {
            if (this.rect.contains(currentHero.x, currentHero.y)) {
                final ScriptContext load2 = MapLoader.loadScript(this.script, this.npc, this.repeatable);
                MapLoader.register(load2);
                return true;
            }
        } else if (this.eventType == 4) {
            if (this.rect.contains(currentHero.x, currentHero.y)) {
                final ScriptContext load3 = MapLoader.loadScript(this.script, this.npc, this.repeatable);
                MapLoader.register(load3);
                this.removeFromMap(mapManager);
                return true;
            }
        } else if (this.eventType == 2) {
            // An invisible npc, or one that is the hero itself, cannot be talked to.
            if (!this.npc.visible || currentHero.equals(this.npc)) {
                return false;
            }
            boolean b2 = false;
            final Actor npc = this.npc;
            final Actor actor2 = currentHero;
            // b2 is true when the npc lies on the side the heading points to: heading 0 needs a
            // larger y, 1 a smaller y, 2 a smaller x, 3 a larger x.
            switch (currentHero.heading) {
                case 0: {
                    if (npc.y > actor2.y) {
                        b2 = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (npc.y < actor2.y) {
                        b2 = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (npc.x < actor2.x) {
                        b2 = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (npc.x > actor2.x) {
                        b2 = true;
                        break;
                    }
                    break;
                }
            }
            boolean b3 = false;
            if (b2) {
                final Actor npc2 = this.npc;
                final Actor actor3 = currentHero;
                // Distance must be under 32; for example dx=20 and dy=20 give 800, whose root is
                // about 28, so it passes.
                if ((int) Utils.isqrt((long) ((actor3.x - npc2.x) * (actor3.x - npc2.x) + (actor3.y - npc2.y) * (actor3.y - npc2.y))) < 32) {
                    b3 = true;
                }
            }
            if (b3 && GameState.isActionPressed()) {
                final Actor npc3 = this.npc;
                final Actor actor4 = currentHero;
                int n = 0;
                // Turns the npc to the heading paired with the hero's (0 and 1 swap, 2 and 3 swap)
                // before its script starts.
                switch (currentHero.heading) {
                    case 0: {
                        n = 1;
                        break;
                    }
                    case 1: {
                        n = 0;
                        break;
                    }
                    case 2: {
                        n = 3;
                        break;
                    }
                    case 3: {
                        n = 2;
                        break;
                    }
                    default: {
                        n = 1;
                        break;
                    }
                }
                npc3.setHeading(n);
                final ScriptContext load4 = MapLoader.loadScript(this.script, this.npc, this.repeatable);
                MapLoader.register(load4);
                // Consumes the press that started the talk by clearing the message queue and the
                // key state.
                GameState.resetInput();
                return true;
            }
        } else if (this.eventType == 3) {
            // The tile of rect's corner is shifted one tile according to the hero's heading; with
            // a tileSize of 16, rect.left 64 and heading 2, left becomes 5, and the hero must
            // stand on that cell.
            int left = this.rect.left / TileMap.TILE;
            int top = this.rect.top / TileMap.TILE;
            final Actor actor5 = currentHero;
            if (actor5.heading == 1) {
                ++top;
            } else if (actor5.heading == 0) {
                --top;
            } else if (actor5.heading == 2) {
                ++left;
            } else if (actor5.heading == 3) {
                --left;
            }
            boolean b4 = false;
            final Actor actor6 = currentHero;
            if (actor6.cellX == left && actor6.cellY == top) {
                b4 = true;
            }
            if (b4 && GameState.isActionPressed()) {
                final ScriptContext load5 = MapLoader.loadScript(this.script, this.npc, this.repeatable);
                MapLoader.register(load5);
                return true;
            }
        }
        return false;
    }

    /**
     * 从地图标记列表中移除当前触发器
     * 用于实现一次性事件的触发后移除
     * @param mapManager 地图管理器对象
     */
    private synchronized void removeFromMap(final TileMap mapManager) {
        // removeElement removes only the first occurrence of this trigger.
        mapManager.markers.removeElement(this);
    }
}
