/*
 * Builds value followed by PascalTriangle.valueAt(6): the one-character prefix "1" is added in
 * front and then dropped by substring(1).
 */
package ir.lorlelia.appche.themes.gametheme.core.build;

public class PascalEncoder {

    public String encodeWithPascal(String value){
        String toret="";
        String temp="";

            temp = prefix + value;
            temp = temp+ getPascal6();
            toret = temp.substring(1);
        return toret;
    }

    public String getPascal6(){
        String toret="";
        int row = get6();
        toret = ""+PascalTriangle.valueAt(row);
        return toret;
    }
    /**
     * 12 plus 4*6 is 36, and its square root gives row 6.
     */
    public int get6(){
        int toret = 0;
        int toDiv =12;
        int lkz =4*6;
        toDiv += lkz;
        toret =(int) Math.sqrt(toDiv);
        return toret;
    }



    String label;
    int value;
    String prefix="1";
}
