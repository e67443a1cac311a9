/*
 * Tracks held keys for a screen and turns key codes into bits of one shared static state mask.
 * pressKey adds a key's bit and remembers it as the current key, while releaseKey clears the bit
 * and falls back to the most recently pressed key still held, or resets input when none remain.
 * While GameState.scanWaiting is set, a press is only recorded as the scanned key.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class KeyScreen implements Renderable{
	static public int keyState = 0;
	/**
	 * Held key codes in press order, without duplicates.
	 */
	static Vector pressedKeys = new Vector();
	    /**
	     * Every new screen restores level states and chapter locks from their defaults, copying
	     * element by element into the existing arrays.
	     */
	    public KeyScreen() {
	        for (int i = 0; i < GameState.defaultLevelStates.length; i++)
	            for (int j = 0; j < GameState.defaultLevelStates[i].length; j++)
	                System.arraycopy(GameState.defaultLevelStates[i][j], 0, GameState.levelStates[i][j], 0, GameState.defaultLevelStates[i][j].length);
	        System.arraycopy(GameState.defaultChapterLocks, 0, GameState.chapterLocks, 0, GameState.defaultChapterLocks.length);
	    }

	    public final void render(Graphics g) {
	        this.paintContent(g);
	    }

	    public abstract void paintContent(Graphics g);


	    /**
	     * Each listed code gets its own bit, from 1 up to 262144; every other code maps to 524288,
	     * so all unlisted keys share one bit.
	     */
	    public static int keyToMask(int keyCode) {
	        switch(keyCode) {
		        case -1:return 4096;
		        case -5:return 65536;
		        case -6:return 262144;
		        case -7:return 131072;
		        case -2:return 8192;
		        case -3:return 16384;
		        case -4:return 32768;
		        case 109:return 1;
		        case 114:return 2;
		        case 116:return 4;
		        case 121:return 8;
		        case 102:return 16;
		        case 103:return 32;
		        case 104:return 64;
		        case 118:return 128;
		        case 98:return 256;
		        case 110:return 512;
		        case 117:return 1024;
		        case 106:return 2048;
	        default:return 524288;
	        }
	    }

	    /**
	     * A scanned key is not added to the held list or the mask.
	     */
	    public final void pressKey(int keyCode) {
	        if(GameState.scanWaiting) {
	        	GameState.scannedKey = keyCode;
	        }else{


	            Integer key;
	            if(!pressedKeys.contains(key = new Integer(keyCode))) {
	                pressedKeys.addElement(key);
	            }

	            GameState.keyCode = keyCode;
	            keyState |= keyToMask(keyCode);
	        }
	    }

	    public final void releaseKey(int keyCode) {
	        // Releasing one unlisted key clears the shared 524288 bit even if another unlisted key
	        // is still held.
	        keyState &= ~keyToMask(keyCode);
	        pressedKeys.removeElement(new Integer(keyCode));
	        if(!pressedKeys.isEmpty()) {
	        	GameState.keyCode=((Integer)pressedKeys.lastElement()).intValue();
	        } else {
	        	GameState.resetInput();
	        }

	    }
}
