/*
 * Holds a name, title and description; the constructor takes name before title.
 */
package unnamed;

public final class LabeledText {
   public String title;
   public String name;
   public String description;

   public LabeledText(String name, String title, String desc) {
      this.name = name;
      this.title = title;
      this.description = desc;
   }
}
