package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The attribute menu opened with the right soft key during play. Left/right choose one of four
 * pages (状态, 暗器, 背包, 炼制), up/down move in the page's list, fire acts and right soft
 * returns to play.
 *
 * Crafting trades worth for worth: item id is worth ItemData.itemValues[0][id]. Making an item
 * takes materials (ids 0-9) one unit at a time, the most valuable first, until their worth reaches
 * the product's worth, and adds (worth taken / product worth) of the product. It is refused, taking
 * nothing, when that would pass the product's cap in GameConst.defaults. Items with a cap of 1
 * are unique and are not made.
 */
public final class HudOverlay implements Screen {
    private static String[] pageNames = {"状态", "暗器", "背包", "炼制"};
    private MainGame owner;
    private int page = 0;
    private int cursor = 0;
    private int[] ids = new int[24];
    private int idCount;

    public HudOverlay(MainGame owner) {
        this.owner = owner;
    }

    public final void init() {
        GameState.playerHero.updateCritChance();
        this.listIds();
    }

    public final void release() {
    }

    // Page 1 lists the darts held, page 2 the materials and remedies held, page 3 every item that
    // can be made.
    private void listIds() {
        this.idCount = 0;
        for (int id = 0; id < GameState.itemCounts.length; ++id) {
            if ((this.page == 1 && id >= 10 && id <= 15 && GameState.itemCounts[id] > 0)
                    || (this.page == 2 && (id < 10 || id > 16) && GameState.itemCounts[id] > 0)
                    || (this.page == 3 && id >= 10 && GameConst.defaults[id] > 1)) {
                this.ids[this.idCount++] = id;
            }
        }
        if (this.cursor >= this.idCount) {
            this.cursor = this.idCount > 0 ? this.idCount - 1 : 0;
        }
    }

    private static int materialWorth() {
        int worth = 0;
        for (int m = 0; m < 10; ++m) {
            worth += GameState.itemCounts[m] * ItemData.itemValues[0][m];
        }
        return worth;
    }

    // Materials are taken one unit at a time, the most valuable first, until their worth reaches the
    // price, so no unit is taken that the product does not need; nothing is taken when they are
    // worth too little or the product would pass its cap.
    private static void craft(int id) {
        int price = ItemData.itemValues[0][id];
        int[] taken = new int[10];
        int worth = 0;
        while (worth < price) {
            int best = -1;
            for (int m = 0; m < 10; ++m) {
                if (taken[m] < GameState.itemCounts[m] && (best < 0 || ItemData.itemValues[0][m] > ItemData.itemValues[0][best])) {
                    best = m;
                }
            }
            if (best < 0) {
                break;
            }
            ++taken[best];
            worth += ItemData.itemValues[0][best];
        }
        if (worth < price) {
            GameState.pendingMessages.addElement(new WidthLimitedTextPanel("素材不足，无法炼制" + ItemData.itemNames[id], true));
        } else if (GameState.itemCounts[id] + worth / price > GameConst.defaults[id]) {
            GameState.pendingMessages.addElement(new WidthLimitedTextPanel(ItemData.itemNames[id] + "将超过上限，无法炼制", true));
        } else {
            for (int m = 0; m < 10; ++m) {
                GameState.itemCounts[m] -= taken[m];
            }
            GameState.itemCounts[id] += worth / price;
        }
    }

    public final void update() {
        if (GameState.isRightSoftPressed()) {
            this.owner.setGameState(this.owner.playState, -1, true, true, true);
        } else if (GameState.isLeftPressed()) {
            this.page = (this.page + 3) % 4;
            this.cursor = 0;
        } else if (GameState.isRightPressed()) {
            this.page = (this.page + 1) % 4;
            this.cursor = 0;
        } else if (this.idCount > 0) {
            if (GameState.isUpPressed()) {
                this.cursor = (this.cursor + this.idCount - 1) % this.idCount;
            } else if (GameState.isDownPressed()) {
                this.cursor = (this.cursor + 1) % this.idCount;
            } else if (GameState.isInteractPressed()) {
                if (this.page == 1) {
                    GameState.playerHero.selectSkill(this.ids[this.cursor] - 10);
                } else if (this.page == 3) {
                    craft(this.ids[this.cursor]);
                }
            }
        }
        this.listIds();
        GameState.resetInput();
    }

    public final void paint(Graphics g) {
        this.owner.playState.paint(g);
        int w = GameState.screenWidth;
        int h = GameState.screenHeight;
        int fh = GameState.lineHeight;
        Hero hero = GameState.playerHero;
        g.setClip(0, 0, w, h);
        g.setFont(GameState.smallFont);
        g.setColor(12023113);
        g.fillRect(5, 5, w - 10, h - 10);
        g.setColor(15919051);
        g.fillRect(8, 8, w - 16, h - 16);
        for (int i = 0; i < pageNames.length; ++i) {
            g.setColor(ColorTable.colors[i == this.page ? 3 : 0]);
            g.drawString(pageNames[i], 10 + (w - 20) * (2 * i + 1) / 8, 10, 17);
        }
        int y = 14 + fh;
        g.setColor(ColorTable.colors[0]);
        if (this.page == 0) {
            String[] lines = {"等级 " + GameState.heroLevel, "生命 " + hero.hp[0] + "/" + hero.hp[1],
                    "气 " + hero.energy[0] + "/" + hero.energy[1], "攻击 " + hero.attack, "防御 " + hero.defense,
                    "暴击 " + hero.critChance + "%", "经验 " + GameState.playerExp + "/" + Hero.expToNextLevel(),
                    "文钱 " + GameState.money,
                    "暗器 " + ItemData.itemNames[10 + hero.skillIndex] + " x" + GameState.itemCounts[10 + hero.skillIndex]};
            for (int i = 0; i < lines.length; ++i) {
                g.drawString(lines[i], 15, y + i * fh, 20);
            }
        } else if (this.idCount == 0) {
            g.drawString("无", 15, y, 20);
        } else {
            int rows = (h - 8 - 4 * fh - y) / fh;
            int first = this.cursor < rows ? 0 : this.cursor - rows + 1;
            for (int i = first; i < this.idCount && i < first + rows; ++i) {
                int id = this.ids[i];
                g.setColor(ColorTable.colors[i == this.cursor ? 3 : 0]);
                g.drawString(ItemData.itemNames[id] + " x" + GameState.itemCounts[id]
                        + (this.page == 1 && id == 10 + hero.skillIndex ? " 装备中" : ""), 15, y + (i - first) * fh, 20);
            }
            int id = this.ids[this.cursor];
            String[][] info = ItemData.itemInfo[id];
            g.setColor(ColorTable.colors[0]);
            for (int r = 0; r < info.length; ++r) {
                StringBuffer sb = new StringBuffer();
                for (int k = 0; k < info[r].length; ++k) {
                    sb.append(info[r][k]);
                }
                g.drawString(sb.toString(), 15, h - 8 - (4 - r) * fh, 20);
            }
            if (this.page == 3) {
                g.drawString("需素材价值" + ItemData.itemValues[0][id] + "，现有" + materialWorth(), 15, h - 8 - 2 * fh, 20);
            }
        }
        g.setColor(ColorTable.colors[0]);
        g.drawString("返回", w - 10, h - 8, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
