/*
 * Holds one notification's data string and badge number as plain public fields.
 */
package com.talbedor.realboxing;

class GCMNotifData
{
    public String Data;
    public int Badge;
}
