/*
 * Three parallel tables describe the 81 script opcodes, 0 to 80. Argument count, stack effect and
 * name share one index, so adding or reordering a command means editing all three together.
 */
package unnamed;

// Script command tables, indexed by opcode.
public interface ScriptCommands {

    /**
     * Arguments per opcode, e.g. LoadEvent (24) takes 8 and AddBullet (57) takes 11; -1 appears
     * only for ScanInput, Shop, Revive and ExtendCmd (19, 37, 55, 71).
     */
    int[] argCounts = new int[]{
            1, 2, 2, 2, 0, 3, 3, 2, 3, 2, 0, 0, 0, 1, 1,       // 0-14
            0, 0, 0, 0, -1, 1, 1, 1, 3, 8, 0, 2, 2, 2, 3,     // 15-29
            2, 1, 1, 1, 1, 1, 0, -1, 6, 3, 1, 0, 2, 1, 2,     // 30-44
            1, 3, 1, 1, 1, 3, 0, 0, 2, 0, -1, 0, 11, 1, 5,    // 45-59
            1, 0, 0, 0, 1, 1, 0, 0, 2, 1, 1, -1, 4, 2, 0,     // 60-74
            2, 2, 2, 0, 1, 3                                    // 75-80
    };

    /**
     * Stack value per opcode, from -1 to 3, e.g. DefConst (0) has 1, Const (4) has -1 and
     * ShowChoice (17) has 3; the trailing comments give each row's opcode range.
     */
    int[] stackEffects = new int[]{
            1, 1, 1, 1, -1, 0, 0, 0, 0, 1, 0, 2, 0, 0, 0,     // 0-14
            -1, 0, 3, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0,     // 15-29
            1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 0, 0,      // 30-44
            0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 2,      // 45-59
            1, 1, 1, 0, 1, 1, 0, 1, 0, 2, 0, -1, 0, 1, 1,     // 60-74
            0, 1, 1, 1, 0, 0                                    // 75-80
    };

    // Index in this array = opcode number.
    String[] commandNames = new String[]{
            "DefConst", "JME", "JMB", "JMS", "Const", "SetPos",
            "MoveChar", "SetCharDir", "SetCharLoc", "ShowTextBox", "HideTextBox",
            "ShowStoryScreen", "HideStoryScreen", "Pause", "Goto",
            "ShowList", "HideList", "ShowChoice", "HideChoice", "ScanInput",
            "PutMission", "FinishMission", "SetGameState", "LoadEnemy", "LoadEvent",
            "Empty", "MoveFocus", "LoadMap", "SetNpcStatus", "ChangeAttribute",
            "Random", "AddTeamate", "RemoveTeamate", "SaveGame",
            "LoadGame", "ShowInfo", "HideInfo", "Shop", "PLayAnimation",
            "SetBlockVisible", "PlaySound", "StopSound", "SetNpcVisible", "SetFocusNpc",
            "SetNpcEmo", "PressKey", "WalkNpc", "DropMission", "SwitchHero",
            "SetMultiCmd", "SetWeather", "Trailer", "Break", "SetNpcAI",
            "GameFinish", "Revive", "GameOver", "AddBullet", "BlackScreen",
            "PlayUIAnim", "DefInt", "Push", "Pop", "Return",
            "GetOwnerAttr", "GetHeroAttr", "IntoMethod", "ReleaseConst", "Shock",
            "Splush", "ShutDownMap", "ExtendCmd", "SetSceneRect", "JMNE",
            "StopUIAnim", "SetCameraLoc", "JMNS", "JMNB", "LoadMonitorScript",
            "LockHero", "NpcPlayAction"
    };
}
