/*
 * Runs a combat actor that lands melee hits, fires skill projectiles, picks up dropped items and
 * moves sideways with tile collision. Melee and projectile hits scan the map's entity list for
 * other visible, living Monsters on a different team (team 2 never takes part). Damage comes from
 * attack, defense and a randomRange(90,110) percentage, and the victim is pushed into a hit state.
 * castSkills arms slots in activeEffects with a start point and velocity; updateEffects then
 * moves, animates, collides and expires them each call, and drawEffects paints them, all three
 * using the single effectOwner sprite set by the latest cast. checkCollision samples tiles along
 * one edge of the kind-4 hitbox and pushes the monster clear through nudge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Monster extends Actor
implements ItemData, RotationTable, GameConst
{

  /**
   * Indexes damageFactor and GameConst.limits; kinds 6, 7 and 8 also get their own hit-reaction
   * rules.
   */
  public int kind;
  public boolean wallHit=false;    //monster碰撞状态
  public int walkSpeed = 8;

  /**
   * Filled by setAnimation from GameConfig.startSprites; hit effects use entries 0, 1 and 4.
   */
  public Sprite [] effectImages; //特效图片
  /**
   * Percentage applied to damage against team-3 victims, indexed by the victim's kind, so kind
   * must stay within 0..8; kind 6, for example, takes 70 percent.
   */
  private int [] damageFactor = {100,100,100,80,80,90,70,60,50};

  public int [] hp = new int[2]; //生命值，最大生命值
  public int [] energy = {100,100};  //能量值，最大能量值
  public int attack,defense;  //攻击力，防御力

  public int level = 1;     //角色等级
  public int bonus;
  public int score2;
  public int [] counters = {0,0};

  /**
   * Items this monster has dropped; collectDrops nulls each entry once it is picked up.
   */
  public Pickup drops[];

  /**
   * Scratch buffer returned by hitboxRect; being static, every Monster writes the same four ints,
   * so a result is only good until the next hitboxRect call.
   */
  private static int[] frameRect = new int[4];

  public int [] [] dropTable =
  {
    //0待机
    {17,5,   18,10,   0,30,
      1,50,  -1,100},
    //1移动
    {0,10, 2,50, 7,60,17,65,  -1,100,},
    //2攻击
    {3,40,6,45,17,50,1,60,-1,100},
    //3受攻击
    {4,40,5,45,18,55, -1,100},
    //4攻击1
    {7,40, 8,50,9,55,17,60,18,65, -1,100},
    //5攻击2
    {7,10,8,50,9,60,17,65,18,70, -1,100},
    //6攻击3
    {4,40,5,45,18,55, 17, 65,23,64,100},
    //7施法
    {8,30,9,50,19,55,20,60,21,65, -1,100},
    //8回到站立
    {19,10,20,20,21,30,22,40,23,50, -1,100},
  };

  /**
   * Upward shift of the floating damage number for each successive drawDamage call, indexed by
   * cellFlags[1]; ten entries mean a number shows for ten draws before it is cleared.
   */
  private int [] floatOffsets = {5,25,39,48,50,50,50,50,50,50};
  /**
   * Compared against the attacker's cellFlags[0], which counts frames since that attacker last hit
   * and stops growing at 13.
   */
  private int counterLimit = 12;    //距上次命中的帧数上限，超过时受击者进入重受击状态
  private int  hitOffset = 0;     //伤害文字显示偏移
  /**
   * Damage last dealt to this monster, floored at 10 by the attacker; drawDamage prints it and the
   * hit-reaction thresholds read it.
   */
  private int damageShown = 0;

  public int state;
  /**
   * Four projectile sprites chosen through projectileSlot; skills 0 to 6 draw and collide with one
   * of these, so they must be loaded before those skills fire.
   */
  public Sprite projectileImages[] = new Sprite[4];
  /**
   * Set on each cast; updateEffects and drawEffects use it for every active slot of every skill,
   * so it must hold the actions named in each slot's field 7.
   */
  private Sprite effectOwner;   //当前特效所用精灵
  /**
   * castSkills does nothing unless this is true.
   */
  public boolean casting = false;
  public boolean attacking = false;
  public int skillIndex = 0;
  /**
   * Skill that castSkills fires; a negative value disables casting.
   */
  public int selectedSkill = 0;

  private int [] projectileSlot = {0,1,2,3,3,3,2};  //各技能使用的发射物图片序号
  /**
   * One row per skill 0 to 9: column 0 caps how many slots one cast arms, column 1 is skill 6's
   * base horizontal speed, column 2 the fixed speed of skills 0 to 2, and column 3 the travel
   * distance after which updateEffects retires a slot.
   */
  public static int [][] skillTable =
  {
      {1,20,20,GameState.screenWidth,10},
      {1,20,20,GameState.screenWidth,10},
      {1,20,20,GameState.screenWidth,10},
      {1,20,20,GameState.screenWidth,10},
      {1,20,20,GameState.screenWidth,10},
      {1,20,20,GameState.screenWidth,10},
      {5,30,20,GameState.screenWidth,60},
      {1,0,0,GameState.screenWidth,2},
      {1,0,0,GameState.screenWidth,9},
      {1,0,0,GameState.screenWidth,2},
  };
  public int [][][] activeEffects;
    //[技能][序号][属性]：0 启用，1 起点X，2 起点Y，3 当前X，4 当前Y，5 朝向，6 帧，7 动作，
    //10 帧计时，11 图片序号，12 X速度，13 Y速度，14 发射方向已确定
  private int attackSlot = 0;
  /**
   * Index into directionCodes chosen by castSkills; 6 is the fallback when the target is invisible
   * or its code is listed in no row.
   */
  private int pathCode = 6;
  private int velX=0,velY=0,distance=0;//发射速度与目标距离平方
  /**
   * Row i lists the rotation codes that map to pathCode i: code 6 gives 0, code 18 gives 12, and
   * codes 0, 12 and 24 all give 6.
   */
  private byte [][] directionCodes = {{6},{5,7},{4,8},{3,9},{2,10},{1,11},{0,12,24},{23,13},{22,14},{21,15},{20,16},{19,17},{18}};

  public int moveCounter = 0;
  public int facing = 1;

  /**
   * Passes everything to Actor, then runs this class's setAnimation so the effect images and the
   * move origin are set up.
   */
  public Monster(int a,Actor p,Pathfinder pf,TileMap map) {
    super(a,p,pf,map);
    setAnimation(a);
  }

  /**
   * Records the animation as id before the base class switches to it. When GameState.allowMove is
   * set, it loads one effect sprite per GameConfig.startSprites entry, prefixing each name with a
   * slash to make a resource path. It ends by making the current position the origin that
   * moveHorizontal steps from.
   */
  public final void setAnimation(int anim) {
    id = anim;
    super.setAnimation(anim);
    //预加载特效图片
    if(GameState.allowMove) {
      effectImages = new Sprite[GameConfig.startSprites.length];
      for(int i = 0;i<GameConfig.startSprites.length;i++) {
        if(effectImages[i]==null) {
          effectImages[i] = new Sprite("/"+GameConfig.startSprites[i]);
        }
      }
    }

    originY = y;
    originX = x;
  }

  /**
   * Stores the point as the tile map's origin, which skills 7 and 9 read as their launch position.
   */
  public static void setPosition(int x, int y, TileMap t) {
    t.originX = x;
    t.originY = y;
  }

//造成伤害文字显示
  public final void drawDamage(Graphics g,int productColor,int originX,int originY) {
    // Runs only while a damage number is active; each call draws it and then advances cellFlags[1]
    // so the next draw sits higher. At index 3, for example, the text is 48 pixels above
    // hitOffset.
    if(cellFlags[2] == 1) {
      //显示伤害文字
      AssetLoader.drawText(g,damageShown+"",x-originX,hitOffset-floatOffsets[cellFlags[1]]-originY,
                16,21,11,productColor,Graphics.HCENTER);
      if(cellFlags[1]<floatOffsets.length-1){
        cellFlags[1]++;
      }
      else{
        // After the last offset the number is hidden and the index rewound for the next hit.
        cellFlags[2] = 0;
        cellFlags[1] = 0;
      }
    }
  }

  //每帧检测攻击
  public final void attackNearby(TileMap map) {
    // Walks the whole entity list on each call, but only Monster entries are tested, and only
    // while this monster's sprite.frameTime equals 50, so a call strikes each victim at most once.
    RoleList rl = map.entities;
    for(Actor a = rl.head; a != null; a = a.next) {
      if(a instanceof Monster) {
      Monster m = (Monster) a;

      //不检测自己和已死亡物体
      if(sprite.frameTime == 50 && !m.equals(this) && m.hp[0] > 0) {
        //不检测不显示的Actor，非同一队伍，双方都不属于队伍2
        if(m.visible && m.steps != steps && m.steps != 2 && steps != 2) {
          //攻击判定
          boolean att = Sprite.collides(sprite.currentFrame().getHitboxes(),getX(),getBottom(),
                             1,steps,heading,
                             m.sprite.currentFrame().getHitboxes(),m.getX(),m.getBottom(),0);
          if(att) {
            // A hit rolls a small random placement for the hit effect and a damage percentage
            // between 90 and 110.
            int dx = Utils.randomBelow(9)-4;
            int dy = Utils.randomBelow(11)-6;
            int rand = Utils.randomRange(90,110);

            //被攻击者属于队伍3
            if(m.steps == 3) {
              //boost状态攻击力加倍
              int power;
              // Each rollCrit call is a separate roll, so the doubled power here and the crit
              // overlay below happen independently.
              if(GameState.playerHero.rollCrit()) {
                power = attack*2;
              }
              else {
                power = attack;
              }
              // Example: attack 50, defense 20, victim kind 3 (factor 80) and roll 100 give
              // 30*80*100/10000 = 24; any result under 10, including negative ones when defense
              // exceeds power, becomes 10.
              m.damageShown = (power-m.defense) * damageFactor[m.kind] * rand /10000;
              m.damageShown = m.damageShown < 10 ? 10 : m.damageShown;
              m.hp[0] -= m.damageShown;
              // A landed hit charges the attacker's energy by 1 against team 3 and by 5 otherwise,
              // clamped to energy[1] further down.
              energy[0]++;

              m.sprite.initCell(m.sprite.cells,attackSlot,2,dx,dy,1,1,1,-1
                  ,1,1,
                  effectImages[0]);

              if(GameState.playerHero.rollCrit()) {
                // The crit overlay goes into cell 9, centred on the screen.
                m.sprite.initCell(m.sprite.cells,9,0,GameState.screenWidth>>1,GameState.screenHeight>>1,1,1,1,-1
                    ,0,1,
                    effectImages[4]);
              }

              // The victim's kind-4 box sets where its floating number starts; with several such
              // boxes the last one wins.
              Box [] hitboxes = m.sprite.currentFrame().getHitboxes();
              for(int i = 0; i < hitboxes.length;i++) {
                Box h3 = hitboxes[i];
                if(h3.kind == 4) {
                  //浮动文字偏移
                  m.hitOffset = m.y - h3.height;
                }
              }

              // Records this victim in GameState as the latest one struck and zeroes revealCount.
              GameState.lastKind = m.kind;
              GameState.lastHp = m.hp[0];
              GameState.lastMaxHp = m.hp[1];
              GameState.revealCount = 0;
              // Restarts the floating number from its lowest offset.
              m.cellFlags[1] = 0;
              m.cellFlags[2] = 1;

              // Team-3 victims always enter state 3, whatever the damage.
              m.setState(3);
            }
            else {
              energy[0] += 5;

              // Other teams take plain (attack - defense) scaled by the roll, with no kind factor;
              // for example 40 - 15 at roll 110 gives 27.
              m.damageShown = (attack - m.defense) * rand /100;
              m.damageShown = m.damageShown < 10 ? 10 : m.damageShown;

              // During any tutorial stage the number is still shown, but health is left alone.
              if(!GameState.tutorialStage1&&!GameState.tutorialStage2&&!GameState.tutorialStage3) {
                m.hp[0] -= m.damageShown;
              }
              m.sprite.initCell(m.sprite.cells,attackSlot,0,dx,dy,1,1,1,-1
                  ,1,1,
                  effectImages[0]);
              m.cellFlags[1] = 0;
              m.cellFlags[2] = 1;

              Box [] hitboxes = m.sprite.currentFrame().getHitboxes();
              for(int i = 0; i < hitboxes.length;i++) {
                Box h3 = hitboxes[i];
                if(h3.kind == 4) {
                  //浮动文字偏移
                  m.hitOffset = m.y - h3.height;
                }
              }

              //受到致命伤害
              if(m.hp[0] <= 0) {
                // Health at or below zero after this hit wins over every other reaction.
                m.setState(16);
              }
              else if(m.damageShown > m.hp[0]*15/100) {
                // A heavy hit happens when the damage exceeds 15 percent of the health left after
                // the hit: 100 hp hit for 20 leaves 80, 80*15/100 = 12, and 20 > 12.
                m.setState(15);
              }
              else if(cellFlags[0] > m.counterLimit) {
                // The hit is also heavy when this attacker had gone more than counterLimit frames
                // since its last hit.
                m.setState(15);
              }
              else if(kind == 6) {
                // The hit is also heavy whenever the attacker itself is kind 6.
                m.setState(15);
              }

              //普通受攻击
              else {
                m.setState(14);
              }
              // Restarts this attacker's frames-since-hit counter, and only after the reaction
              // test has read it; hits on team-3 victims do not reset it.
              cellFlags[0] = 0;

              // Turns the victim toward the attacker: heading 3 when the attacker is to its right,
              // else 2.
              m.heading = m.x < x ? 3 : 2;
            }

            //限制能量值
            if(energy[0] > energy[1]) {
              energy[0] = energy[1];
            }

            attackSlot++;
            if(attackSlot > 3) {
              attackSlot = 0;
            }
          }
        }
      }
    }
  }
  // Counts frames since the last reset, stopping at counterLimit + 1 so the comparison above stays
  // true without the int growing further.
  if(cellFlags[0] < counterLimit + 1) {
    cellFlags[0]++;
  }
}

  /**
   * Goes back to state 0; because setState ignores repeats, this does not restart the animation
   * when already in state 0.
   */
  public final void resetState() {
    setState(0);
  }

  /**
   * Scans the drops array of every Monster on the map and collects each remaining drop whose box
   * collides with this monster's current frame.
   */
  public final void collectDrops(TileMap map) {
    RoleList rl = map.entities;
    for(Actor a = rl.head; a != null; a = a.next) {
      if(a instanceof Monster) {
      Monster m = (Monster) a;
      Monster t = m;

      if(m.drops != null) {
        for(int i = 0; i < m.drops.length;i++) {
          // Taken drops are nulled below, so null slots are skipped on later calls; drops whose
          // frame is -1 are skipped as well.
          if(t.drops[i] == null) {
            continue;
          }
          if(t.drops[i].frame == -1) {
            continue;
          }
          boolean att = Sprite.collides(sprite.currentFrame().getHitboxes(),getX(),getBottom(),
                             0,steps,heading,
                             t.drops[i].sprite.currentFrame().getHitboxes(),t.drops[i].getX(),t.drops[i].getBottom(),
                             4);
          if(att) {
            // frame serves as the item id: it indexes both itemCounts and itemNames.
            GameState.itemCounts[t.drops[i].frame]++;
            int frame = t.drops[i].frame;
            // Writes the pickup message into a ring buffer; the index wraps to 0 after the last
            // line, overwriting the oldest message.
            GameState.messageLines[GameState.messageIndex] = "得到" + ItemData.itemNames[frame];
            GameState.messageTimers[GameState.messageIndex] = 0;
            GameState.messageIndex++;
            if(GameState.messageIndex > GameState.messageLines.length -1) {
              GameState.messageIndex = 0;
            }
            // Nulling the slot keeps the same drop from being collected twice.
            t.drops[i] = null;
            // Plays the pickup effect in this monster's own cell 4.
            sprite.initCell(sprite.cells,4,3,0,0,1,1,1,-1
                ,1,1,
                effectImages[0]);
          }
        }
      }
    }
  }
}

  /**
   * Queues a pickup label for item id; the trailing '|' is deleted right after it is appended, so
   * the label text is the prefix followed by the item name.
   */
  public static void addItemMessage(int id) {
    if(GameConfig.debugOn) System.out.print("拾取物品：");
    StringBuffer sb = new StringBuffer();
    sb.append("得到");
    sb.append(ItemData.itemNames[id]);
    sb.append("|");
    sb.deleteCharAt(sb.length()-1);
    GameState.pendingMessages.addElement(new MultiLineLabel(sb.toString()));
  }

  /**
   * A new state rewinds the sprite and clears movement; asking for the current state does nothing,
   * so repeated hits in the same state do not restart its animation.
   */
  public void setState(int state) {
    if(this.state == state) return;
    this.state = state;
    sprite.reset();
    resetMove();
  }

  public final boolean isTargetInRange() {
    // The allowed range is looked up per kind in GameConst.limits and measured between the
    // target's position and this monster's.
    if(Utils.withinRange(target.x,target.y,x,y,GameConst.limits[kind],0)) {
      return true;
    }
    else {
      return false;
    }
  }

  //发射技能，按最近的目标确定发射方向和速度
  public final void castSkills(TileMap map, int lastX, int lastY, int [] arr){
    // d also picks the column of skill 6's placement table, which has five columns to match that
    // skill's cap of 5.
    int  d = 0;  //本次已发射数量
    if(!casting) {
      return;
    }
    int skill = selectedSkill;
    if(skill < 0) {
      return;
    }
    //人物
    if(steps == 1) {
      //魔法
      if(skill <= 5 && GameState.itemCounts[skill + 10] <= 1) {
        // Player team: skills 0 to 5 need more than one of item skill+10 and some energy;
        // otherwise the cast is cancelled and the hero is set to direction 0.
        GameState.playerHero.setDirection((byte) 0);
        return;
      }
      if(skill <= 5 && energy[0] <= 0) {
        GameState.playerHero.setDirection((byte) 0);
        return;
      }
    }
    // Slots are armed only on a frame whose configured duration is 0 while frameTime is exactly
    // 50.
    if(sprite.data.actions[sprite.actionIndex].durations[sprite.frame] == 0) {
      if(sprite.frameTime== 50) {

          // A skill with no slot array cannot be fired.
          if(activeEffects[skill] == null) {
            return;
          }
          for(int i = 0; i < activeEffects[skill].length;i++) {
            int [] arr2 = activeEffects[skill][i];
            // Only idle slots (field 0 == 0) are armed, at most skillTable[skill][0] per call;
            // slots already flying are left alone.
            if(arr2[0] == 0) {
              if(d < skillTable[skill][0]) {
                arr2[0] = 1;
                // Field 5 keeps the caster's heading; updateEffects uses it as the sign index for
                // horizontal motion, and drawEffects uses it to choose mirrored drawing.
                arr2[5] = heading;
                if(!GameState.tutorialStage1&&!GameState.tutorialStage2&&!GameState.tutorialStage3) {
                  if(skill <= 5) {
                    // Outside tutorials, each armed slot of skills 0 to 5 costs one item and one
                    // energy.
                    GameState.itemCounts[ skill + 10 ]--;
                    energy[0]--;
                  }
                }

          // Direction and speed are worked out only while field 14 is 0; it is set to 1 below and
          // cleared again when the slot expires or is used up by a hit.
          if(arr2[14] == 0) {
            Monster m = Monster.this;
            RoleList list = map.entities;

            //用交换两元素法按距离从近到远排序
            if (list.head != null) {
              //原始比较者的前一个
              Actor pre = null;
              //最佳比较者的前一个
              Actor prev = null;
              //最佳比较者
              Actor best;
              // Selection sort of the shared entity list by squared distance from this monster to
              // each entity's (x, bottom), done by relinking nodes; the map's list order changes
              // for every other user, and the nearest entity ends up at the head.
              for (Actor old = list.head; old.next != null; old = best.next) {
                best = old;
                for (Actor a = old; a.next != null; a = a.next) {
                  // Strict greater-than keeps the earlier node when distances are equal.
                  if (Utils.squaredDistance(x, y, best.x, best.getBottom()) > Utils.squaredDistance(x, y, a.next.x, a.next.getBottom())){
                    prev = a;
                    best = a.next;
                  }
                }
                //如果最佳比较者和原始比较者是不同的，则将它们交换
                if (old != best){
                  // The node before old, or the head pointer, now points to best; adjacent nodes
                  // are swapped directly, otherwise the two nodes trade their next links.
                  if (old == list.head){
                    list.head = best;
                  }else {
                    pre.next = best;
                  }
                  Actor next = best.next;
                  if(old.next == best) {
                    best.next = old;
                    old.next = next;
                  } else {
                    //将两者的下一个引用进行交换
                    best.next = old.next;
                    prev.next = old;
                    old.next = next;
                  }
                }
                // best now sits where old was, so it becomes the predecessor for the next pass,
                // which resumes right after it.
                pre = best;
              }
            }

            // Takes the nearest entity, skipping it when it belongs to team 1.
            Actor a = list.head;
            if(a.steps == 1) {
              a = a.next;
            }

              if(a != null)
              {
              // An invisible nearest target falls back to pathCode 6.
              if(!((GameSprite)a).visible) {
                m.pathCode = 6;
              }
              else {
                // The squared distance is kept in the distance field, which sets the speed of
                // skills 3 and up.
                m.distance = Utils.squaredDistance(m.x, m.y, a.x, a.getBottom());
                Actor t = a;
                Monster m1 = m;
                // Half the target's kind-0 box size is used to aim at its centre; without such a
                // box the half-size stays 0.
                Box [] hitboxes = t.sprite.currentFrame().getHitboxes();
                int [] size = new int[2];
                for(int i7 = 0; i7 < hitboxes.length; i7++) {
                  Box h6 = hitboxes[i7];
                  if(h6.kind == 0) {
                    size[0] = h6.width/2;
                    size[1] = h6.height/2;
                  }
                }
                // Offset from the target centre to this monster's point (x+20, y+25); its signs
                // choose the quadrant below.
                int x1 = m1.x + 20 - (t.x + size[0]);
                int y1 = m1.y + 25 - (t.y + size[1]);
                // A 15-pixel dead zone snaps nearly aligned offsets onto an axis; x1 = 12, for
                // example, becomes 0.
                if(x1 <= 15 && x1 >= -15) x1 = 0;
                if(y1 <= 15 && y1 >= -15) y1 = 0;
                int code;
                long v = 0;
                long minDistance = 0;
                int bestK = 0;
                boolean reversed = false;
                int k2 = 0;
                // Works out a rotation code: k2 picks a quadrant of six codes and bestK the step
                // within it, while offsets lying on an axis jump straight to code 0, 6, 12 or 18.
                bestScan: {
                  //先按象限确定方向
                  if(x1 > 0 && y1 < 0) k2 = 3;
                  else if(x1 > 0 && y1 > 0) k2 = 0;
                  else if(x1 < 0 && y1 < 0) k2 = 2;
                  else if(x1 < 0 && y1 > 0) k2 = 1;
                  else if(x1 == 0 && y1 > 0) {
                    code = 6;
                    break bestScan;
                  }
                  else if(x1 == 0 && y1 < 0) {
                    code = 18;
                    break bestScan;
                  }
                  else if(y1 == 0 && x1 > 0) {
                    code = 0;
                    break bestScan;
                  }
                  else if(y1 == 0 && x1 < 0) {
                    code = 12;
                    break bestScan;
                  }

                  //transform x and y
                  if(x1 * x1 > y1 * y1) {
                    // When |x1| > |y1| the slope is taken as x/y instead of y/x, so the 16.16
                    // fixed-point ratio stays within 65536 in size.
                    reversed = true;
                  }

                  if(reversed) {
                    if(y1 != 0) {
                      v = (x1 << 16) / y1;
                    }
                  }
                  else if(x1 != 0) {
                    v = (y1 << 16) / x1;
                  }

                  //在象限内找斜率最接近的方向
                  for(int k = 5; k > 0; k--) {
                    // Compares v with the table slope of codes k+k2*6 for k from 5 down to 1, in
                    // the same orientation; because ties use <=, the lower k wins.
                    long ratio;
                    if(reversed) {
                      ratio = ((long)RotationTable.rotationTable[k+k2*6][0] << 16) /
                                       RotationTable.rotationTable[k+k2*6][1];
                    }
                    else {
                      ratio = ((long)RotationTable.rotationTable[k+k2*6][1] << 16) /
                                       RotationTable.rotationTable[k+k2*6][0];
                    }
                    long diff = Math.abs(v - ratio);
                    if(k == 5) {
                      minDistance = diff;
                      bestK = k;
                    }
                    else if(diff <= minDistance) {
                      minDistance = diff;
                      bestK = k;
                    }
                  }
                  // For example, quadrant k2 = 1 with best step 2 gives code 8, which
                  // directionCodes row 2 turns into pathCode 2.
                  code = bestK + k2*6;
                }

                // Maps the code to a pathCode by finding the directionCodes row that lists it;
                // codes found in no row keep the default 6.
                m.pathCode = 6;
                for(int i5 = 0; i5 < m.directionCodes.length;i5++) {
                  byte [] arr8 = m.directionCodes[i5];
                  if(Utils.indexOfByte((byte) code,arr8) >= 0) {
                    m.pathCode = i5;
                    break;
                  }
                }
              }
            }
            else {
              m.pathCode = 6;
            }

          // Skills 0 to 2 animate with the direction-specific action pathCode; the others use
          // action 0.
          if(skill < 3) {
            arr2[7] = pathCode;
          }
          else {
            arr2[7] = 0;
          }

          //控制运行速度
          int ds;
          // Skills 0 to 2 fly at the fixed speed in column 2; the rest fly at sqrt(distance)/24,
          // so a target 240 pixels away gives 10.
          if(skill < 3) {
            ds = skillTable[skill][2];
          }
          else {
            ds = (int)Utils.isqrt(distance) / 24;

          }

          // Turns speed into a velocity using the 16.16 fixed-point rotation table: pathCode 0
          // gives velY = ds, which updateEffects subtracts from y; 6 gives velX = ds along the
          // heading; 12 gives -ds; pathCodes 1 to 5 use rows 5 down to 1, and 7 to 11 use rows 23
          // down to 19.
          switch(pathCode)
          {
          case 0:
                {
            velX = 0;
            velY = ds;
            break;
                }
          case 1:
                {
            velX = (ds*rotationTable[5][0])>>16;
            velY = (ds*rotationTable[5][1])>>16;
            break;
                }
          case 2:
                {
            velX = (ds*rotationTable[4][0])>>16;
            velY = (ds*rotationTable[4][1])>>16;
            break;
                }
          case 3:
                {
            velX = (ds*rotationTable[3][0])>>16;
            velY = (ds*rotationTable[3][1])>>16;
            break;
                }
          case 4:
                {
            velX = (ds*rotationTable[2][0])>>16;
            velY = (ds*rotationTable[2][1])>>16;
            break;
                }
          case 5:
                {
            velX = (ds*rotationTable[1][0])>>16;
            velY = (ds*rotationTable[1][1])>>16;
            break;
                }
          case 6:
                {
            velX = ds;
            velY = 0;
            break;
                }
          case 7:
                {
            velX = (ds*rotationTable[23][0])>>16;
            velY = (ds*rotationTable[23][1])>>16;
            break;
                }
          case 8:
                {
            velX = (ds*rotationTable[22][0])>>16;
            velY = (ds*rotationTable[22][1])>>16;
            break;
                }
          case 9:
                {
            velX = (ds*rotationTable[21][0])>>16;
            velY = (ds*rotationTable[21][1])>>16;
            break;
                }
          case 10:
                {
            velX = (ds*rotationTable[20][0])>>16;
            velY = (ds*rotationTable[20][1])>>16;
            break;
                }
          case 11:
                {
            velX = (ds*rotationTable[19][0])>>16;
            velY = (ds*rotationTable[19][1])>>16;
            break;
                }
          case 12:
                {
            velX = 0;
            velY = -ds;
            break;
                }
          }

          // Restarts the slot's animation frame and timer, and marks its direction as fixed.
          arr2[6] = 0;
          arr2[10] = 0;
          arr2[12] = velX;
          arr2[13] = velY;
          arr2[14] = 1;
        }

            // Launch point: the caster's kind-3 box offset, with its x mirrored by arr[heading];
            // with several such boxes the last wins, and with none fields 1 to 4 keep their old
            // values.
            Box [] hitboxes = sprite.currentFrame().getHitboxes();
            for(int j = 0; j< hitboxes.length;j++) {
              Box h1 = hitboxes[j];
              if(h1.kind == 3) {
                //set XY
                arr2[1] = x
                   + h1.x * arr[heading];
                arr2[2] = y + h1.y;
                arr2[3] = arr2[1];
                arr2[4] = arr2[2];
              }
            }

            switch(skill) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5: {
                // Skills 0 to 5 draw with the projectile image that projectileSlot gives them;
                // skill 4, for example, uses image 3.
                arr2[11] = projectileSlot[skill];
                effectOwner = projectileImages[arr2[11]];
                break;
              }
              // Skill 6 ignores the aimed launch: slot d takes column d of the table, offset from
              // lastX (mirrored and shifted one screen width when not heading 3) plus jitter, with
              // a y offset of 30 to 230 plus jitter below lastY.
              case 6: {
                //位置调整
                int [][] a = {{-40,-10,0,-35,-25},
                            {30,80,130,180,230}};

                if(arr2[5] == 3) {
                  arr2[1] = lastX + a[0][d] + Utils.randomBelow(20);
                }
                else {
                  arr2[1] = lastX - a[0][d] + Utils.randomBelow(20)
                                                      + GameState.screenWidth;
                }
                arr2[2] = a[1][d] + Utils.randomBelow(45) + lastY;

                arr2[3] = arr2[1];
                arr2[4] = arr2[2];
                arr2[11] = projectileSlot[skill];
                // Replaces any velocity worked out above: horizontal speed 30 plus randomBelow(5),
                // no vertical movement, action 6.
                arr2[12] = skillTable[skill][1] + Utils.randomBelow(5);
                arr2[13] = 0;
                arr2[7] = 6;

                effectOwner = projectileImages[arr2[11]];
                break;
              }
              // Skills 7 to 9 animate with the caster's own sprite; skill 7 starts at the map
              // origin, and skill 9 takes only its y from it.
              case 7: {
                arr2[7] = 8;
                effectOwner = sprite;
                arr2[1] = map.originX;
                arr2[2] = map.originY;
                arr2[3] = arr2[1];
                arr2[4] = arr2[2];
                break;
              }
              case 8: {
                arr2[7] = 9;
                effectOwner = sprite;
                break;
              }
              case 9: {
                arr2[7] = 8;
                arr2[2] = map.originY;
                arr2[4] = arr2[2];
                effectOwner = sprite;
                break;
              }
            }
            // Counts armed slots toward the per-cast cap and the skill-6 table column.
            d++;
        }
    }

  }
}

}

}

  /**
   * Each call handles every active slot of every skill: hit tests against other Monsters, expiry
   * by distance, movement, then frame stepping. The skill argument, not the slot's own skill
   * index, decides whether a hit uses up the slot and which hit effect plays.
   */
  public final void updateEffects(final int skill, TileMap map, int [] arr) {
    if(activeEffects == null) {
      return;
    }
    boolean b = false;

    for(int i = 0; i < activeEffects.length;i++) {
      if(activeEffects[i] == null) {
        continue;
      }
      for(int j = 0; j < activeEffects[i].length;j++) {
        int [] arr2 = activeEffects[i][j];
        if(arr2[0] == 1) {
          RoleList rl = map.entities;
          // The entity scan stops as soon as a hit deactivates the slot, so a used-up projectile
          // strikes only one target.
          for(Actor a = rl.head; a != null && arr2[0] > 0; a = a.next) {
            if(!(a instanceof Monster)) {
              continue;
            }
            Monster m = (Monster) a;

            //不检测自己
            if(m.equals(this)) {
              continue;
            }

            //不检测不显示的Actor和已死亡物体
            if(!m.visible || m.hp[0] <= 0) {
              continue;
            }

            //非同一队伍
            if(m.steps == steps) {
              continue;
            }

            if(m.steps == 2 || steps == 2) {
              continue;
            }
            Monster t = m;
            // The slot's hitbox comes from effectOwner's action in field 7 at the frame in field
            // 6, placed at the slot's current point.
            boolean att = Sprite.collides(effectOwner.data.actions[arr2[7]].items[arr2[6]].getHitboxes(),
                               arr2[3],arr2[4],
                               1,steps,heading,
                               m.sprite.currentFrame().getHitboxes(),m.getX(),m.getBottom(),0);
            if(att) {
              // Skills 0 to 2 and 9 keep flying after a hit and can strike several targets; the
              // others end here.
              if(skill > 2 && skill != 9) {
                arr2[0] = 0;
                arr2[14] = 0;
              }
              int dx = Utils.randomBelow(12)-6;
              int dy = 5+Utils.randomBelow(13);
              int rand = Utils.randomRange(90,110);
              m.cellFlags[2] = 1;

              //被攻击者属于队伍3
              if(m.steps == 3) {
                //boost状态攻击力加倍
                int power;
                if(GameState.playerHero.rollCrit()) {
                  power = attack*2;
                }
                else {
                  power = attack;
                }
                // Divides by 100 twice, truncating after the kind factor: attack 50, defense 20
                // and kind 3 give 30*80/100 = 24, then 24*100/100 = 24 at roll 100.
                m.damageShown = (power-m.defense) * damageFactor[m.kind]/100 * rand/100;
                m.damageShown = m.damageShown < 10 ? 10 : m.damageShown;
                m.hp[0] -= m.damageShown;
                energy[0]++;

                // In this block, kinds 6 and 7 enter state 3 only when the damage exceeds 3
                // percent of max health (more than 30 of 1000), kind 8 above 5 percent, and other
                // kinds always.
                if(m.kind == 6 || m.kind == 7) {
                  if(m.damageShown > m.hp[1]*3/100) {
                    m.setState(3);
                  }
                }
                else if(m.kind == 8) {
                  if(m.damageShown > m.hp[1]*5/100) {
                    m.setState(3);
                  }
                }
                else {
                  m.setState(3);
                }

                // Skills 3 to 5 and 7 to 9 show effect image 1; skills 0 to 2 and 6 show image 0
                // in variant 2.
                if(skill > 2 && skill != 6) {
                  t.sprite.initCell(t.sprite.cells,attackSlot,0,dx,dy,1,1,1,-1
                      ,1,1,
                      effectImages[1]);
                }
                else {
                  t.sprite.initCell(t.sprite.cells,attackSlot,2,dx,dy,1,1,1,-1
                      ,1,1,
                      effectImages[0]);
                }

                if(GameState.playerHero.rollCrit()) {
                  m.sprite.initCell(m.sprite.cells,9,0,GameState.screenWidth>>1,GameState.screenHeight>>1,1,1,1,-1
                      ,0,1,
                      effectImages[4]);
                }

                Box [] hitboxes = t.sprite.currentFrame().getHitboxes();
                for(int i2 = 0; i2 < hitboxes.length;i2++) {
                  Box h3 = hitboxes[i2];
                  if(h3.kind == 4) {
                    //浮动文字偏移
                    t.hitOffset = t.y - h3.height;
                  }
                }

                GameState.lastKind = m.kind;
                GameState.revealCount = 0;
                GameState.lastHp = m.hp[0];
                GameState.lastMaxHp = m.hp[1];
                m.cellFlags[1] = 0;
                m.cellFlags[2] = 1;
              }
              else {
                // Restarts this caster's frames-since-hit counter.
                cellFlags[0] = 0;
                energy[0] += 5;
                m.damageShown = (attack - m.defense) * rand /100;
                m.damageShown = m.damageShown < 10 ? 10 : m.damageShown;

                if(!GameState.tutorialStage1&&!GameState.tutorialStage2&&!GameState.tutorialStage3) {
                  m.hp[0] -= m.damageShown;
                }

                t.sprite.initCell(t.sprite.cells,attackSlot,0,dx,dy,1,1,1,-1
                    ,1,1,
                    effectImages[0]);
                m.cellFlags[1] = 0;
                m.cellFlags[2] = 1;

                Box [] hitboxes = t.sprite.currentFrame().getHitboxes();
                for(int i2 = 0; i2 < hitboxes.length;i2++) {
                  Box h3 = hitboxes[i2];
                  if(h3.kind == 4) {
                    //浮动文字偏移
                    t.hitOffset = t.y - h3.height;
                  }
                }
              }

              // After the damage, team-3 victims enter state 3, and team-1 victims pick death,
              // heavy or light reaction by the same thresholds as melee; victims on other teams
              // keep their state.
              if(m.steps == 3) {
                m.setState(3);
              }
              else if(m.steps == 1) {
                //受到致命伤害
                if(m.hp[0] <= 0) {
                  m.setState(16);
                }
                else if(m.damageShown > m.hp[0]*15/100) {
                  m.setState(15);
                }
                else if(cellFlags[0] > m.counterLimit) {
                  m.setState(15);
                }
                else if(kind == 6) {
                  m.setState(15);
                }

                //普通受攻击
                else {
                  m.setState(14);
                }

                // Turns the victim toward the caster: heading 3 when the caster is to its right.
                m.heading = m.x < x ? 3 : 2;
              }

              //限制能量值
              if(energy[0] > energy[1]) {
                energy[0] = energy[1];
              }

              attackSlot++;
              if(attackSlot > 3) {
                attackSlot = 0;
              }
            }
          }

          //检测失效
          int dx = arr2[3] - arr2[1];
          int dy = arr2[4] - arr2[2];

          // Retires a slot once its straight-line travel from the launch point exceeds column 3,
          // compared in squares; with column 3 at 240, it ends beyond 240 pixels.
          if(dx*dx + dy * dy > skillTable[i][3] * skillTable[i][3]) {
            arr2[0] = 0;
            arr2[14] = 0;
          }

          // All ten skills move the same way: x by velX times the heading sign from arr, y by
          // minus velY.
          switch(i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
              b = true;

              //移动
              arr2[3] += arr2[12] * arr[arr2[5]];
              arr2[4] -= arr2[13];

              break;
            }
          }

          //播放特效帧
          if(b && arr2[0] == 1) {
            // Field 10 gains 50 per call, and the frame advances once the timer reaches that
            // frame's duration; with a duration of 150 the timer reads 0, 50, 100, then 150 and
            // advances.
            if(arr2[10] >= effectOwner.data.actions[arr2[7]].durations[arr2[6]]) {
              arr2[10] = 0;
              if(arr2[6] < effectOwner.data.actions[arr2[7]].items.length-1) {
                arr2[6]++;
              }
              else {
                arr2[6] = 0;
                // When the animation wraps past its last frame, skills 3 to 5 and 7 to 9 end,
                // while 0 to 2 and 6 loop until they expire or are used up by a hit.
                if(i > 2 && i <= 5 || i >= 7) {
                  arr2[0] = 0;
                  arr2[14] = 0;
                }
              }
            }

            arr2[10] += 50;
          }
        }
      }
    }
}

  /**
   * Paints the active slots of one skill at their point relative to the view origin, using
   * effectOwner's action and frame from fields 7 and 6; heading 3 draws as stored, any other
   * heading draws mirrored.
   */
  public final void drawEffects(Graphics g,int originX,int originY,final int skill) {
    if(activeEffects == null) {
      return;
    }
    if(activeEffects[skill] == null) {
      return;
    }

    for(int j = 0; j < activeEffects[skill].length;j++) {
      int [] arr2 = activeEffects[skill][j];
      if(arr2[0] == 1) {
        if(arr2[5] == 3) {
          effectOwner.data.actions[ arr2[7]].items[ arr2[6] ].paint(g,
        arr2[3] - originX,arr2[4] - originY);
        }
        else {
          effectOwner.data.actions[ arr2[7]].items[ arr2[6] ].paintMirrored(g,
        arr2[3] - originX,arr2[4] - originY);
        }
      }
    }
  }

  //矩形检测，固定使用类型4的碰撞框并自动修正位置
  public final int checkCollision(TileMap map,final int dir, final boolean autoAdjust, int pixelSize,final int kind)
  {
    // Returns 1000 plus the tile type of the first blocking tile met along the leading edge of the
    // kind-4 box, or 3000 when nothing blocks. dir 0 tests the bottom edge, 1 the top, 2 the left
    // and 3 the right. kind 0 tests terrain types 1 to 4; any other kind tests only type 21.
    int x0=0,y0=0,x1 = 0,y1=0;
    int insertionPointX=0,insertionPointY=0;

    // A negative direction counts as no movement.
    if(dir <= -1) {
      return 3000;
    }

    // Copies the shared hitboxRect buffer into locals at once, since every hitboxRect call
    // rewrites it.
    int [] arr = hitboxRect(4);
    x0 = arr[0];
    y0 = arr[1];
    x1 = arr[2];
    y1 = arr[3];

    int edge = 2;
    int edge2 = 0;
    int rectH = y1;
    int rectW = x1;
    int x2 = 0;
    int y2 = 0;
    int result = 3000;

        switch(dir) {
        case 0:
        {
          // edge is the number of 16-pixel tiles the edge covers, rounded up: a 20-wide box gives
          // 2, and the loop then takes edge + 1 samples.
          edge = x1 / 16 + (x1 % 16 != 0 ? 1 : 0);
          insertionPointX = x0;
          // The bottom edge is the last row inside the box.
          insertionPointY = y0 + rectH - 1;
          break;
        }
        case 1:
        {
          edge = x1 / 16 + (x1 % 16 != 0 ? 1 : 0);
          insertionPointX = x0;
          insertionPointY = y0;
          break;
        }
        case 2:
        {
          edge = y1 / 16 + (y1 % 16 != 0 ? 1 : 0);
          insertionPointX = x0;
          insertionPointY = y0;
          break;
        }
        case 3:
        {
          edge = y1 / 16 + (y1 % 16 != 0 ? 1 : 0);
          insertionPointX = x0 + rectW - 1;
          insertionPointY = y0;
          break;
        }
        }
        for(int k = 0; k <= edge;k++) {
          // Snaps the sample point to its tile's corner; points outside the map are skipped.
          x2 = insertionPointX - insertionPointX % 16;
          y2 = insertionPointY - insertionPointY % 16;
          if(x2 >= 0 && x2 < map.pixelWidth
              && y2 >= 0 && y2 < map.pixelHeight) {
            // tileTypes is indexed row first, so y picks the row.
            int val = map.tileTypes[y2/16][x2/16];

            if(kind == 0) {
              switch (val) {
                // Type 1 blocks from every direction: on overlap the monster is pushed out and the
                // scan stops.
                case 1:
                  edge2 = rectOverlap(x0,y0,rectW,rectH,x2,y2,16,16,dir);
                  if(edge2 < 3000) {
                    nudge(makeRect(x0,y0,rectW,rectH),makeRect(x2,y2,16,16),dir);
                    result=  1000 + val;
                    k = edge+1;

                  }
                  break;
                // Type 2 blocks only dir 0, tested with a zero-height line at the box's bottom
                // against a thin strip at the tile's top.
                case 2:
                  if(dir == 0) {
                    edge2 = rectOverlap(x0,y0+rectH,rectW,0,x2,y2,16,2,0);
                    if(edge2 < 3000) {
                      nudge(makeRect(x0,y0+rectH,rectW,0),makeRect(x2,y2,16,1),0);
                      result=  1000 + val;
                      k = edge+1;
                    }
                  }
                  break;
                // Type 3 under dir 0 never blocks: overlapping it sets wallHit and, outside
                // tutorials, takes 1 percent of max health per check (5 of 500); a team-1 monster
                // brought to 0 or below dies and sets the map host's state to 1. Other directions
                // fall through to type 4.
                case 3:
                  if(dir == 0) {
                    edge2 = rectOverlap(x0,y0,rectW,rectH,x2,y2,16,16,dir);
                    if(edge2 < 3000) {
                      wallHit = true;

                      //reduce health
                      if(!GameState.tutorialStage1&&!GameState.tutorialStage2&&!GameState.tutorialStage3) {
                        hp[0] -= hp[1] / 100;
                        if(hp[0] <= 0 && steps == 1) {
                          setState(16);
                          map.host.state = 1;
                        }
                      }
                    }
                    break;
                  }
                  //其他方向与类型4相同
                case 4:
                  // Type 4 blocks only dir 1, tested against a strip at the tile's bottom.
                  if(dir == 1) {
                    edge2 = rectOverlap(x0,y0,rectW,0,x2,y2+16-2,16,1,1);
                    if(edge2 < 3000) {
                      nudge(makeRect(x0,y0,rectW,0),makeRect(x2,y2+16-2,16,2),1);
                      result=  1000 + val;
                      k = edge+1;
                    }
                  }
                  break;
              }
            }
            else {
              switch(val) {
                // For any non-zero kind, only type 21 blocks, from every direction.
                case 21:
                  edge2 = rectOverlap(x0,y0,rectW,rectH,x2,y2,16,16,dir);
                  if(edge2 < 3000) {
                    nudge(makeRect(x0,y0,rectW,rectH),makeRect(x2,y2,16,16),dir);
                    result=  1000 + val;
                    k = edge+1;

                  }
                  break;
              }
            }
          }

          // Moves the sample 16 pixels along the edge, clamped to one past the box's far side, so
          // the last sample lands in the final tile even when the size is not a multiple of 16.
          switch(dir) {
          case 0:
          case 1:
                {
            insertionPointX +=16;
            if(insertionPointX > x0 + rectW) {
              insertionPointX = x0 + rectW;
            }
            break;
                }
          case 2:
          case 3:
                {
            insertionPointY += 16;
            if(insertionPointY > y0 + rectH) {
              insertionPointY = y0 + rectH;
              }
            break;
                }
          }

          // Returns as soon as a blocking tile is found; type-3 hazard hits leave result at 3000
          // and do not stop the scan.
          if(result >= 1000 && result < 2000) {
            return result;
          }
        }

        if(result >= 1000 && result < 2000) {
          return result;
        }
        return 3000;
}

  //获取指定类型碰撞框的位置和大小：x, y, 宽, 高
  private int[] hitboxRect(final int type) {
    // Fills frameRect with the world position and size of the current frame's box of the given
    // kind; with several such boxes the last wins, and with none the buffer keeps what the
    // previous call stored.
    Box [] hitboxes = sprite.currentFrame().getHitboxes();
    for(int i = 0; i < hitboxes.length;i++) {
      Box h = hitboxes[i];
      if(h.kind == type) {
        try {
          frameRect[0] = x+  h.x;
          frameRect[1] = y+  h.y;
          frameRect[2] = h.width;
          frameRect[3] = h.height;
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      }
    }

    return frameRect;
  }

  /*
  0-1 Top Left
  2-3 Top Right
  4-5 Bottom Right
  6-7 Bottom Left
  8   Height
  */
  private static int[] makeRect(int x, int y, int w, int h) {
    // Corners are inclusive: x=32, y=16, w=h=16 gives (32,16), (47,16), (47,31), (32,31) and
    // height 16.
    int[] rect = new int[9];
    rect[0] = x;
    rect[1] = y;
    rect[2] = x+w-1;
    rect[3] = y;
    rect[4] = x + w - 1;
    rect[5] = y + h - 1;
    rect[6] = x;
    rect[7] = y + h - 1;
    rect[8] = h;
    return rect;
  }

  /**
   * Returns 1000 when the box and the tile rectangle overlap, 2000 when they only meet along the
   * edge named by dir, and 3000 otherwise; the second rectangle is always built 16 wide and y3
   * tall.
   */
  private int rectOverlap(int x0,int y0,int x1,int y1,int x2,int y2,int x3,int y3,int dir) {
    int[] r1 = makeRect(x0, y0, x1, y1);
    int[] r2 = makeRect(x2, y2, 16,y3);

    // A box with no width and no height never collides.
    if(x1 == 0 && y1 == 0) return 3000;

    //检测顶点是否在对方内部
    for(int i = 0; i < 4;i++) {
      // Corner test in both directions: corner i sits at indices 2i and 2i+1, and any corner
      // inside the other rectangle, edges included, counts as overlap.
      if(r1[i << 1] >= r2[0] && r1[i << 1] <= r2[2] &&
        r1[(i << 1)+1] >= r2[3] && r1[(i << 1)+1] <= r2[5]) {
        return 1000;
      }

      if(r2[i << 1] >= r1[0] && r2[i << 1] <= r1[2] &&
        r2[(i << 1)+1] >= r1[3] && r2[(i << 1)+1] <= r1[5]) {
        return 1000;
      }
    }

    if(r2[0] >= r1[0] && r2[2] <= r1[2]
      && r2[1] >= r1[3] && r2[7] <= r1[5]) {
      return 1000;
    }
    if(r1[0] >= r2[0] && r1[2] <= r2[2]
      && r1[1] >= r2[3] && r1[7] <= r2[5]) {
      return 1000;
    }

    // Touch tests for the moving edge; dir 0, for example, asks whether the box's bottom row is
    // one row below the tile's top row while the horizontal spans overlap.
    switch(dir) {
    case 0:
      {
      if(r1[5] == r2[1] + 1) {
        if(r1[0] >= r2[0] && r1[0] <= r2[2]
          || r1[2] >= r2[0] && r1[2] <= r2[2]
          || r2[0] >= r1[0] && r2[0] <= r1[2]
          || r2[2] >= r1[0] && r2[2] <= r1[2]) {
          return 2000;
        }
      }
      break;
      }
  case 1:
      {
      if(r1[1] == r2[5] - 1) {
        if(r1[0] >= r2[0] && r1[0] <= r2[2]
          || r1[2] >= r2[0] && r1[2] <= r2[2]
          || r2[0] >= r1[0] && r2[0] <= r1[2]
          || r2[2] >= r1[0] && r2[2] <= r1[2]) {
          return 2000;
        }
      }
      break;
      }
  case 2:
      {
      if(r1[0] == r2[2] + 1) {
        if(
          r1[1] <= r2[1] && r1[1] >= r2[7]
          || r1[7] <= r2[1] && r1[7] >= r2[7]
          || r2[1] <= r1[1] && r2[1] >= r1[7]
          || r2[7] <= r1[1] && r2[7] >= r1[7]
          ) {
          return 2000;
        }
      }
      break;
      }
  case 3:
      {
      if(r1[2] == r2[0] - 1) {
        if(
          r2[1] <= r1[1] && r2[1] >= r1[7]
          || r2[7] <= r1[1] && r2[7] >= r1[7]
          || r1[1] <= r2[1] && r1[1] >= r2[7]
          || r1[7] <= r2[1] && r1[7] >= r2[7]
          )
        {
          return 2000;
        }
      }
      break;
      }
    }

    return 3000;
  }

  /**
   * Moves the monster out of tile rectangle r2 along dir. For dir 0, box bottom 50 and tile top 48
   * subtract 4 from y, leaving the bottom at 46. For dir 2, box left 40 and tile right 47 add 8,
   * so the left edge is 48. For dir 3, box right 50 and tile left 48 subtract 3, ending at 47.
   */
  private void nudge(int [] r1,int [] r2,int dir) {
    //向下修正
    if(dir == 1) {
      // Shifts y so the box's top row lands on r2's bottom row.
      y += r2[5] - r1[1];
    }
    else if(dir == 0) {
      y -= r1[5] - r2[1]+2;
    }

    if(dir == 2) {
      x += r2[2] - r1[0]+1;
    }
    if(dir == 3) {
      x -= r1[2] - r2[0]+1;
    }
  }

  /**
   * Stores the offset pair in the inherited pairBuf.
   */
  public final void setOffset(int offsetX, int offsetY) {
    pairBuf[0] = offsetX;
    pairBuf[1] = offsetY;
  }

  /**
   * Moves toward a target x in 2-pixel steps, testing collision after each step, and returns the
   * first collision code or 3000. The target is originX plus ds times
   * horizontalAdjustments[heading], kept 8 pixels inside the map width; direction is passed on as
   * checkCollision's tile-kind selector.
   */
  public final int moveHorizontal(TileMap map,int ds, int direction,final int [] horizontalAdjustments) {
    int maxX = map.pixelWidth - 8;
    int minX = 8;

    originX += ds * horizontalAdjustments[heading];

    if(originX <= minX){
      originX = minX;
    }
    if(originX >= maxX) {
      originX = maxX;
    }

    //每次移动2像素并检测碰撞
    int coll = 3000;
    // From x 100 toward 107, for example, the steps are 102, 104, 106 and 107; a collision ends
    // the loop early.
    while(coll == 3000 && x != originX) {
      if(x < originX) {
            x+=2;
            if(x > originX) {
              x = originX;
            }
            // Moving right tests the right edge (3); moving left tests the left edge (2).
            coll = checkCollision(map,3,true,4,direction);
        }
        else if(x > originX) {
            x-=2;
            if(x < originX) {
              x = originX;
          }
            coll = checkCollision(map,2,true,4,direction);
      }
    }

    // The target snaps back to where the monster ended up, including any nudge, so the unreached
    // part of a blocked move is dropped.
    originX = x;
    return coll;
  }

}
