/*
 * Single callback that receives an updated list and a selected index.
 */
package com.dalromex.vision.contacts;

import java.util.List;

public interface ListChangeListener {
    void onListChanged(List list, int selected);
}
