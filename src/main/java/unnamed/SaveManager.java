package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class SaveManager {
	private MainGame game;
	public Vector listeners;
	
	public SaveManager(MainGame game) {
		this.listeners = new Vector();
		this.game = game;
	}

	public static void save(int id) {
		SaveStore output = new SaveStore(GameState.savePrefix + 0);
		output.writeInt(GameState.items.length);
		for (int index = 0; index < GameState.items.length; index++) {
			ItemSlot slot = GameState.items[index];
			output.writeInt(slot.id);
			output.writeInt(slot.amount);
		}
		output.writeInt(GameState.money);
		output.writeInt(GameState.lives);
		output.writeInt(GameState.gems);
		output.writeInt(GameState.playerHero.direction);
		output.writeInt(GameState.playerHero.frameOffset);
		output.writeInt(GameState.playerHero.position[0]);
		output.writeInt(GameState.playerHero.position[1]);
		output.writeInt(GameState.playerHero.stats[0]);
		output.writeInt(GameState.playerHero.level);
		output.writeInt(GameState.playerHero.experience);
		output.writeInt(GameState.stockA);
		output.writeInt(GameState.stockB);
		output.writeInt(GameState.stockC);
		output.writeInt(GameState.stockD);
		output.writeInt(GameState.stockE);
		output.writeInt(GameState.stockF);
		if (Config.debugOn) {
			System.out.println("put money" + GameState.money);
		}
		for (int index = 0; index < GameState.stats.length; index++) {
			output.writeInt(GameState.stats[index]);
		}
		for (int index = 0; index < GameState.equipment.length; index++) {
			output.writeInt(GameState.equipment[index]);
		}
		for (int index = 0; index < GameState.skillGrid.length; index++) {
			for (int i = 0; i < GameState.skillGrid[index].length; i++) {
				output.writeInt(GameState.skillGrid[index][i][1]);
			}
		}
		output.writeInt(GameState.coins);
		for (int index = 0; index < GameState.slots.length; index++) {
			output.writeInt(GameState.slots[index].value);
		}
		output.writeInt(GameState.chapterIndex);
		output.writeInt(GameState.savedOk);
		int count = GameState.settings.size();
		if (Config.debugOn) {
			System.out.println("saved const = " + count);
		}
		output.writeInt(count);
		Enumeration e = GameState.settings.elements();
		while (e.hasMoreElements()) {
			Setting set = (Setting) e.nextElement();
			try {
				output.dataStream.writeUTF(set.name);
			} catch (IOException ex) {}
			output.writeInt(set.getValue());
		}
		// write the collected bytes into the first record of the store
		try {
			output.dataStream.flush();
			byte[] data = output.byteStream.toByteArray();
			if (Config.debugOn) {
				System.out.println("len=" + data.length);
			}
			output.recordStore = RecordStore.openRecordStore(SaveStore.storeName, true);
			if (Config.debugOn) {
				System.out.println("databaseName=" + SaveStore.storeName);
			}
			if (output.recordStore.getNumRecords() > 0) {
				output.recordStore.setRecord(1, data, 0, data.length);
			} else {
				output.recordStore.addRecord(data, 0, data.length);
			}
			output.recordStore.closeRecordStore();
			output.byteStream.reset();
		} catch (Exception ex) {}
		GameState.flags[0] = true;
	}

	public final void load(int id) {
		SaveStore in = new SaveStore(GameState.savePrefix + id);
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(in.readRecord()));
		try {
			game.playState.setMainHero();
			int itemCount = stream.readInt();
			for (int idx = 0; idx < itemCount; idx++) {
				int itemId = stream.readInt();
				int amount = stream.readInt();
				ItemSlot slot = GameState.items[itemId];
				slot.setAmount(amount);
			}
			GameState.money = stream.readInt();
			GameState.lives = stream.readInt();
			GameState.gems = stream.readInt();
			GameState.playerHero.direction = stream.readInt();
			GameState.playerHero.frameOffset = stream.readInt();
			GameState.playerHero.position[0] = stream.readInt();
			GameState.playerHero.position[1] = stream.readInt();
			GameState.playerHero.stats[0] = stream.readInt();
			GameState.playerHero.level = stream.readInt();
			GameState.playerHero.experience = stream.readInt();
			GameState.stockA = stream.readInt();
			GameState.stockB = stream.readInt();
			GameState.stockC = stream.readInt();
			GameState.stockD = stream.readInt();
			GameState.stockE = stream.readInt();
			GameState.stockF = stream.readInt();
			for (int idx = 0; idx < GameState.stats.length; idx++) {
				GameState.stats[idx] = stream.readInt();
			}
			for (int idx = 0; idx < GameState.equipment.length; idx++) {
				GameState.equipment[idx] = stream.readInt();
			}
			for (int idx = 0; idx < GameState.skillGrid.length; idx++) {
				for (int j = 0; j < GameState.skillGrid[idx].length; j++) {
					GameState.skillGrid[idx][j][1] = stream.readInt();
				}
			}
			GameState.coins = stream.readInt();
			for (int idx = 0; idx < GameState.slots.length; idx++) {
				SaveSlot slot = GameState.slots[idx];
				slot.value = stream.readInt();
			}
			GameState.chapterIndex = stream.readInt();
			GameState.savedOk = stream.readInt();
			int settingCount = stream.readInt();
			GameState.settings.clear();
			for (int idx = 0; idx < settingCount; idx++) {
				String name = stream.readUTF();
				int value = stream.readInt();
				Setting set = new Setting(name, value);
				GameState.settings.put(name, set);
			}
			stream.close();
		}
		catch (IOException e) {}
	}

}
