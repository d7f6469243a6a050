/*
 * Holds a pain or a drug image: setImage stores the pain when it is non-null and the drug
 * otherwise, and the name lookup prefers the pain, then the drug, then an empty string.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;

 public class Icon implements IIcons {

    private IIcons.Drug drug;
    private IIcons.Pain pain;

    @Override
    public void setImage(IIcons.Pain pain, IIcons.Drug drug) {

        if(pain == null) {
            this.drug = drug;
        } else {
            this.pain = pain;
        }
    }

    @Override
    public String getImageIconName() {
        if(pain != null) return pain.getIconImageName();
        if(drug != null) return drug.getIconImageName();
        return "";
    }
}
