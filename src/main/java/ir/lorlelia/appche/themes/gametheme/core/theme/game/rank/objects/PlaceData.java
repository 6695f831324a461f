/*
 * Mutable data for a place: type, title, description, an image URL, a numeric val with a valType
 * string, and a special flag. It also holds before-and-after pairs for a brain title and percent
 * and for a war name and percent. MoveForwardListener delivers it alongside a GameStatus. Each
 * field is set on its own and nothing ties the pairs together, so an unset value reads as null for
 * strings and zero for ints.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects;

public class PlaceData {
    String type, title, description, imageUrl, valType;
    /**
     * Paired old and new values, for example oldBrainPercent 40 beside newBrainPercent 55; the
     * class computes no difference between them.
     */
    String oldBrainTitle, newBrainTitle, oldWarName, newWarName;
    /**
     * The percent fields are plain ints with no range check, so the setters accept any value,
     * including negatives or values above 100.
     */
    int val, oldBrainPercent, newBrainPercent, oldWarPercent, newWarPercent;
    /**
     * The field is named isSpecial but is read through isSpecial() and written through setSpecial,
     * following the boolean accessor convention.
     */
    boolean isSpecial;

    public void setSpecial(boolean special) {
        isSpecial = special;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public void setValType(String valType) {
        this.valType = valType;
    }

    public String getValType() {
        return valType;
    }

    public String getOldBrainTitle() {
        return oldBrainTitle;
    }

    public String getNewBrainTitle() {
        return newBrainTitle;
    }

    public String getOldWarName() {
        return oldWarName;
    }

    public String getNewWarName() {
        return newWarName;
    }

    public int getOldBrainPercent() {
        return oldBrainPercent;
    }

    public int getNewBrainPercent() {
        return newBrainPercent;
    }

    public int getOldWarPercent() {
        return oldWarPercent;
    }

    public int getNewWarPercent() {
        return newWarPercent;
    }

    public void setOldBrainTitle(String oldBrainTitle) {
        this.oldBrainTitle = oldBrainTitle;
    }

    public void setNewBrainTitle(String newBrainTitle) {
        this.newBrainTitle = newBrainTitle;
    }

    public void setOldWarName(String oldWarName) {
        this.oldWarName = oldWarName;
    }

    public void setNewWarName(String newWarName) {
        this.newWarName = newWarName;
    }

    public void setOldBrainPercent(int oldBrainPercent) {
        this.oldBrainPercent = oldBrainPercent;
    }

    public void setNewBrainPercent(int newBrainPercent) {
        this.newBrainPercent = newBrainPercent;
    }

    public void setOldWarPercent(int oldWarPercent) {
        this.oldWarPercent = oldWarPercent;
    }

    public void setNewWarPercent(int newWarPercent) {
        this.newWarPercent = newWarPercent;
    }
}
