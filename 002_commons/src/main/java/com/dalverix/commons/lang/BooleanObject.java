/*
 * Holds a single mutable boolean that can be set from primitives, Boolean, String or any object,
 * flipped in place, and read back as a primitive, a Boolean or the text "true"/"false"; String
 * input is parsed by BooleanUtil.booleanValue(String).
 */
package com.dalverix.commons.lang;

import java.io.Serializable;

public class BooleanObject implements Serializable{
    private static final long serialVersionUID = -594970270235224585L;

    private boolean bool;

    public BooleanObject() {
        bool = false;
    }

    public BooleanObject(final boolean b) {
        bool = b;
    }

    public BooleanObject(final Boolean b) {
        if(b != null) {
            bool = b.booleanValue();
        }
        else {
            bool = false;
        }
    }

    /**
     * A null or unrecognised string gives false, since BooleanUtil returns false for those.
     */
    public BooleanObject(final String b) {
        bool = BooleanUtil.booleanValue(b);
    }
    
    public void setValue(final boolean b) {
        bool = b;
    }

    /**
     * Anything that is neither a Boolean nor a String, null included, resets the value to false
     * rather than keeping the old one.
     */
    public void setValue(final Object object) {
        if(object != null &&
           object instanceof Boolean) {
            Boolean b = (Boolean)object;
            bool = b.booleanValue();
        }
        else if(object instanceof String) {
            String b = (String)object;
            bool = BooleanUtil.booleanValue(b);
        }
        else {
            bool = false;
        }
    }

    public void negate() {
        bool = !bool;
    }

    public boolean booleanValue() {
        return bool;
    }

    /**
     * Equal only to another BooleanObject holding the same value; a Boolean with the same value is
     * not equal.
     */
    public boolean equals(final Object object) {
        if(object != null &&
           (object instanceof BooleanObject)) {
            BooleanObject b = (BooleanObject)object;
            return (b.booleanValue() == bool);
        }
        
        return false;
    }
    
    public Boolean toBoolean() {
        return (bool) ? Boolean.TRUE : Boolean.FALSE;
    }

    public String toString() {
        return (bool) ? "true" : "false";
    }
}
