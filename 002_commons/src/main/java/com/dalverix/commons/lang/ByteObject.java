/*
 * Holds a mutable byte used as a counter or value cell: it can be set, stepped up or down, widened
 * to the other numeric types, compared and ordered. Object arguments go through
 * NumberUtil.parseByte before being applied.
 */
package com.dalverix.commons.lang;

import java.io.Serializable;

public class ByteObject implements Serializable, Comparable {
    private static final long serialVersionUID = -2719239605181392494L;

    private byte num;

    public ByteObject() {
        num = 0;
    }

    public ByteObject(final byte n) {
        num = n;
    }

    public ByteObject(final Number n) {
        if(n != null) {
            num = n.byteValue();
        }
        else {
            num = 0;
        }
    }

    /**
     * Text that is not a number or lies outside Byte.parseByte's -128..127 range, such as "200" or
     * "x", leaves 0; null also leaves the field at its default 0.
     */
    public ByteObject(final String n) {
        if(n != null) {
            try {
                num = Byte.parseByte(n);
            }
            catch(Exception e) {
                num = 0;
            }
        }
    }

    /**
     * Byte arithmetic wraps without error: at 127, increase() gives -128, and decrease() at -128
     * gives 127; the compound forms below wrap the same way.
     */
    public void increase() {
        num++;
    }

    public void increase(final byte n) {
        num += n;
    }

    public void increase(final Object n) {
        num += NumberUtil.parseByte(n);
    }

    public void decrease() {
        num--;
    }

    public void decrease(final byte n) {
        num -= n;
    }

    public void decrease(final Object n) {
        num -= NumberUtil.parseByte(n);
    }

    public void setValue(final byte n) {
        num = n;
    }

    public void setValue(final Object n) {
        num = NumberUtil.parseByte(n);
    }

    public byte byteValue() {
        return num;
    }

    public double doubleValue() {
        return num;
    }

    public float floatValue(){
        return num;
    }

    public int intValue() {
        return num;
    }

    public long longValue() {
        return num;
    }

    public short shortValue() {
        return num;
    }

    public boolean equals(final Object obj) {
        if(obj != null &&
           (obj instanceof ByteObject)) {
            ByteObject comp = (ByteObject)obj;
            return (num == comp.byteValue());
        }

        return false;
    }

    public Byte toByte() {
        return new Byte(num);
    }

    public String toString() {
        return String.valueOf(num);
    }

    /**
     * Casts without a check, so a non-ByteObject argument throws ClassCastException and null
     * throws NullPointerException; the result is only -1, 0 or 1.
     */
    public int compareTo(final Object object) {
        ByteObject obj = (ByteObject)object;

        byte thisNum = num;
        byte compNum = obj.num;
        return ((thisNum < compNum) ? -1 : ((thisNum > compNum) ? 1 : 0));
    }
}
