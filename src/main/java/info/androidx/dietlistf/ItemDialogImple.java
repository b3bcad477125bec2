/*
 * Callback type that ItemDialog's OK handler calls in single mode.
 */
package info.androidx.dietlistf;

import info.androidx.dietlistf.db.DietDetail;

public interface ItemDialogImple {

    public void execItem(DietDetail detail);
}
