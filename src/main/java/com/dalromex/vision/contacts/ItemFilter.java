package com.dalromex.vision.contacts;

/**
 * This interface serves as selector of ContactRowView items. It is used
 * with the applyFilter method of ContactsAdapter. 
 */
public interface ItemFilter {
    
    /**
     * Test's given ContactRowView against defined condition
     * @param anItem item to test
     * @return true if ContactRowView meets condition
     */
    boolean accept(ContactRowView anItem);

}
