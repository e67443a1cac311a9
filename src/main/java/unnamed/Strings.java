package unnamed;

public interface Strings {
    public static final String[] labDefs = {
    	"input" ,"fightResult" ,"choice"
    };
}
