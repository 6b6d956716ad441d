/*
 * Abstract listener for the add-medicine dialog: it receives the built Medicine and unit-selection
 * taps.
 */
package com.raldeno.bainian.common.callback;

import com.raldeno.bainian.medicine.bean.Medicine;

public abstract class AddMedicineCallback {
    public abstract void AddMedicineSuccess(Medicine medicine);

    public abstract void OnSelUnit();
}
