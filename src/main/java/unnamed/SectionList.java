/*
 * Reads a count-prefixed list of sections from a stream. A type byte of 1 builds a LinearTrack and
 * any other value a TileLink; each section then loads its own data from the same stream with the
 * screen. The screen and its sequencer are kept in fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SectionList {
   public HotSpot[] sections;
   TileMap map;
   SceneScreen owner;

   public final void read(DataInputStream in, SceneScreen screen) throws IOException {
      this.owner = screen;
      this.map = screen.sequencer;
      int count = in.readByte();
      this.sections = new HotSpot[count];

      for(int i = 0; i < count; ++i) {
         HotSpot section = null;
         HotSpot created;
         byte kind;
         if ((kind = in.readByte()) == 1) {
            created = new LinearTrack();
            section = created;
            section.load(in, screen);
         } else {
            created = new TileLink();
            section = created;
            section.load(in, screen);
         }

         this.sections[i] = section;
      }

   }
}
