/*
 * A dropped item drawn from the item1 sprite at a chosen frame. place sets its spot, and wander,
 * while falling is nonzero, moves it in an arc. The arc drifts sideways and rises, then drops
 * until it hits the map.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Pickup extends Monster {
    public int frame = 0;
    private int targetY=0;

    public int falling =0;
    public int[] gravityTable = new int[]{2,-10};
    private int gravity=2;

    public Pickup(int index, Actor actor, Pathfinder pathfinder, TileMap field) {
        super(index, actor, pathfinder, field);
        this.snapToCell();
    }

    public Pickup() {
        super(-1, null, null, null);
        this.snapToCell();
    }

    public final void place(int x, int y, int frame) {
        this.x = x;
        this.y = y;
        this.frame = frame;
        this.targetY = y;
    }

    private void snapToCell() {

        if(this.sprite==null){
        	this.sprite = new Sprite("/item1");
        }
        this.steps=4;
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        this.sprite.play(this.frame, -1);
        this.sprite.paint(g, this.x - offsetX, this.y - offsetY);
    }


    public final void wander(TileMap field) {
        int hit = 3000;
        if(this.falling!=0){
			this.x += this.gravityTable[0];
			if (this.x < 0) {
				this.x = 0;
			}

			if (this.x > field.pixelWidth) {
				this.x = field.pixelWidth;
			}
			// targetY follows the vertical speed, which starts at -10 and gains 2 a call, up to
			// 10. It rises 10+8+6+4+2 = 30 px over five calls, then falls faster each call.
			this.targetY += this.gravityTable[1];
	        this.gravityTable[1] += gravity;
			if(this.gravityTable[1]>=10){
				this.gravityTable[1]=10;

			}
			if(this.gravityTable[1]>0){



	            // The fall goes 2 px at a time and checks collision after each step. A hit below
	            // 3000 ends the fall.
	            while ( hit == 3000) {
	            	if(this.targetY - 2  >= this.y){
	            		this.y += 2;
	            	}else{
	            		break;
	            	}

	                ;
	                if ((hit = this.checkCollision(field, 0, true,4,(byte)0)) < 3000) {
	                	this.falling=0;
	                }
	            }
			}else{
				this.y =this.targetY;
			}

        }
    }
}
