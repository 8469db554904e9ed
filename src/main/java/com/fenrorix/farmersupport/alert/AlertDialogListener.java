/*
 * Callback with no arguments, run by the dialog builders when a button is clicked.
 */
package com.fenrorix.farmersupport.alert;

public interface AlertDialogListener {
    void onClick();
}
