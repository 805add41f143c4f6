/*
 * Groups attribute resource ids into three public constant arrays of seven, eleven and one
 * entries. Only the array references are final, so callers can still reassign their elements.
 */
package com.dalromex.vision;

/**
 * Resource ids of the custom layout attributes.
 */
public final class AttrIds {	
	public final static int[] attrIdsFirst = { (int) 0x7f010001,(int) 0x7f010002,(int) 0x7f010003,(int) 0x7f010004,(int) 0x7f010005,(int) 0x7f010006,(int) 0x7f010007 };
	public final static int[] attrIdsSecond = { (int) 0x7f010008,(int) 0x7f010009,(int) 0x7f01000a,(int) 0x7f01000b,(int) 0x7f01000c,(int) 0x7f01000d,(int) 0x7f01000e,(int) 0x7f01000f,(int) 0x7f010010,(int) 0x7f010011,(int) 0x7f010012 };
	public final static int[] attrIdsThird = { (int) 0x7f010000 };
}
