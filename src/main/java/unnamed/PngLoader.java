/*
 * Builds a PNG image in memory from two resources. name.p supplies a mode byte, a palette entry
 * count, a bit depth and the palette bytes; name.i supplies width, height, a transparency flag and
 * the pixel data. buildPng first has readSources fill the instance fields, then writes the
 * signature, header, palette, optional transparency, data and end chunks, computing each CRC with
 * Crc32Util over chunk type plus data. If reading the mode byte fails, the .i resource goes
 * straight to Image.createImage instead. An IOException makes load return null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PngLoader {
   private static byte[] pngSignature = new byte[]{
           -119, 80, 78, 71, 13, 10, 26, 10
   };
   private static byte[] ihdrChunkHead = new byte[]{
           0, 0, 0, 13, 73, 72, 68, 82
   };
   private byte[] widthBytes;
   private byte[] heightBytes;
   private byte bitDepth;
   private int colorMode;
   private int paletteEntries;
   private static byte[] plteLength = new byte[]{
           3, 0, 0, 0
   };
   private int ihdrCrc;
   private int paletteBytes;
   private byte[] plteChunkType = new byte[]{
           80, 76, 84, 69
   };
   private byte[] paletteData;
   private int plteCrc;
   private boolean hasTransparency;
   private byte[] trnsChunk = new byte[]{
           0, 0, 0, 1, 116, 82, 78, 83,
           0, 64, -26, -40, 102
   };
   private int idatLength;
   private byte[] idatChunkType = new byte[]{
           73, 68, 65, 84
   };
   private byte[] idatData;
   private int idatCrc;
   private static byte[] iendChunk = new byte[]{
           0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126
   };

   /**
    * Each call uses a fresh loader, since buildPng keeps per-image state in instance fields; on
    * IOException it prints the name and returns null.
    */
   protected static Image load(String name) {
      try {
         PngLoader loader = new PngLoader();
         return loader.buildPng(name + ".p", name + ".i");
      } catch (IOException e) {
         System.out.println("error loading " + name);
         return null;
      }
   }

   /**
    * Same as load, but the error message is printed only when GameConfig.debugOn is set.
    */
   protected static Image loadLogged(String name, int unusedFlag) {
      try {
         PngLoader loader = new PngLoader();
         return loader.buildPng(name + ".p", name + ".i");
      } catch (IOException e) {
         if (GameConfig.debugOn) {
            System.out.println("error loading " + name);
         }

         return null;
      }
   }

   // Rebuilds a PNG in memory from a palette file and a pixel data file
   private Image buildPng(String palettePath, String dataPath) throws IOException {
      Object unusedRef = null;
      String dataName = dataPath;
      String paletteName = palettePath;
      PngLoader self = this;
      // readSources must run first, because it sets colorMode and every palette and image field
      // used below.
      self.readSources(paletteName, 0, dataName);
      Object result;
      // colorMode is -1 only when the first read of the palette resource threw; the data resource
      // is then decoded directly as an image.
      if (self.colorMode == -1) {
         result = Image.createImage(dataPath);
      } else {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         DataOutputStream png = out;
         PngLoader loader = this;
         out.write(pngSignature);
         png.write(ihdrChunkHead);
         png.write(loader.widthBytes);
         png.write(loader.heightBytes);
         png.writeByte(loader.bitDepth);
         png.write(plteLength);
         // 17 = 4 type bytes + 4 width + 4 height + 1 depth + 4 from plteLength, the same bytes
         // just written. As for every chunk here, the length prefix is left out of the CRC input.
         byte[] crcInput = new byte[17];
         System.arraycopy(ihdrChunkHead, 4, crcInput, 0, 4);
         System.arraycopy(loader.widthBytes, 0, crcInput, 4, 4);
         System.arraycopy(loader.heightBytes, 0, crcInput, 8, 4);
         crcInput[12] = loader.bitDepth;
         System.arraycopy(plteLength, 0, crcInput, 13, 4);
         loader.ihdrCrc = Crc32Util.crc32(crcInput, 0, crcInput.length);
         png.writeInt(loader.ihdrCrc);
         // The palette chunk length is entries*3; for example, 16 entries give 48 bytes.
         png.writeInt(loader.paletteBytes);
         png.write(loader.plteChunkType);
         png.write(loader.paletteData);
         byte[] plteInput = new byte[loader.paletteData.length + 4];
         System.arraycopy(loader.plteChunkType, 0, plteInput, 0, 4);
         System.arraycopy(loader.paletteData, 0, plteInput, 4, loader.paletteData.length);
         loader.plteCrc = Crc32Util.crc32(plteInput, 0, plteInput.length);
         png.writeInt(loader.plteCrc);
         // The transparency chunk is written as a fixed block, only when the data resource's flag
         // byte is true.
         if (loader.hasTransparency) {
            png.write(loader.trnsChunk);
         }

         // idatLength is whatever remained available after the 9 leading bytes of the .i resource.
         png.writeInt(loader.idatLength);
         png.write(loader.idatChunkType);
         png.write(loader.idatData);
         crcInput = new byte[loader.idatData.length + 4];
         System.arraycopy(loader.idatChunkType, 0, crcInput, 0, 4);
         System.arraycopy(loader.idatData, 0, crcInput, 4, loader.idatData.length);
         loader.idatCrc = Crc32Util.crc32(crcInput, 0, crcInput.length);
         png.writeInt(loader.idatCrc);
         png.write(iendChunk);
         out.flush();
         byte[] pngBytes;
         // Image.createImage decodes the assembled bytes like any PNG file.
         result = Image.createImage(pngBytes = bytes.toByteArray(), 0, pngBytes.length);
      }

      return (Image)result;
   }

   /**
    * Palette resource layout: a signed mode byte, an unsigned entry count from 0 to 255, a bit
    * depth byte, then count*3 palette bytes.
    */
   private void readSources(String paletteName, int reserved, String dataName) throws IOException {
      DataInputStream inst = Utils.openResource(paletteName);

      try {
         // Any exception on this first read sets colorMode to -1 and skips everything else,
         // including the data resource.
         colorMode = inst.readByte();
      } catch (Exception e) {
         this.colorMode = -1;
         return;
      }

      paletteEntries = inst.readUnsignedByte();
      bitDepth = inst.readByte();
      // Three bytes per entry; for example, 256 entries need 768 bytes.
      paletteBytes = paletteEntries * 3;
      int paletteSize = paletteBytes;
      inst.skip(0 * 3);
      paletteData = new byte[paletteBytes];
      inst.read(paletteData);
      inst.close();
      inst = Utils.openResource(dataName);
      // Data resource layout: 4 width bytes, 4 height bytes and one boolean, with the rest taken
      // as chunk data.
      widthBytes = new byte[4];
      inst.read(widthBytes);
      heightBytes = new byte[4];
      inst.read(heightBytes);
      hasTransparency = inst.readBoolean();
      // available() is taken as the remaining length, and the whole rest is read with a single
      // read call.
      idatLength = inst.available();
      idatData = new byte[idatLength];
      inst.read(idatData);
      inst.close();
   }
}
