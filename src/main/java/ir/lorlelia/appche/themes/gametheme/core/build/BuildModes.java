/*
 * Maps a build-mode constant to its Persian display label: free, partnership and paid, in that
 * order.
 */
package ir.lorlelia.appche.themes.gametheme.core.build;

public class BuildModes {
    public static String freeBuildMode="FREEBUILD";
    public static String financeBuildMode="FINANCEBUILD";
    public static String paidBuildMode="PAIDBUILD";
    /**
     * currentBuild must not be null, and any value other than the three constants gets an empty
     * label.
     */
    public static String getName(String currentBuild){
        if (currentBuild.equals(freeBuildMode))   return "رایگان";
        if (currentBuild.equals(financeBuildMode))   return "شراکتی";
        if (currentBuild.equals(paidBuildMode))   return "پولی";
        return "";
    }
}
