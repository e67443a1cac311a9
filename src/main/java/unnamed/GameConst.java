/*
 * Shared constant tables as interface fields: three nine-entry per-kind arrays (counts, two-value
 * sizes, limits) and a defaults array built once by createDefaults().
 */
package unnamed;

public interface GameConst {
  int[] counts= {2,2,2,2,2,2,4,4,4};

  int[][] sizes = { {160,80},{180,70},{160,40},{180,70},{160,40},{160,40},{180,70},{-1,80},{80,65}};

  int[] limits = {75,65,30,50,30,36,50,65,60};

  int[] defaults=createDefaults();

    /**
     * Builds 24 values: ten 99s, six 9999s, a single 1, then seven 99s.
     */
    static int[] createDefaults(){
         int[] def={
                 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
                 9999, 9999, 9999, 9999, 9999, 9999,
                 1,
                 99, 99, 99, 99, 99, 99, 99
        };
            return def;
    }
}
