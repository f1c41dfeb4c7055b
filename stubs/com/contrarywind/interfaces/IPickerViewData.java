// Stand-in for com.contrarywind.interfaces.IPickerViewData (Android-PickerView's wheel, not served by any registry): the text a picker shows for an entry.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
