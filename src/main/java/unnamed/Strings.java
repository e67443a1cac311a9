/*
 * Three fixed labels shared as an interface constant.
 */
package unnamed;

public interface Strings {
    public static final String[] labels = {
    	"input" ,"fightResult" ,"choice"
    };
}
