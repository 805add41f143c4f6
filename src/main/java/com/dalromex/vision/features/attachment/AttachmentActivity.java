/*
 * Empty subclass of VippieActivity that adds no fields or behavior of its own.
 */
package com.dalromex.vision.features.attachment;

import com.dalromex.vision.VippieActivity;

public class AttachmentActivity extends VippieActivity {

}
