/*
 * Stores a game as one RecordStore record and reads it back. save() writes item slots, money, hero
 * stats, attributes, item counts, chapter locks, level states, missions and the named flag table
 * as a fixed sequence, and load() reads them in the same order. A field added to one must
 * therefore be added at the same position in the other. delete() removes a slot's store and has
 * GameState rescan which slots hold saves. Errors in all three are caught and ignored.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class SaveManager {
	private MainGame game;
	/**
	 * MainGame registers playState here.
	 */
	public Vector listeners;
	
	public SaveManager(MainGame game) {
		this.listeners = new Vector();
		this.game = game;
	}

	/**
	 * Each item slot is written as its id and level. load() finds the slot by that id and passes
	 * the stored level to onSelected. The record itself goes into the store named by
	 * SaveStore.storeName.
	 */
	public static void save(int id) {
		SaveStore output = new SaveStore(GameState.recordStorePrefix + id);
		output.writeInt(GameState.items.length);
		for (int index = 0; index < GameState.items.length; index++) {
			ItemSlot slot = GameState.items[index];
			output.writeInt(slot.id);
			output.writeInt(slot.level);
		}
		output.writeInt(GameState.money);
		output.writeInt(GameState.heroLevel);
		output.writeInt(GameState.playerExp);
		output.writeInt(GameState.playerHero.direction);
		output.writeInt(GameState.playerHero.frameOffset);
		output.writeInt(GameState.playerHero.hp[0]);
		output.writeInt(GameState.playerHero.hp[1]);
		output.writeInt(GameState.playerHero.energy[0]);
		output.writeInt(GameState.playerHero.level);
		output.writeInt(GameState.playerHero.experience);
		output.writeInt(GameState.strength);
		output.writeInt(GameState.vitality);
		output.writeInt(GameState.spirit);
		output.writeInt(GameState.dexterity);
		output.writeInt(GameState.luck);
		output.writeInt(GameState.bonus);
		if (GameConfig.debugOn) {
			System.out.println("put money" + GameState.money);
		}
		for (int index = 0; index < GameState.itemCounts.length; index++) {
			output.writeInt(GameState.itemCounts[index]);
		}
		for (int index = 0; index < GameState.chapterLocks.length; index++) {
			output.writeInt(GameState.chapterLocks[index]);
		}
		for (int index = 0; index < GameState.levelStates.length; index++) {
			for (int i = 0; i < GameState.levelStates[index].length; i++) {
				// Only element [1] of each level state entry is stored.
				output.writeInt(GameState.levelStates[index][i][1]);
			}
		}
		output.writeInt(GameState.currentChapter);
		for (int index = 0; index < GameState.missions.length; index++) {
			output.writeInt(GameState.missions[index].index);
		}
		output.writeInt(GameState.currentMission);
		output.writeInt(GameState.saveMode);
		// The flag table is written as a count followed by a UTF name and an int value for each
		// Setting. load() rebuilds it by name, so the enumeration order does not matter.
		int count = GameState.flagTable.size();
		if (GameConfig.debugOn) {
			System.out.println("saved const = " + count);
		}
		output.writeInt(count);
		Enumeration e = GameState.flagTable.elements();
		while (e.hasMoreElements()) {
			Setting set = (Setting) e.nextElement();
			try {
				output.out.writeUTF(set.name);
			} catch (IOException ex) {}
			output.writeInt(set.getValue());
		}
		// write the collected bytes into the first record of the store
		try {
			output.out.flush();
			byte[] data = output.buffer.toByteArray();
			if (GameConfig.debugOn) {
				System.out.println("len=" + data.length);
			}
			output.store = RecordStore.openRecordStore(SaveStore.storeName, true);
			if (GameConfig.debugOn) {
				System.out.println("databaseName=" + SaveStore.storeName);
			}
			// An existing store always gets record 1 overwritten, so each store keeps a single
			// record.
			if (output.store.getNumRecords() > 0) {
				output.store.setRecord(1, data, 0, data.length);
			} else {
				output.store.addRecord(data, 0, data.length);
			}
			output.store.closeRecordStore();
			output.buffer.reset();
			// The slot is marked as saved only if every store call succeeded; any exception skips
			// this.
			GameState.slotHasSave[id] = true;
		} catch (Exception ex) {}
	}

	/**
	 * Heroes are re-created first and then overwritten field by field. If the record ends early,
	 * the exception is swallowed and the fields read so far keep their new values.
	 */
	public final void load(int id) {
		SaveStore in = new SaveStore(GameState.recordStorePrefix + id);
		byte[] data = in.readRecord();
		if (data == null) {
			return; // no saved record in this slot
		}
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
		try {
			game.playState.initHeroes();
			int itemCount = stream.readInt();
			for (int idx = 0; idx < itemCount; idx++) {
				int itemId = stream.readInt();
				int amount = stream.readInt();
				ItemSlot slot = GameState.items[itemId];
				slot.onSelected(amount);
			}
			GameState.money = stream.readInt();
			GameState.heroLevel = stream.readInt();
			GameState.playerExp = stream.readInt();
			GameState.playerHero.direction = stream.readInt();
			GameState.playerHero.frameOffset = stream.readInt();
			GameState.playerHero.hp[0] = stream.readInt();
			GameState.playerHero.hp[1] = stream.readInt();
			GameState.playerHero.energy[0] = stream.readInt();
			GameState.playerHero.level = stream.readInt();
			GameState.playerHero.experience = stream.readInt();
			GameState.strength = stream.readInt();
			GameState.vitality = stream.readInt();
			GameState.spirit = stream.readInt();
			GameState.dexterity = stream.readInt();
			GameState.luck = stream.readInt();
			GameState.bonus = stream.readInt();
			// Attack and defense are recomputed from the restored level and attributes.
			GameState.playerHero.updateAttack(GameState.heroLevel, GameState.strength, GameState.vitality);
			GameState.playerHero.updateDefense(GameState.heroLevel, GameState.spirit);
			for (int idx = 0; idx < GameState.itemCounts.length; idx++) {
				GameState.itemCounts[idx] = stream.readInt();
			}
			for (int idx = 0; idx < GameState.chapterLocks.length; idx++) {
				GameState.chapterLocks[idx] = stream.readInt();
			}
			for (int idx = 0; idx < GameState.levelStates.length; idx++) {
				for (int j = 0; j < GameState.levelStates[idx].length; j++) {
					GameState.levelStates[idx][j][1] = stream.readInt();
				}
			}
			GameState.currentChapter = stream.readInt();
			for (int idx = 0; idx < GameState.missions.length; idx++) {
				SaveSlot slot = GameState.missions[idx];
				slot.index = stream.readInt();
			}
			GameState.currentMission = stream.readInt();
			GameState.saveMode = stream.readInt();
			int settingCount = stream.readInt();
			// Cleared first, so flags absent from the save do not carry over from the current
			// session.
			GameState.flagTable.clear();
			for (int idx = 0; idx < settingCount; idx++) {
				String name = stream.readUTF();
				int value = stream.readInt();
				Setting set = new Setting(name, value);
				GameState.flagTable.put(name, set);
			}
			stream.close();
		}
		catch (IOException e) {}
	}

	// removes the save of slot id, then rescans which slots hold a save
	public final void delete(int id) {
		// A failed delete, such as a missing store, is ignored, and the slot rescan still runs.
		try {
			RecordStore.deleteRecordStore(GameState.recordStorePrefix + id);
		} catch (Exception ex) {}
		GameState.reloadSaveSlots();
	}

}
