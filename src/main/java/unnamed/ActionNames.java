package unnamed;

/**
 * Names of the script variables that Setting routes to game state: [0] money (read only),
 * [1] the save mode (GameState.saveMode; 1 = every map load saves), [2] a plain variable,
 * [3] always 0, [4..27] the counts of the 24 items (ItemData.itemNames, same order as
 * GameState.itemCounts).
 */
public interface ActionNames {
    String[] names = {"money", "autosave", "temp", "zero",
        "精钢", "硝石", "狼牙", "蛇牙", "熊爪", "熊胆", "蛇胆", "廉价丝绸", "普通丝绸", "高档丝绸",
        "钢镖", "寒冰镖", "烈火镖", "霹雳弹", "雷火弹", "神火丸", "鬼神之爪", "补血药", "补气药", "增血丸", "强攻丸", "强防丸", "增暴丸", "十全补丹"};
}
