/*
 * Holds the fixed item tables as interface constants, all indexed by the same item number.
 * itemNames gives the 24 names, itemInfo gives description rows of label and value strings, and
 * itemValues holds two parallel rows of 24 integers.
 */
package unnamed;

/**
 * Entries 0 to 9 of itemInfo are the single row 材料类, while the other entries pair an attribute
 * name with a signed change; index i lines up across itemNames, itemInfo and both rows of
 * itemValues.
 */
public interface ItemData {

	// 物品名称数组，包含各种装备和道具的中文名
    String[] itemNames = new String[]{"精钢", "硝石", "狼牙", "蛇牙", "熊爪", "熊胆", "蛇胆", "廉价丝绸", "普通丝绸", "高档丝绸",
    		"钢镖", "寒冰镖", "烈火镖", "霹雳弹", "雷火弹", "神火丸", "鬼神之爪", "补血药", "补气药", "增血丸", "强攻丸", "强防丸", "增暴丸", "十全补丹"};

    // 物品信息数组，描述各物品的用途和属性
    String[][][] itemInfo = new String[][][]{
        {{"材料类"}}, {{"材料类"}}, {{"材料类"}}, {{"材料类"}}, {{"材料类"}},
        {{"材料类"}}, {{"材料类"}}, {{"材料类"}}, {{"材料类"}}, {{"材料类"}},
        {{"攻击", "+50"}, {"暴击", "+5%", "，装备类"}},
        {{"攻击", "+300"}, {"暴击", "+15%", "，装备类"}},
        {{"攻击", "+500"}, {"暴击", "+30%", "，装备类"}},
        {{"攻击", "+200"}, {"暴击", "-5%", "，装备类"}},
        {{"攻击", "+1000"}, {"暴击", "-20%", "，装备类"}},
        {{"攻击", "+2500"}, {"暴击", "-50%", "，装备类"}},
        {{"攻击", "+9999"}, {"暴击", "+99%", "，道具类"}},
        {{"命回复", "20%"}, {"道具类"}},
        {{"气回复", "100%"}, {"道具类"}},
        {{"生命上限", "+50"}},
        {{"攻击力", "+40"}},
        {{"防御力", "+20"}},
        {{"暴", "+1%"}},
        {{"生命上限", "+50", "，攻", "+40"}, {"防", "+20", "，暴", "+1%"}}
    };

    // 物品数值数组，每件物品对应两组数值
    int[][] itemValues = new int[][]{
        {100, 100, 100, 100, 500, 1000, 500, 100, 500, 1000, 1, 5, 10, 2, 10, 30, 1, 500, 500, 5000, 5000, 5000, 5000, 10000},
        {50, 50, 50, 50, 250, 500, 250, 50, 250, 500, 1, 1, 1, 1, 1, 1, 1, 50, 50, 1000, 1000, 1000, 1000, 2000}
    };
}
