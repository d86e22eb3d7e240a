/*
 * Callback with the picked text and its position in the unfiltered list.
 */
package com.dramerio.Common;

/**
 * Receives the item picked in a CustomsearchDialog and its position in the dialog's full list.
 */
public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
