package unnamed;

// 主角逐帧位移表：[动作][0=dx,1=dy][帧]，Hero.updateSprite 每帧经 setOffset 读取
// dx 沿朝向计（applyVelocity/moveHorizontal 乘以方向系数），dy 加到下落目标上
// 动作 0-46（0-16、17-33 两套模式，34-46 特殊动作），每个动作最多 4 帧；全部为 0 即不带根位移
public interface FrameOffsets {
    int[][][] table = new int[47][2][4];
}
