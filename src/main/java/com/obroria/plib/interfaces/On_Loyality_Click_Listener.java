package com.obroria.plib.interfaces;

/**
 * Told when the floating badge (DragAndDrop) gets a short tap.
 */
public interface On_Loyality_Click_Listener {
    /**
     * No view or position comes with the tap.
     */
    void on_loyality_clicked();
}
